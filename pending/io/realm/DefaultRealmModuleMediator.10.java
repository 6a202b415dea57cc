package io.realm;

import io.realm.annotations.RealmModule;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Mediator for the model classes of this module. Each of them has one branch in both chains of t,
 * and each branch calls static methods on that class's own proxy.
 */
@RealmModule
class DefaultRealmModuleMediator extends RealmProxyMediator {

    /**
     * Hands a collection of model objects to the proxy classes, chosen by the class of the first
     * element only. Later elements are never inspected here, so callers must pass elements of a
     * single model class. A null collection throws NullPointerException at the first line. An
     * empty collection returns without any call on the realm and without throwing.
     */
    @Override
    public void t(Realm realm, Collection<? extends RealmModel> objects) {
        // This one iterator is used for the whole method. The first element is taken from it by
        // next(), and the same iterator, already past that element, is passed on for the rest. A
        // fresh iterator for the second step would start over and hand the first element on a
        // second time.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        // One map is passed to both proxy calls, so entries stored while the first element is
        // handled are still there for the remaining ones. The size is only an initial capacity,
        // not a limit. For 100 elements HashMap rounds up to 128 buckets and resizes once it holds
        // more than 96 entries (128 × 0.75).
        HashMap<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // With no elements, neither chain runs, so the missing-proxy exception is not thrown even
        // if the declared element type has no branch.
        if (iterator.hasNext()) {
            // access the first element to figure out the clazz for the routing below
            RealmModel firstElement = iterator.next();
            // The class is worked out once from the first element and then reused by both chains
            // below. Everything after the first element is routed by this value, whatever its own
            // class is.
            Class clazz;
            if (firstElement instanceof RealmObjectProxy) {
                // a managed proxy is a subclass of its model class
                clazz = firstElement.getClass().getSuperclass();
            } else {
                // A null first element fails instanceof and lands here, where getClass() throws
                // NullPointerException before any proxy is called.
                clazz = firstElement.getClass();
            }
            
            // The match uses equals, not isAssignableFrom, so only the exact model class is
            // routed. A subclass of a listed model, unless it is a RealmObjectProxy, falls through
            // to the exception. The 60 classes are distinct, so the order of the branches does not
            // change the result. A class near the end costs up to 60 comparisons in each chain,
            // 120 per call, however many elements the collection has.
            if (clazz.equals(de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry.class)) {
                // Each model class pairs a method for the single first element with a different
                // method for the iterator of the rest. The pair is not the same for every class (o
                // with r here, r with t, u with w, t with u, w with x, x with y elsewhere). A
                // copied branch must keep the pair that belongs to its own proxy.
                de_velnenia_scaffolding_app_ui_measurements_OversizesPositionEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry.class)) {
                de_velnenia_scaffolding_app_ui_measurements_OversizesHeadEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry.class)) {
                // This proxy takes the first element through r, while most others use o. Its
                // iterator step below uses t.
                de_velnenia_scaffolding_app_ui_hoursoverview_model_TimeEventEntryRealmProxy.r(realm, (de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.workingorderfilter.WorkingOrderFilterEntry.class)) {
                de_velnenia_scaffolding_app_database_workingorderfilter_WorkingOrderFilterEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.workingorderfilter.WorkingOrderFilterEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.workingordercolorindicator.WOColorIndicatorEntry.class)) {
                de_velnenia_scaffolding_app_database_workingordercolorindicator_WOColorIndicatorEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.workingordercolorindicator.WOColorIndicatorEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.workflowautomation.WorkflowAutomation.class)) {
                de_velnenia_scaffolding_app_database_workflowautomation_WorkflowAutomationRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.workflowautomation.WorkflowAutomation) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.workflowautomation.DefaultDocumentChild.class)) {
                de_velnenia_scaffolding_app_database_workflowautomation_DefaultDocumentChildRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.workflowautomation.DefaultDocumentChild) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.workflowautomation.DefaultDocument.class)) {
                de_velnenia_scaffolding_app_database_workflowautomation_DefaultDocumentRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.workflowautomation.DefaultDocument) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.vehicles.VehicleStateEntry.class)) {
                de_velnenia_scaffolding_app_database_vehicles_VehicleStateEntryRealmProxy.r(realm, (de.velnenia.scaffolding.app.database.vehicles.VehicleStateEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.vehicles.VehicleInfoEntry.class)) {
                de_velnenia_scaffolding_app_database_vehicles_VehicleInfoEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.vehicles.VehicleInfoEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry.class)) {
                // This proxy uses u for the first element and w for the rest.
                de_velnenia_scaffolding_app_database_scaffolds_ScaffoldEntryRealmProxy.u(realm, (de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.scaffolds.MeasurementEntry.class)) {
                de_velnenia_scaffolding_app_database_scaffolds_MeasurementEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.scaffolds.MeasurementEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.labels.LabelEntry.class)) {
                de_velnenia_scaffolding_app_database_labels_LabelEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.labels.LabelEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.invoices.TaxEntry.class)) {
                de_velnenia_scaffolding_app_database_invoices_TaxEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.invoices.TaxEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.invoices.PositionEntry.class)) {
                de_velnenia_scaffolding_app_database_invoices_PositionEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.invoices.PositionEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.invoices.InvoiceMediaEntry.class)) {
                de_velnenia_scaffolding_app_database_invoices_InvoiceMediaEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.invoices.InvoiceMediaEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.invoices.InvoiceEntry.class)) {
                // This proxy uses t for the first element and u for the rest, as does the
                // WorkingOrderEntry proxy.
                de_velnenia_scaffolding_app_database_invoices_InvoiceEntryRealmProxy.t(realm, (de.velnenia.scaffolding.app.database.invoices.InvoiceEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.PrintOptionEntry.class)) {
                de_velnenia_scaffolding_app_database_documentation_PrintOptionEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.documentation.PrintOptionEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationTemplateEntry.class)) {
                de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationTemplateEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationTemplateEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationSchemaEntry.class)) {
                de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationSchemaEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationSchemaEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationEntry.class)) {
                de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationEntryRealmProxy.r(realm, (de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.DocumentEntry.class)) {
                de_velnenia_scaffolding_app_database_documentation_DocumentEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.documentation.DocumentEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.WorkingOrderFileEntry.class)) {
                de_velnenia_scaffolding_app_database_WorkingOrderFileEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.WorkingOrderFileEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.WorkingOrderEntry.class)) {
                de_velnenia_scaffolding_app_database_WorkingOrderEntryRealmProxy.t(realm, (de.velnenia.scaffolding.app.database.WorkingOrderEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.TimeTrackEvent.class)) {
                de_velnenia_scaffolding_app_database_TimeTrackEventRealmProxy.r(realm, (de.velnenia.scaffolding.app.database.TimeTrackEvent) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.TeamResourceEntry.class)) {
                de_velnenia_scaffolding_app_database_TeamResourceEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.TeamResourceEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.TeamEntry.class)) {
                // This proxy uses w for the first element and x for the rest.
                de_velnenia_scaffolding_app_database_TeamEntryRealmProxy.w(realm, (de.velnenia.scaffolding.app.database.TeamEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.TaskEntry.class)) {
                de_velnenia_scaffolding_app_database_TaskEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.TaskEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.SecurityBoxStateEntry.class)) {
                de_velnenia_scaffolding_app_database_SecurityBoxStateEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.SecurityBoxStateEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.SecurityBoxEntry.class)) {
                de_velnenia_scaffolding_app_database_SecurityBoxEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.SecurityBoxEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.SecurityAdviceEntry.class)) {
                de_velnenia_scaffolding_app_database_SecurityAdviceEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.SecurityAdviceEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.ScoreboardListEntry.class)) {
                de_velnenia_scaffolding_app_database_ScoreboardListEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.ScoreboardListEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.ScoreboardDetailEntry.class)) {
                de_velnenia_scaffolding_app_database_ScoreboardDetailEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.ScoreboardDetailEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.ResourceEntry.class)) {
                de_velnenia_scaffolding_app_database_ResourceEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.ResourceEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.QuotationRequestEntry.class)) {
                de_velnenia_scaffolding_app_database_QuotationRequestEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.QuotationRequestEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.QrCodeEntry.class)) {
                de_velnenia_scaffolding_app_database_QrCodeEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.QrCodeEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.ProjectQrCodeEntry.class)) {
                de_velnenia_scaffolding_app_database_ProjectQrCodeEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.ProjectQrCodeEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.ProjectEntry.class)) {
                de_velnenia_scaffolding_app_database_ProjectEntryRealmProxy.u(realm, (de.velnenia.scaffolding.app.database.ProjectEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.ProfilePictureEntry.class)) {
                de_velnenia_scaffolding_app_database_ProfilePictureEntryRealmProxy.r(realm, (de.velnenia.scaffolding.app.database.ProfilePictureEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.PrincipalEntry.class)) {
                de_velnenia_scaffolding_app_database_PrincipalEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.PrincipalEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.PhotoRankingEntry.class)) {
                de_velnenia_scaffolding_app_database_PhotoRankingEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.PhotoRankingEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.PhotoEntry.class)) {
                de_velnenia_scaffolding_app_database_PhotoEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.PhotoEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.PermissionGroup.class)) {
                de_velnenia_scaffolding_app_database_PermissionGroupRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.PermissionGroup) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.PerformanceIndicatorEntry.class)) {
                de_velnenia_scaffolding_app_database_PerformanceIndicatorEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.PerformanceIndicatorEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.PartnerRelationEntry.class)) {
                de_velnenia_scaffolding_app_database_PartnerRelationEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.PartnerRelationEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.ParticipantEntry.class)) {
                de_velnenia_scaffolding_app_database_ParticipantEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.ParticipantEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.OAuthToken.class)) {
                de_velnenia_scaffolding_app_database_OAuthTokenRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.OAuthToken) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.LiveTickerEntry.class)) {
                de_velnenia_scaffolding_app_database_LiveTickerEntryRealmProxy.u(realm, (de.velnenia.scaffolding.app.database.LiveTickerEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.FeedbackIssueEntry.class)) {
                de_velnenia_scaffolding_app_database_FeedbackIssueEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.FeedbackIssueEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.FeedbackCommentEntry.class)) {
                de_velnenia_scaffolding_app_database_FeedbackCommentEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.FeedbackCommentEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.EmployeeEntry.class)) {
                de_velnenia_scaffolding_app_database_EmployeeEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.EmployeeEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.DeliveryNoteEntry.class)) {
                de_velnenia_scaffolding_app_database_DeliveryNoteEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.DeliveryNoteEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.CustomerEntry.class)) {
                de_velnenia_scaffolding_app_database_CustomerEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.CustomerEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.ContactPersonEntry.class)) {
                de_velnenia_scaffolding_app_database_ContactPersonEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.ContactPersonEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.ContactEventEntry.class)) {
                // This proxy uses x for the first element and y for the rest, a pair no other
                // class shares.
                de_velnenia_scaffolding_app_database_ContactEventEntryRealmProxy.x(realm, (de.velnenia.scaffolding.app.database.ContactEventEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.CommentEntry.class)) {
                de_velnenia_scaffolding_app_database_CommentEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.CommentEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.ClassificationInfoEntry.class)) {
                de_velnenia_scaffolding_app_database_ClassificationInfoEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.ClassificationInfoEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.ChatRoomMemberEntry.class)) {
                de_velnenia_scaffolding_app_database_ChatRoomMemberEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.ChatRoomMemberEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.ChatRoomEntry.class)) {
                de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.ChatRoomEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.BusinessUnitEntry.class)) {
                de_velnenia_scaffolding_app_database_BusinessUnitEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.BusinessUnitEntry) firstElement, cache);
            } else {
                // This is reached when the first element's class has no branch. It is thrown
                // before any proxy call, so no element of the collection has been handed on.
                throw RealmProxyMediator.getMissingProxyClassException(clazz);
            }
            // the remaining elements are handed over to the proxy of the same class
            if (iterator.hasNext()) {
                // This is the same class test as above, repeated so the rest of the elements reach
                // the proxy that took the first one. Elements of another class in the same
                // collection are still sent to this proxy, because their class is never checked.
                if (clazz.equals(de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry.class)) {
                    // The iterator passed here no longer yields the first element, and it may
                    // already be exhausted by the time the call returns.
                    de_velnenia_scaffolding_app_ui_measurements_OversizesPositionEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry.class)) {
                    de_velnenia_scaffolding_app_ui_measurements_OversizesHeadEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry.class)) {
                    // This is the second half of this class's r and t pair. Keep it in step with
                    // the branch above if either method changes.
                    de_velnenia_scaffolding_app_ui_hoursoverview_model_TimeEventEntryRealmProxy.t(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.workingorderfilter.WorkingOrderFilterEntry.class)) {
                    de_velnenia_scaffolding_app_database_workingorderfilter_WorkingOrderFilterEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.workingordercolorindicator.WOColorIndicatorEntry.class)) {
                    de_velnenia_scaffolding_app_database_workingordercolorindicator_WOColorIndicatorEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.workflowautomation.WorkflowAutomation.class)) {
                    de_velnenia_scaffolding_app_database_workflowautomation_WorkflowAutomationRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.workflowautomation.DefaultDocumentChild.class)) {
                    de_velnenia_scaffolding_app_database_workflowautomation_DefaultDocumentChildRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.workflowautomation.DefaultDocument.class)) {
                    de_velnenia_scaffolding_app_database_workflowautomation_DefaultDocumentRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.vehicles.VehicleStateEntry.class)) {
                    de_velnenia_scaffolding_app_database_vehicles_VehicleStateEntryRealmProxy.t(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.vehicles.VehicleInfoEntry.class)) {
                    de_velnenia_scaffolding_app_database_vehicles_VehicleInfoEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry.class)) {
                    // This is the second half of this class's u and w pair.
                    de_velnenia_scaffolding_app_database_scaffolds_ScaffoldEntryRealmProxy.w(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.scaffolds.MeasurementEntry.class)) {
                    de_velnenia_scaffolding_app_database_scaffolds_MeasurementEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.labels.LabelEntry.class)) {
                    de_velnenia_scaffolding_app_database_labels_LabelEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.invoices.TaxEntry.class)) {
                    de_velnenia_scaffolding_app_database_invoices_TaxEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.invoices.PositionEntry.class)) {
                    de_velnenia_scaffolding_app_database_invoices_PositionEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.invoices.InvoiceMediaEntry.class)) {
                    de_velnenia_scaffolding_app_database_invoices_InvoiceMediaEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.invoices.InvoiceEntry.class)) {
                    // This is the second half of this class's t and u pair.
                    de_velnenia_scaffolding_app_database_invoices_InvoiceEntryRealmProxy.u(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.PrintOptionEntry.class)) {
                    de_velnenia_scaffolding_app_database_documentation_PrintOptionEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationTemplateEntry.class)) {
                    de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationTemplateEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationSchemaEntry.class)) {
                    de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationSchemaEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationEntry.class)) {
                    de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationEntryRealmProxy.t(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.DocumentEntry.class)) {
                    de_velnenia_scaffolding_app_database_documentation_DocumentEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.WorkingOrderFileEntry.class)) {
                    de_velnenia_scaffolding_app_database_WorkingOrderFileEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.WorkingOrderEntry.class)) {
                    de_velnenia_scaffolding_app_database_WorkingOrderEntryRealmProxy.u(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.TimeTrackEvent.class)) {
                    de_velnenia_scaffolding_app_database_TimeTrackEventRealmProxy.t(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.TeamResourceEntry.class)) {
                    de_velnenia_scaffolding_app_database_TeamResourceEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.TeamEntry.class)) {
                    // This is the second half of this class's w and x pair.
                    de_velnenia_scaffolding_app_database_TeamEntryRealmProxy.x(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.TaskEntry.class)) {
                    de_velnenia_scaffolding_app_database_TaskEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.SecurityBoxStateEntry.class)) {
                    de_velnenia_scaffolding_app_database_SecurityBoxStateEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.SecurityBoxEntry.class)) {
                    de_velnenia_scaffolding_app_database_SecurityBoxEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.SecurityAdviceEntry.class)) {
                    de_velnenia_scaffolding_app_database_SecurityAdviceEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.ScoreboardListEntry.class)) {
                    de_velnenia_scaffolding_app_database_ScoreboardListEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.ScoreboardDetailEntry.class)) {
                    de_velnenia_scaffolding_app_database_ScoreboardDetailEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.ResourceEntry.class)) {
                    de_velnenia_scaffolding_app_database_ResourceEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.QuotationRequestEntry.class)) {
                    de_velnenia_scaffolding_app_database_QuotationRequestEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.QrCodeEntry.class)) {
                    de_velnenia_scaffolding_app_database_QrCodeEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.ProjectQrCodeEntry.class)) {
                    de_velnenia_scaffolding_app_database_ProjectQrCodeEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.ProjectEntry.class)) {
                    de_velnenia_scaffolding_app_database_ProjectEntryRealmProxy.w(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.ProfilePictureEntry.class)) {
                    de_velnenia_scaffolding_app_database_ProfilePictureEntryRealmProxy.t(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.PrincipalEntry.class)) {
                    de_velnenia_scaffolding_app_database_PrincipalEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.PhotoRankingEntry.class)) {
                    de_velnenia_scaffolding_app_database_PhotoRankingEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.PhotoEntry.class)) {
                    de_velnenia_scaffolding_app_database_PhotoEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.PermissionGroup.class)) {
                    de_velnenia_scaffolding_app_database_PermissionGroupRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.PerformanceIndicatorEntry.class)) {
                    de_velnenia_scaffolding_app_database_PerformanceIndicatorEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.PartnerRelationEntry.class)) {
                    de_velnenia_scaffolding_app_database_PartnerRelationEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.ParticipantEntry.class)) {
                    de_velnenia_scaffolding_app_database_ParticipantEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.OAuthToken.class)) {
                    de_velnenia_scaffolding_app_database_OAuthTokenRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.LiveTickerEntry.class)) {
                    de_velnenia_scaffolding_app_database_LiveTickerEntryRealmProxy.w(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.FeedbackIssueEntry.class)) {
                    de_velnenia_scaffolding_app_database_FeedbackIssueEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.FeedbackCommentEntry.class)) {
                    de_velnenia_scaffolding_app_database_FeedbackCommentEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.EmployeeEntry.class)) {
                    de_velnenia_scaffolding_app_database_EmployeeEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.DeliveryNoteEntry.class)) {
                    de_velnenia_scaffolding_app_database_DeliveryNoteEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.CustomerEntry.class)) {
                    de_velnenia_scaffolding_app_database_CustomerEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.ContactPersonEntry.class)) {
                    de_velnenia_scaffolding_app_database_ContactPersonEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.ContactEventEntry.class)) {
                    // This is the second half of this class's x and y pair.
                    de_velnenia_scaffolding_app_database_ContactEventEntryRealmProxy.y(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.CommentEntry.class)) {
                    de_velnenia_scaffolding_app_database_CommentEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.ClassificationInfoEntry.class)) {
                    de_velnenia_scaffolding_app_database_ClassificationInfoEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.ChatRoomMemberEntry.class)) {
                    de_velnenia_scaffolding_app_database_ChatRoomMemberEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.ChatRoomEntry.class)) {
                    de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.BusinessUnitEntry.class)) {
                    de_velnenia_scaffolding_app_database_BusinessUnitEntryRealmProxy.r(realm, iterator, cache);
                } else {
                    // This can only be reached when a class has a branch in the first chain but
                    // none here. The first element has then already been handed to its proxy, and
                    // the remaining ones are not. Every class added to or removed from one chain
                    // must be changed in the other as well.
                    throw RealmProxyMediator.getMissingProxyClassException(clazz);
                }
            }
        }
    }

}
