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

/*
 * Maps model classes to their Realm proxies. The detached-copy dispatch looks up the
 * proxy for a model's superclass and delegates the copy to that proxy.
 */
@RealmModule
class DefaultRealmModuleMediator extends RealmProxyMediator {

    /**
     * Returns a copy of a Realm object by finding the proxy class generated for its model and
     * handing the work to that proxy's static createDetachedCopy. realmObject must not be null,
     * because getClass() runs before any check and a null argument fails with a
     * NullPointerException. The lookup uses the direct superclass only. So the argument is
     * expected to be a proxy instance whose parent is exactly one of the model classes tested
     * below; any other object ends in the exception at the bottom. maxDepth and cache are handed
     * on unchanged to whichever proxy matches, so a caller can reuse one cache map across several
     * calls.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // The model class is the superclass of the Realm proxy.
        @SuppressWarnings("unchecked")
        final Class<E> modelClass = (Class<E>) realmObject.getClass().getSuperclass();
        // Matching is by Class.equals, not instanceof, so each model class can satisfy at most one
        // branch. The order of this chain never changes which proxy is chosen; it only changes how
        // many comparisons run before a match. Every model class needs its own branch here, or
        // copies of it reach the final throw. The cast of realmObject to the concrete model holds
        // because the test above just confirmed its parent class.
        if (modelClass.equals(OversizesPositionEntry.class)) {
            // The 0 is the starting depth given to the root object, and maxDepth is passed through
            // as received. modelClass.cast checks the proxy's result against the class found above
            // at runtime. A result of any other type would therefore fail here with a
            // ClassCastException instead of surfacing later at the caller's assignment. The same
            // pattern repeats in every branch below.
            return modelClass.cast(de_velnenia_scaffolding_app_ui_measurements_OversizesPositionEntryRealmProxy.createDetachedCopy((OversizesPositionEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(OversizesHeadEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_ui_measurements_OversizesHeadEntryRealmProxy.createDetachedCopy((OversizesHeadEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(TimeEventEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_ui_hoursoverview_model_TimeEventEntryRealmProxy.createDetachedCopy((TimeEventEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(WorkingOrderFilterEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_workingorderfilter_WorkingOrderFilterEntryRealmProxy.createDetachedCopy((WorkingOrderFilterEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(WOColorIndicatorEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_workingordercolorindicator_WOColorIndicatorEntryRealmProxy.createDetachedCopy((WOColorIndicatorEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(WorkflowAutomation.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_workflowautomation_WorkflowAutomationRealmProxy.createDetachedCopy((WorkflowAutomation) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(DefaultDocumentChild.class)) {
            // DefaultDocumentChild is tested before DefaultDocument, but exact class equality
            // means neither test can catch the other's instances, even if one model extends the
            // other.
            return modelClass.cast(de_velnenia_scaffolding_app_database_workflowautomation_DefaultDocumentChildRealmProxy.createDetachedCopy((DefaultDocumentChild) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(DefaultDocument.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_workflowautomation_DefaultDocumentRealmProxy.createDetachedCopy((DefaultDocument) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(VehicleStateEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_vehicles_VehicleStateEntryRealmProxy.createDetachedCopy((VehicleStateEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(VehicleInfoEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_vehicles_VehicleInfoEntryRealmProxy.createDetachedCopy((VehicleInfoEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(ScaffoldEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_scaffolds_ScaffoldEntryRealmProxy.createDetachedCopy((ScaffoldEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(MeasurementEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_scaffolds_MeasurementEntryRealmProxy.createDetachedCopy((MeasurementEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(LabelEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_labels_LabelEntryRealmProxy.createDetachedCopy((LabelEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(TaxEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_invoices_TaxEntryRealmProxy.createDetachedCopy((TaxEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(PositionEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_invoices_PositionEntryRealmProxy.createDetachedCopy((PositionEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(InvoiceMediaEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_invoices_InvoiceMediaEntryRealmProxy.createDetachedCopy((InvoiceMediaEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(InvoiceEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_invoices_InvoiceEntryRealmProxy.createDetachedCopy((InvoiceEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(PrintOptionEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_documentation_PrintOptionEntryRealmProxy.createDetachedCopy((PrintOptionEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(DynamicDocumentationTemplateEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationTemplateEntryRealmProxy.createDetachedCopy((DynamicDocumentationTemplateEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(DynamicDocumentationSchemaEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationSchemaEntryRealmProxy.createDetachedCopy((DynamicDocumentationSchemaEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(DynamicDocumentationEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationEntryRealmProxy.createDetachedCopy((DynamicDocumentationEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(DocumentEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_documentation_DocumentEntryRealmProxy.createDetachedCopy((DocumentEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(WorkingOrderFileEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_WorkingOrderFileEntryRealmProxy.createDetachedCopy((WorkingOrderFileEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(WorkingOrderEntry.class)) {
            // WorkingOrderFileEntry and WorkingOrderEntry each go to their own proxy. Because of
            // the exact-class match, a WorkingOrderFileEntry proxy is never copied through the
            // WorkingOrderEntry proxy.
            return modelClass.cast(de_velnenia_scaffolding_app_database_WorkingOrderEntryRealmProxy.createDetachedCopy((WorkingOrderEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(TimeTrackEvent.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_TimeTrackEventRealmProxy.createDetachedCopy((TimeTrackEvent) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(TeamResourceEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_TeamResourceEntryRealmProxy.createDetachedCopy((TeamResourceEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(TeamEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_TeamEntryRealmProxy.createDetachedCopy((TeamEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(TaskEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_TaskEntryRealmProxy.createDetachedCopy((TaskEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(SecurityBoxStateEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_SecurityBoxStateEntryRealmProxy.createDetachedCopy((SecurityBoxStateEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(SecurityBoxEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_SecurityBoxEntryRealmProxy.createDetachedCopy((SecurityBoxEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(SecurityAdviceEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_SecurityAdviceEntryRealmProxy.createDetachedCopy((SecurityAdviceEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(ScoreboardListEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_ScoreboardListEntryRealmProxy.createDetachedCopy((ScoreboardListEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(ScoreboardDetailEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_ScoreboardDetailEntryRealmProxy.createDetachedCopy((ScoreboardDetailEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(ResourceEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_ResourceEntryRealmProxy.createDetachedCopy((ResourceEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(QuotationRequestEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_QuotationRequestEntryRealmProxy.createDetachedCopy((QuotationRequestEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(QrCodeEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_QrCodeEntryRealmProxy.createDetachedCopy((QrCodeEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(ProjectQrCodeEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_ProjectQrCodeEntryRealmProxy.createDetachedCopy((ProjectQrCodeEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(ProjectEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_ProjectEntryRealmProxy.createDetachedCopy((ProjectEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(ProfilePictureEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_ProfilePictureEntryRealmProxy.createDetachedCopy((ProfilePictureEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(PrincipalEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_PrincipalEntryRealmProxy.createDetachedCopy((PrincipalEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(PhotoRankingEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_PhotoRankingEntryRealmProxy.createDetachedCopy((PhotoRankingEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(PhotoEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_PhotoEntryRealmProxy.createDetachedCopy((PhotoEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(PermissionGroup.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_PermissionGroupRealmProxy.createDetachedCopy((PermissionGroup) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(PerformanceIndicatorEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_PerformanceIndicatorEntryRealmProxy.createDetachedCopy((PerformanceIndicatorEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(PartnerRelationEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_PartnerRelationEntryRealmProxy.createDetachedCopy((PartnerRelationEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(ParticipantEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_ParticipantEntryRealmProxy.createDetachedCopy((ParticipantEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(OAuthToken.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_OAuthTokenRealmProxy.createDetachedCopy((OAuthToken) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(LiveTickerEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_LiveTickerEntryRealmProxy.createDetachedCopy((LiveTickerEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(FeedbackIssueEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_FeedbackIssueEntryRealmProxy.createDetachedCopy((FeedbackIssueEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(FeedbackCommentEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_FeedbackCommentEntryRealmProxy.createDetachedCopy((FeedbackCommentEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(EmployeeEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_EmployeeEntryRealmProxy.createDetachedCopy((EmployeeEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(DeliveryNoteEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_DeliveryNoteEntryRealmProxy.createDetachedCopy((DeliveryNoteEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(CustomerEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_CustomerEntryRealmProxy.createDetachedCopy((CustomerEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(ContactPersonEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_ContactPersonEntryRealmProxy.createDetachedCopy((ContactPersonEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(ContactEventEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_ContactEventEntryRealmProxy.createDetachedCopy((ContactEventEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(CommentEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_CommentEntryRealmProxy.createDetachedCopy((CommentEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(ClassificationInfoEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_ClassificationInfoEntryRealmProxy.createDetachedCopy((ClassificationInfoEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(ChatRoomMemberEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_ChatRoomMemberEntryRealmProxy.createDetachedCopy((ChatRoomMemberEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(ChatRoomEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxy.createDetachedCopy((ChatRoomEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(BusinessUnitEntry.class)) {
            return modelClass.cast(de_velnenia_scaffolding_app_database_BusinessUnitEntryRealmProxy.createDetachedCopy((BusinessUnitEntry) realmObject, 0, maxDepth, cache));
        } else {
            // Reached when the object's direct superclass is none of the listed models. Take a
            // proxy of TaxEntry: getSuperclass() returns TaxEntry, so it matches the TaxEntry
            // branch. A plain TaxEntry created with new and never managed by Realm yields whatever
            // class TaxEntry itself extends. That parent is not TaxEntry, so the object lands here
            // unless the parent is also one of the listed models. Nothing is copied in that case,
            // and the method exits with the exception from getMissingProxyClassException, built
            // for the unmatched class.
            throw getMissingProxyClassException(modelClass);
        }
    }
}
