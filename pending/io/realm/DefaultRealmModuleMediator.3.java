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
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmProxyMediator;

/**
 * Links every persisted model class of the default module to its proxy class. A model added to the
 * schema needs an import and a branch in createColumnInfo. Without the branch, the model reaches
 * the final else and its column info can never be built.
 */
@RealmModule
class DefaultRealmModuleMediator extends RealmProxyMediator {

    /**
     * Returns the column layout for one model class, read from schemaInfo through that class's
     * proxy. The match is by exact Class equality, so a subclass of a model, including a proxy
     * class itself, matches no branch and falls through to the exception; callers must pass the
     * model class as declared. Each class appears in exactly one branch, so branch order changes
     * only how many comparisons run, never the result. With 60 branches, BusinessUnitEntry is
     * reached only after 59 failed comparisons.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // Runs before any comparison, so a failure from this check is raised before the chain
        // starts.
        checkClass(clazz);

        // The first three models live in ui packages rather than the database packages, but they
        // belong to the same schema and are dispatched the same way.
        if (clazz.equals(OversizesPositionEntry.class)) {
            // Proxy names follow one pattern: the model's fully qualified name with dots replaced
            // by underscores, plus "RealmProxy". For example,
            // de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry becomes
            // de_velnenia_scaffolding_app_ui_measurements_OversizesPositionEntryRealmProxy. A model
            // moved to another package therefore needs both its import and this proxy name
            // changed.
            return de_velnenia_scaffolding_app_ui_measurements_OversizesPositionEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(OversizesHeadEntry.class)) {
            return de_velnenia_scaffolding_app_ui_measurements_OversizesHeadEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(TimeEventEntry.class)) {
            return de_velnenia_scaffolding_app_ui_hoursoverview_model_TimeEventEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(WorkingOrderFilterEntry.class)) {
            // The sub-packages (workingorderfilter, workingordercolorindicator,
            // workflowautomation, vehicles, scaffolds, labels, invoices, documentation) keep their
            // package path in the proxy name, so two models with the same simple name in different
            // packages would still map to distinct proxies.
            return de_velnenia_scaffolding_app_database_workingorderfilter_WorkingOrderFilterEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(WOColorIndicatorEntry.class)) {
            return de_velnenia_scaffolding_app_database_workingordercolorindicator_WOColorIndicatorEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(WorkflowAutomation.class)) {
            return de_velnenia_scaffolding_app_database_workflowautomation_WorkflowAutomationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(DefaultDocumentChild.class)) {
            return de_velnenia_scaffolding_app_database_workflowautomation_DefaultDocumentChildRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(DefaultDocument.class)) {
            return de_velnenia_scaffolding_app_database_workflowautomation_DefaultDocumentRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(VehicleStateEntry.class)) {
            return de_velnenia_scaffolding_app_database_vehicles_VehicleStateEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(VehicleInfoEntry.class)) {
            return de_velnenia_scaffolding_app_database_vehicles_VehicleInfoEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ScaffoldEntry.class)) {
            return de_velnenia_scaffolding_app_database_scaffolds_ScaffoldEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(MeasurementEntry.class)) {
            return de_velnenia_scaffolding_app_database_scaffolds_MeasurementEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(LabelEntry.class)) {
            return de_velnenia_scaffolding_app_database_labels_LabelEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(TaxEntry.class)) {
            return de_velnenia_scaffolding_app_database_invoices_TaxEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(PositionEntry.class)) {
            return de_velnenia_scaffolding_app_database_invoices_PositionEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(InvoiceMediaEntry.class)) {
            return de_velnenia_scaffolding_app_database_invoices_InvoiceMediaEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(InvoiceEntry.class)) {
            return de_velnenia_scaffolding_app_database_invoices_InvoiceEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(PrintOptionEntry.class)) {
            return de_velnenia_scaffolding_app_database_documentation_PrintOptionEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(DynamicDocumentationTemplateEntry.class)) {
            return de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationTemplateEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(DynamicDocumentationSchemaEntry.class)) {
            return de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationSchemaEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(DynamicDocumentationEntry.class)) {
            return de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(DocumentEntry.class)) {
            return de_velnenia_scaffolding_app_database_documentation_DocumentEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(WorkingOrderFileEntry.class)) {
            // From here on the models sit directly in the database package, so their proxy names
            // carry no sub-package segment.
            return de_velnenia_scaffolding_app_database_WorkingOrderFileEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(WorkingOrderEntry.class)) {
            return de_velnenia_scaffolding_app_database_WorkingOrderEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(TimeTrackEvent.class)) {
            return de_velnenia_scaffolding_app_database_TimeTrackEventRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(TeamResourceEntry.class)) {
            return de_velnenia_scaffolding_app_database_TeamResourceEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(TeamEntry.class)) {
            return de_velnenia_scaffolding_app_database_TeamEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(TaskEntry.class)) {
            return de_velnenia_scaffolding_app_database_TaskEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(SecurityBoxStateEntry.class)) {
            return de_velnenia_scaffolding_app_database_SecurityBoxStateEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(SecurityBoxEntry.class)) {
            return de_velnenia_scaffolding_app_database_SecurityBoxEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(SecurityAdviceEntry.class)) {
            return de_velnenia_scaffolding_app_database_SecurityAdviceEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ScoreboardListEntry.class)) {
            return de_velnenia_scaffolding_app_database_ScoreboardListEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ScoreboardDetailEntry.class)) {
            return de_velnenia_scaffolding_app_database_ScoreboardDetailEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ResourceEntry.class)) {
            return de_velnenia_scaffolding_app_database_ResourceEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(QuotationRequestEntry.class)) {
            return de_velnenia_scaffolding_app_database_QuotationRequestEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(QrCodeEntry.class)) {
            return de_velnenia_scaffolding_app_database_QrCodeEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ProjectQrCodeEntry.class)) {
            return de_velnenia_scaffolding_app_database_ProjectQrCodeEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ProjectEntry.class)) {
            return de_velnenia_scaffolding_app_database_ProjectEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ProfilePictureEntry.class)) {
            return de_velnenia_scaffolding_app_database_ProfilePictureEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(PrincipalEntry.class)) {
            return de_velnenia_scaffolding_app_database_PrincipalEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(PhotoRankingEntry.class)) {
            return de_velnenia_scaffolding_app_database_PhotoRankingEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(PhotoEntry.class)) {
            return de_velnenia_scaffolding_app_database_PhotoEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(PermissionGroup.class)) {
            return de_velnenia_scaffolding_app_database_PermissionGroupRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(PerformanceIndicatorEntry.class)) {
            return de_velnenia_scaffolding_app_database_PerformanceIndicatorEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(PartnerRelationEntry.class)) {
            return de_velnenia_scaffolding_app_database_PartnerRelationEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ParticipantEntry.class)) {
            return de_velnenia_scaffolding_app_database_ParticipantEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(OAuthToken.class)) {
            return de_velnenia_scaffolding_app_database_OAuthTokenRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(LiveTickerEntry.class)) {
            return de_velnenia_scaffolding_app_database_LiveTickerEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(FeedbackIssueEntry.class)) {
            return de_velnenia_scaffolding_app_database_FeedbackIssueEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(FeedbackCommentEntry.class)) {
            return de_velnenia_scaffolding_app_database_FeedbackCommentEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(EmployeeEntry.class)) {
            return de_velnenia_scaffolding_app_database_EmployeeEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(DeliveryNoteEntry.class)) {
            return de_velnenia_scaffolding_app_database_DeliveryNoteEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(CustomerEntry.class)) {
            return de_velnenia_scaffolding_app_database_CustomerEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ContactPersonEntry.class)) {
            return de_velnenia_scaffolding_app_database_ContactPersonEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ContactEventEntry.class)) {
            return de_velnenia_scaffolding_app_database_ContactEventEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(CommentEntry.class)) {
            return de_velnenia_scaffolding_app_database_CommentEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ClassificationInfoEntry.class)) {
            return de_velnenia_scaffolding_app_database_ClassificationInfoEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ChatRoomMemberEntry.class)) {
            return de_velnenia_scaffolding_app_database_ChatRoomMemberEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ChatRoomEntry.class)) {
            return de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(BusinessUnitEntry.class)) {
            // Last branch. Any class that reaches the else below is not part of this module's
            // schema.
            return de_velnenia_scaffolding_app_database_BusinessUnitEntryRealmProxy.createColumnInfo(schemaInfo);
        } else {
            // Catch-all for any class not listed above. The exception comes back from
            // getMissingProxyClassException and is thrown here, so this method never returns null.
            throw getMissingProxyClassException(clazz);
        }
    }
}
