package io.realm;

import de.velnenia.scaffolding.app.database.BusinessUnitEntry;
import de.velnenia.scaffolding.app.database.ChatRoomEntry;
import de.velnenia.scaffolding.app.database.ChatRoomMemberEntry;
import de.velnenia.scaffolding.app.database.ClassificationInfoEntry;
import de.velnenia.scaffolding.app.database.CommentEntry;
import de.velnenia.scaffolding.app.database.ContactEventEntry;
import de.velnenia.scaffolding.app.database.ContactPersonEntry;
import de.velnenia.scaffolding.app.database.CustomerEntry;
import de.velnenia.scaffolding.app.database.DeliveryNoteEntry;
import de.velnenia.scaffolding.app.database.EmployeeEntry;
import de.velnenia.scaffolding.app.database.FeedbackCommentEntry;
import de.velnenia.scaffolding.app.database.FeedbackIssueEntry;
import de.velnenia.scaffolding.app.database.LiveTickerEntry;
import de.velnenia.scaffolding.app.database.OAuthToken;
import de.velnenia.scaffolding.app.database.ParticipantEntry;
import de.velnenia.scaffolding.app.database.PartnerRelationEntry;
import de.velnenia.scaffolding.app.database.PerformanceIndicatorEntry;
import de.velnenia.scaffolding.app.database.PermissionGroup;
import de.velnenia.scaffolding.app.database.PhotoEntry;
import de.velnenia.scaffolding.app.database.PhotoRankingEntry;
import de.velnenia.scaffolding.app.database.PrincipalEntry;
import de.velnenia.scaffolding.app.database.ProfilePictureEntry;
import de.velnenia.scaffolding.app.database.ProjectEntry;
import de.velnenia.scaffolding.app.database.ProjectQrCodeEntry;
import de.velnenia.scaffolding.app.database.QrCodeEntry;
import de.velnenia.scaffolding.app.database.QuotationRequestEntry;
import de.velnenia.scaffolding.app.database.ResourceEntry;
import de.velnenia.scaffolding.app.database.ScoreboardDetailEntry;
import de.velnenia.scaffolding.app.database.ScoreboardListEntry;
import de.velnenia.scaffolding.app.database.SecurityAdviceEntry;
import de.velnenia.scaffolding.app.database.SecurityBoxEntry;
import de.velnenia.scaffolding.app.database.SecurityBoxStateEntry;
import de.velnenia.scaffolding.app.database.TaskEntry;
import de.velnenia.scaffolding.app.database.TeamEntry;
import de.velnenia.scaffolding.app.database.TeamResourceEntry;
import de.velnenia.scaffolding.app.database.TimeTrackEvent;
import de.velnenia.scaffolding.app.database.WorkingOrderEntry;
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry;
import de.velnenia.scaffolding.app.database.documentation.DocumentEntry;
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationEntry;
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationSchemaEntry;
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationTemplateEntry;
import de.velnenia.scaffolding.app.database.documentation.PrintOptionEntry;
import de.velnenia.scaffolding.app.database.invoices.InvoiceEntry;
import de.velnenia.scaffolding.app.database.invoices.InvoiceMediaEntry;
import de.velnenia.scaffolding.app.database.invoices.PositionEntry;
import de.velnenia.scaffolding.app.database.invoices.TaxEntry;
import de.velnenia.scaffolding.app.database.labels.LabelEntry;
import de.velnenia.scaffolding.app.database.scaffolds.MeasurementEntry;
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry;
import de.velnenia.scaffolding.app.database.vehicles.VehicleInfoEntry;
import de.velnenia.scaffolding.app.database.vehicles.VehicleStateEntry;
import de.velnenia.scaffolding.app.database.workflowautomation.DefaultDocument;
import de.velnenia.scaffolding.app.database.workflowautomation.DefaultDocumentChild;
import de.velnenia.scaffolding.app.database.workflowautomation.WorkflowAutomation;
import de.velnenia.scaffolding.app.database.workingordercolorindicator.WOColorIndicatorEntry;
import de.velnenia.scaffolding.app.database.workingorderfilter.WorkingOrderFilterEntry;
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry;
import de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry;
import de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry;

import io.realm.annotations.RealmModule;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import java.util.Map;
import java.util.Set;

/**
 * Routes each model class to its proxy class through one equality test per model. The mediator
 * covers 60 models from the database packages and from ui.measurements and ui.hoursoverview. The
 * imports, the branches and the proxy classes have to stay in step: a model class with no branch
 * here cannot go through copyOrUpdate and ends at the throw instead.
 */
@RealmModule
class DefaultRealmModuleMediator extends RealmProxyMediator {
    /**
     * The only input used for dispatch is the runtime class of realmObject. update, cache and
     * flags are passed unchanged to the chosen proxy, and this method does no checks of its own on
     * them, so the same map and flag set reach every proxy call.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E realmObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Managed objects are proxies, so the model class is their superclass
        Class<?> clazz = (realmObject instanceof RealmObjectProxy) ? realmObject.getClass().getSuperclass() : realmObject.getClass();

        // Matching uses exact Class equality, not instanceof, so a subclass of a listed model
        // never matches its parent's branch and falls through to the throw. Each of the 60
        // branches tests a different class, so at most one can match. Their order changes only how
        // many comparisons run first, up to 60 for BusinessUnitEntry at the end.
        if (clazz.equals(OversizesPositionEntry.class)) {
            // The (OversizesPositionEntry) cast on realmObject cannot fail here. clazz is either
            // realmObject's own class or, for a proxy, its direct superclass, and at this point
            // both equal OversizesPositionEntry. The value of
            // realm.J().i(OversizesPositionEntry.class) is cast to this proxy's
            // OversizesPositionEntryColumnInfo type, so any other type makes the cast throw a
            // ClassCastException before the proxy is called. clazz.cast then checks that the
            // result is an OversizesPositionEntry; a null result passes through as null.
            return (E) clazz.cast(de_velnenia_scaffolding_app_ui_measurements_OversizesPositionEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_ui_measurements_OversizesPositionEntryRealmProxy.OversizesPositionEntryColumnInfo) realm.J().i(OversizesPositionEntry.class), (OversizesPositionEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(OversizesHeadEntry.class)) {
            // (E) is an unchecked cast and is not verified at runtime. It holds because the value
            // is already a clazz instance, and clazz is the model class of realmObject, whose
            // static type is E.
            return (E) clazz.cast(de_velnenia_scaffolding_app_ui_measurements_OversizesHeadEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_ui_measurements_OversizesHeadEntryRealmProxy.OversizesHeadEntryColumnInfo) realm.J().i(OversizesHeadEntry.class), (OversizesHeadEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(TimeEventEntry.class)) {
            // The static method name is not the same on every proxy. It is e here, d on most
            // branches, and f, g, j or l on others. Copying a neighbouring branch for a new model
            // can carry over a name that does not fit that model's proxy class.
            return (E) clazz.cast(de_velnenia_scaffolding_app_ui_hoursoverview_model_TimeEventEntryRealmProxy.e(realm, (de_velnenia_scaffolding_app_ui_hoursoverview_model_TimeEventEntryRealmProxy.TimeEventEntryColumnInfo) realm.J().i(TimeEventEntry.class), (TimeEventEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(WorkingOrderFilterEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_workingorderfilter_WorkingOrderFilterEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_workingorderfilter_WorkingOrderFilterEntryRealmProxy.WorkingOrderFilterEntryColumnInfo) realm.J().i(WorkingOrderFilterEntry.class), (WorkingOrderFilterEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(WOColorIndicatorEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_workingordercolorindicator_WOColorIndicatorEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_workingordercolorindicator_WOColorIndicatorEntryRealmProxy.WOColorIndicatorEntryColumnInfo) realm.J().i(WOColorIndicatorEntry.class), (WOColorIndicatorEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(WorkflowAutomation.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_workflowautomation_WorkflowAutomationRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_workflowautomation_WorkflowAutomationRealmProxy.WorkflowAutomationColumnInfo) realm.J().i(WorkflowAutomation.class), (WorkflowAutomation) realmObject, update, cache, flags));
        }
        if (clazz.equals(DefaultDocumentChild.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_workflowautomation_DefaultDocumentChildRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_workflowautomation_DefaultDocumentChildRealmProxy.DefaultDocumentChildColumnInfo) realm.J().i(DefaultDocumentChild.class), (DefaultDocumentChild) realmObject, update, cache, flags));
        }
        if (clazz.equals(DefaultDocument.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_workflowautomation_DefaultDocumentRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_workflowautomation_DefaultDocumentRealmProxy.DefaultDocumentColumnInfo) realm.J().i(DefaultDocument.class), (DefaultDocument) realmObject, update, cache, flags));
        }
        if (clazz.equals(VehicleStateEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_vehicles_VehicleStateEntryRealmProxy.e(realm, (de_velnenia_scaffolding_app_database_vehicles_VehicleStateEntryRealmProxy.VehicleStateEntryColumnInfo) realm.J().i(VehicleStateEntry.class), (VehicleStateEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(VehicleInfoEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_vehicles_VehicleInfoEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_vehicles_VehicleInfoEntryRealmProxy.VehicleInfoEntryColumnInfo) realm.J().i(VehicleInfoEntry.class), (VehicleInfoEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(ScaffoldEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_scaffolds_ScaffoldEntryRealmProxy.g(realm, (de_velnenia_scaffolding_app_database_scaffolds_ScaffoldEntryRealmProxy.ScaffoldEntryColumnInfo) realm.J().i(ScaffoldEntry.class), (ScaffoldEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(MeasurementEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_scaffolds_MeasurementEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_scaffolds_MeasurementEntryRealmProxy.MeasurementEntryColumnInfo) realm.J().i(MeasurementEntry.class), (MeasurementEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(LabelEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_labels_LabelEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_labels_LabelEntryRealmProxy.LabelEntryColumnInfo) realm.J().i(LabelEntry.class), (LabelEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(TaxEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_invoices_TaxEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_invoices_TaxEntryRealmProxy.TaxEntryColumnInfo) realm.J().i(TaxEntry.class), (TaxEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(PositionEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_invoices_PositionEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_invoices_PositionEntryRealmProxy.PositionEntryColumnInfo) realm.J().i(PositionEntry.class), (PositionEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(InvoiceMediaEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_invoices_InvoiceMediaEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_invoices_InvoiceMediaEntryRealmProxy.InvoiceMediaEntryColumnInfo) realm.J().i(InvoiceMediaEntry.class), (InvoiceMediaEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(InvoiceEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_invoices_InvoiceEntryRealmProxy.f(realm, (de_velnenia_scaffolding_app_database_invoices_InvoiceEntryRealmProxy.InvoiceEntryColumnInfo) realm.J().i(InvoiceEntry.class), (InvoiceEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(PrintOptionEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_documentation_PrintOptionEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_documentation_PrintOptionEntryRealmProxy.PrintOptionEntryColumnInfo) realm.J().i(PrintOptionEntry.class), (PrintOptionEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(DynamicDocumentationTemplateEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationTemplateEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationTemplateEntryRealmProxy.DynamicDocumentationTemplateEntryColumnInfo) realm.J().i(DynamicDocumentationTemplateEntry.class), (DynamicDocumentationTemplateEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(DynamicDocumentationSchemaEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationSchemaEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationSchemaEntryRealmProxy.DynamicDocumentationSchemaEntryColumnInfo) realm.J().i(DynamicDocumentationSchemaEntry.class), (DynamicDocumentationSchemaEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(DynamicDocumentationEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationEntryRealmProxy.e(realm, (de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationEntryRealmProxy.DynamicDocumentationEntryColumnInfo) realm.J().i(DynamicDocumentationEntry.class), (DynamicDocumentationEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(DocumentEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_documentation_DocumentEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_documentation_DocumentEntryRealmProxy.DocumentEntryColumnInfo) realm.J().i(DocumentEntry.class), (DocumentEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(WorkingOrderFileEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_WorkingOrderFileEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_WorkingOrderFileEntryRealmProxy.WorkingOrderFileEntryColumnInfo) realm.J().i(WorkingOrderFileEntry.class), (WorkingOrderFileEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(WorkingOrderEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_WorkingOrderEntryRealmProxy.f(realm, (de_velnenia_scaffolding_app_database_WorkingOrderEntryRealmProxy.WorkingOrderEntryColumnInfo) realm.J().i(WorkingOrderEntry.class), (WorkingOrderEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(TimeTrackEvent.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_TimeTrackEventRealmProxy.e(realm, (de_velnenia_scaffolding_app_database_TimeTrackEventRealmProxy.TimeTrackEventColumnInfo) realm.J().i(TimeTrackEvent.class), (TimeTrackEvent) realmObject, update, cache, flags));
        }
        if (clazz.equals(TeamResourceEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_TeamResourceEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_TeamResourceEntryRealmProxy.TeamResourceEntryColumnInfo) realm.J().i(TeamResourceEntry.class), (TeamResourceEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(TeamEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_TeamEntryRealmProxy.j(realm, (de_velnenia_scaffolding_app_database_TeamEntryRealmProxy.TeamEntryColumnInfo) realm.J().i(TeamEntry.class), (TeamEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(TaskEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_TaskEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_TaskEntryRealmProxy.TaskEntryColumnInfo) realm.J().i(TaskEntry.class), (TaskEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(SecurityBoxStateEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_SecurityBoxStateEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_SecurityBoxStateEntryRealmProxy.SecurityBoxStateEntryColumnInfo) realm.J().i(SecurityBoxStateEntry.class), (SecurityBoxStateEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(SecurityBoxEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_SecurityBoxEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_SecurityBoxEntryRealmProxy.SecurityBoxEntryColumnInfo) realm.J().i(SecurityBoxEntry.class), (SecurityBoxEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(SecurityAdviceEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_SecurityAdviceEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_SecurityAdviceEntryRealmProxy.SecurityAdviceEntryColumnInfo) realm.J().i(SecurityAdviceEntry.class), (SecurityAdviceEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(ScoreboardListEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_ScoreboardListEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_ScoreboardListEntryRealmProxy.ScoreboardListEntryColumnInfo) realm.J().i(ScoreboardListEntry.class), (ScoreboardListEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(ScoreboardDetailEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_ScoreboardDetailEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_ScoreboardDetailEntryRealmProxy.ScoreboardDetailEntryColumnInfo) realm.J().i(ScoreboardDetailEntry.class), (ScoreboardDetailEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(ResourceEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_ResourceEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_ResourceEntryRealmProxy.ResourceEntryColumnInfo) realm.J().i(ResourceEntry.class), (ResourceEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(QuotationRequestEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_QuotationRequestEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_QuotationRequestEntryRealmProxy.QuotationRequestEntryColumnInfo) realm.J().i(QuotationRequestEntry.class), (QuotationRequestEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(QrCodeEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_QrCodeEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_QrCodeEntryRealmProxy.QrCodeEntryColumnInfo) realm.J().i(QrCodeEntry.class), (QrCodeEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(ProjectQrCodeEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_ProjectQrCodeEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_ProjectQrCodeEntryRealmProxy.ProjectQrCodeEntryColumnInfo) realm.J().i(ProjectQrCodeEntry.class), (ProjectQrCodeEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(ProjectEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_ProjectEntryRealmProxy.g(realm, (de_velnenia_scaffolding_app_database_ProjectEntryRealmProxy.ProjectEntryColumnInfo) realm.J().i(ProjectEntry.class), (ProjectEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(ProfilePictureEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_ProfilePictureEntryRealmProxy.e(realm, (de_velnenia_scaffolding_app_database_ProfilePictureEntryRealmProxy.ProfilePictureEntryColumnInfo) realm.J().i(ProfilePictureEntry.class), (ProfilePictureEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(PrincipalEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_PrincipalEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_PrincipalEntryRealmProxy.PrincipalEntryColumnInfo) realm.J().i(PrincipalEntry.class), (PrincipalEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(PhotoRankingEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_PhotoRankingEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_PhotoRankingEntryRealmProxy.PhotoRankingEntryColumnInfo) realm.J().i(PhotoRankingEntry.class), (PhotoRankingEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(PhotoEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_PhotoEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_PhotoEntryRealmProxy.PhotoEntryColumnInfo) realm.J().i(PhotoEntry.class), (PhotoEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(PermissionGroup.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_PermissionGroupRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_PermissionGroupRealmProxy.PermissionGroupColumnInfo) realm.J().i(PermissionGroup.class), (PermissionGroup) realmObject, update, cache, flags));
        }
        if (clazz.equals(PerformanceIndicatorEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_PerformanceIndicatorEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_PerformanceIndicatorEntryRealmProxy.PerformanceIndicatorEntryColumnInfo) realm.J().i(PerformanceIndicatorEntry.class), (PerformanceIndicatorEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(PartnerRelationEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_PartnerRelationEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_PartnerRelationEntryRealmProxy.PartnerRelationEntryColumnInfo) realm.J().i(PartnerRelationEntry.class), (PartnerRelationEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(ParticipantEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_ParticipantEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_ParticipantEntryRealmProxy.ParticipantEntryColumnInfo) realm.J().i(ParticipantEntry.class), (ParticipantEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(OAuthToken.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_OAuthTokenRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_OAuthTokenRealmProxy.OAuthTokenColumnInfo) realm.J().i(OAuthToken.class), (OAuthToken) realmObject, update, cache, flags));
        }
        if (clazz.equals(LiveTickerEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_LiveTickerEntryRealmProxy.g(realm, (de_velnenia_scaffolding_app_database_LiveTickerEntryRealmProxy.LiveTickerEntryColumnInfo) realm.J().i(LiveTickerEntry.class), (LiveTickerEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(FeedbackIssueEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_FeedbackIssueEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_FeedbackIssueEntryRealmProxy.FeedbackIssueEntryColumnInfo) realm.J().i(FeedbackIssueEntry.class), (FeedbackIssueEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(FeedbackCommentEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_FeedbackCommentEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_FeedbackCommentEntryRealmProxy.FeedbackCommentEntryColumnInfo) realm.J().i(FeedbackCommentEntry.class), (FeedbackCommentEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(EmployeeEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_EmployeeEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_EmployeeEntryRealmProxy.EmployeeEntryColumnInfo) realm.J().i(EmployeeEntry.class), (EmployeeEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(DeliveryNoteEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_DeliveryNoteEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_DeliveryNoteEntryRealmProxy.DeliveryNoteEntryColumnInfo) realm.J().i(DeliveryNoteEntry.class), (DeliveryNoteEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(CustomerEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_CustomerEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_CustomerEntryRealmProxy.CustomerEntryColumnInfo) realm.J().i(CustomerEntry.class), (CustomerEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(ContactPersonEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_ContactPersonEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_ContactPersonEntryRealmProxy.ContactPersonEntryColumnInfo) realm.J().i(ContactPersonEntry.class), (ContactPersonEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(ContactEventEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_ContactEventEntryRealmProxy.l(realm, (de_velnenia_scaffolding_app_database_ContactEventEntryRealmProxy.ContactEventEntryColumnInfo) realm.J().i(ContactEventEntry.class), (ContactEventEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(CommentEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_CommentEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_CommentEntryRealmProxy.CommentEntryColumnInfo) realm.J().i(CommentEntry.class), (CommentEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(ClassificationInfoEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_ClassificationInfoEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_ClassificationInfoEntryRealmProxy.ClassificationInfoEntryColumnInfo) realm.J().i(ClassificationInfoEntry.class), (ClassificationInfoEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(ChatRoomMemberEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_ChatRoomMemberEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_ChatRoomMemberEntryRealmProxy.ChatRoomMemberEntryColumnInfo) realm.J().i(ChatRoomMemberEntry.class), (ChatRoomMemberEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(ChatRoomEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxy.ChatRoomEntryColumnInfo) realm.J().i(ChatRoomEntry.class), (ChatRoomEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(BusinessUnitEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_BusinessUnitEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_BusinessUnitEntryRealmProxy.BusinessUnitEntryColumnInfo) realm.J().i(BusinessUnitEntry.class), (BusinessUnitEntry) realmObject, update, cache, flags));
        }
        // Reached for every class without a branch above. This covers a model class with no
        // matching branch here, a subclass of a listed model, and a proxy whose direct superclass
        // is not listed. No path returns normally from this point; what is thrown is whatever
        // RealmProxyMediator.i produces from clazz.
        throw RealmProxyMediator.i(clazz);
    }

}
