package io.realm;

import io.realm.annotations.RealmModule;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;

import java.util.Collection;
import java.util.Iterator;

/**
 * This mediator maps each listed model class to its generated proxy class by exact class
 * comparison. A new model class needs a branch in both chains of the method below.
 */
@RealmModule
class DefaultRealmModuleMediator
    extends RealmProxyMediator {
/**
 * Dispatches a whole collection to one proxy class, chosen only from the class of the first
 * element. Every later element is handed over through the same iterator without being checked
 * here, so the collection is expected to hold a single model class. An empty collection does
 * nothing and throws nothing. A null collection fails at once on iterator(). A first element whose
 * class is not listed throws before any later element is read.
 */
@Override
    public void r(Realm realm, Collection<? extends RealmModel> objects) {
        // The iterator is created once and shared by both steps. The second chain relies on it
        // having already advanced past the first element, so it must not be recreated between the
        // two steps.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        // One map is shared by the call for the first element and the call for the remaining
        // elements, so entries added for the first element are still there while the rest are
        // handled. A fresh map is made per invocation, so nothing carries over between calls to
        // this method. The size is only a starting capacity. With the default load factor of 0.75,
        // a size of 100 rounds up to 128 buckets, and the map rehashes once it passes 96 entries.
        java.util.HashMap<RealmModel,Long> cache = new java.util.HashMap<RealmModel,Long>(objects.size());
        // Nothing below runs for an empty collection. That includes the class lookup, so an empty
        // collection never triggers the missing-proxy exception.
        if (iterator.hasNext()) {
            // take the first object and resolve its model class
            RealmModel realmObj = iterator.next();
            // A managed object is an instance of a RealmObjectProxy subclass, not of the model
            // class itself, so its superclass is taken to recover the model class. Without this
            // step a managed object would match none of the branches below and always end in the
            // missing-proxy exception. An unmanaged object is already of its model class and is
            // used as is. A null first element fails here with a NullPointerException from
            // getClass().
            Class clazz = (realmObj instanceof RealmObjectProxy) ? realmObj.getClass().getSuperclass() : realmObj.getClass();

            // Matching uses equals on the exact class, not isAssignableFrom. An unmanaged subclass
            // of a listed model therefore matches nothing and reaches the exception at the end.
            // Each class appears once, so the order of the branches does not change which one
            // runs. It only affects how many comparisons come before the match.
            if (clazz.equals(de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry.class)) {
                // The cast cannot fail, because the branch is taken only when the object's class,
                // or its proxy's superclass, equals the cast type. The static member called
                // differs between proxy classes, as in the TimeEventEntry branch below. Use the
                // name the proxy class actually declares rather than copying it from a
                // neighbouring branch.
                de_velnenia_scaffolding_app_ui_measurements_OversizesPositionEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry.class)) {
                de_velnenia_scaffolding_app_ui_measurements_OversizesHeadEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry.class)) {
                de_velnenia_scaffolding_app_ui_hoursoverview_model_TimeEventEntryRealmProxy.n(realm, (de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.workingorderfilter.WorkingOrderFilterEntry.class)) {
                de_velnenia_scaffolding_app_database_workingorderfilter_WorkingOrderFilterEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.workingorderfilter.WorkingOrderFilterEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.workingordercolorindicator.WOColorIndicatorEntry.class)) {
                de_velnenia_scaffolding_app_database_workingordercolorindicator_WOColorIndicatorEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.workingordercolorindicator.WOColorIndicatorEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.workflowautomation.WorkflowAutomation.class)) {
                de_velnenia_scaffolding_app_database_workflowautomation_WorkflowAutomationRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.workflowautomation.WorkflowAutomation) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.workflowautomation.DefaultDocumentChild.class)) {
                de_velnenia_scaffolding_app_database_workflowautomation_DefaultDocumentChildRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.workflowautomation.DefaultDocumentChild) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.workflowautomation.DefaultDocument.class)) {
                de_velnenia_scaffolding_app_database_workflowautomation_DefaultDocumentRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.workflowautomation.DefaultDocument) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.vehicles.VehicleStateEntry.class)) {
                de_velnenia_scaffolding_app_database_vehicles_VehicleStateEntryRealmProxy.n(realm, (de.velnenia.scaffolding.app.database.vehicles.VehicleStateEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.vehicles.VehicleInfoEntry.class)) {
                de_velnenia_scaffolding_app_database_vehicles_VehicleInfoEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.vehicles.VehicleInfoEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry.class)) {
                de_velnenia_scaffolding_app_database_scaffolds_ScaffoldEntryRealmProxy.r(realm, (de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.scaffolds.MeasurementEntry.class)) {
                de_velnenia_scaffolding_app_database_scaffolds_MeasurementEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.scaffolds.MeasurementEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.labels.LabelEntry.class)) {
                de_velnenia_scaffolding_app_database_labels_LabelEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.labels.LabelEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.invoices.TaxEntry.class)) {
                de_velnenia_scaffolding_app_database_invoices_TaxEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.invoices.TaxEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.invoices.PositionEntry.class)) {
                de_velnenia_scaffolding_app_database_invoices_PositionEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.invoices.PositionEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.invoices.InvoiceMediaEntry.class)) {
                de_velnenia_scaffolding_app_database_invoices_InvoiceMediaEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.invoices.InvoiceMediaEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.invoices.InvoiceEntry.class)) {
                de_velnenia_scaffolding_app_database_invoices_InvoiceEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.invoices.InvoiceEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.PrintOptionEntry.class)) {
                de_velnenia_scaffolding_app_database_documentation_PrintOptionEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.documentation.PrintOptionEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationTemplateEntry.class)) {
                de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationTemplateEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationTemplateEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationSchemaEntry.class)) {
                de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationSchemaEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationSchemaEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationEntry.class)) {
                de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationEntryRealmProxy.n(realm, (de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.DocumentEntry.class)) {
                de_velnenia_scaffolding_app_database_documentation_DocumentEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.documentation.DocumentEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.WorkingOrderFileEntry.class)) {
                de_velnenia_scaffolding_app_database_WorkingOrderFileEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.WorkingOrderFileEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.WorkingOrderEntry.class)) {
                de_velnenia_scaffolding_app_database_WorkingOrderEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.WorkingOrderEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.TimeTrackEvent.class)) {
                de_velnenia_scaffolding_app_database_TimeTrackEventRealmProxy.n(realm, (de.velnenia.scaffolding.app.database.TimeTrackEvent) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.TeamResourceEntry.class)) {
                de_velnenia_scaffolding_app_database_TeamResourceEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.TeamResourceEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.TeamEntry.class)) {
                de_velnenia_scaffolding_app_database_TeamEntryRealmProxy.t(realm, (de.velnenia.scaffolding.app.database.TeamEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.TaskEntry.class)) {
                de_velnenia_scaffolding_app_database_TaskEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.TaskEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.SecurityBoxStateEntry.class)) {
                de_velnenia_scaffolding_app_database_SecurityBoxStateEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.SecurityBoxStateEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.SecurityBoxEntry.class)) {
                de_velnenia_scaffolding_app_database_SecurityBoxEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.SecurityBoxEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.SecurityAdviceEntry.class)) {
                de_velnenia_scaffolding_app_database_SecurityAdviceEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.SecurityAdviceEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.ScoreboardListEntry.class)) {
                de_velnenia_scaffolding_app_database_ScoreboardListEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.ScoreboardListEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.ScoreboardDetailEntry.class)) {
                de_velnenia_scaffolding_app_database_ScoreboardDetailEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.ScoreboardDetailEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.ResourceEntry.class)) {
                de_velnenia_scaffolding_app_database_ResourceEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.ResourceEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.QuotationRequestEntry.class)) {
                de_velnenia_scaffolding_app_database_QuotationRequestEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.QuotationRequestEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.QrCodeEntry.class)) {
                de_velnenia_scaffolding_app_database_QrCodeEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.QrCodeEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.ProjectQrCodeEntry.class)) {
                de_velnenia_scaffolding_app_database_ProjectQrCodeEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.ProjectQrCodeEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.ProjectEntry.class)) {
                de_velnenia_scaffolding_app_database_ProjectEntryRealmProxy.r(realm, (de.velnenia.scaffolding.app.database.ProjectEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.ProfilePictureEntry.class)) {
                de_velnenia_scaffolding_app_database_ProfilePictureEntryRealmProxy.n(realm, (de.velnenia.scaffolding.app.database.ProfilePictureEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.PrincipalEntry.class)) {
                de_velnenia_scaffolding_app_database_PrincipalEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.PrincipalEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.PhotoRankingEntry.class)) {
                de_velnenia_scaffolding_app_database_PhotoRankingEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.PhotoRankingEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.PhotoEntry.class)) {
                de_velnenia_scaffolding_app_database_PhotoEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.PhotoEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.PermissionGroup.class)) {
                de_velnenia_scaffolding_app_database_PermissionGroupRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.PermissionGroup) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.PerformanceIndicatorEntry.class)) {
                de_velnenia_scaffolding_app_database_PerformanceIndicatorEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.PerformanceIndicatorEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.PartnerRelationEntry.class)) {
                de_velnenia_scaffolding_app_database_PartnerRelationEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.PartnerRelationEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.ParticipantEntry.class)) {
                de_velnenia_scaffolding_app_database_ParticipantEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.ParticipantEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.OAuthToken.class)) {
                de_velnenia_scaffolding_app_database_OAuthTokenRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.OAuthToken) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.LiveTickerEntry.class)) {
                de_velnenia_scaffolding_app_database_LiveTickerEntryRealmProxy.r(realm, (de.velnenia.scaffolding.app.database.LiveTickerEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.FeedbackIssueEntry.class)) {
                de_velnenia_scaffolding_app_database_FeedbackIssueEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.FeedbackIssueEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.FeedbackCommentEntry.class)) {
                de_velnenia_scaffolding_app_database_FeedbackCommentEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.FeedbackCommentEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.EmployeeEntry.class)) {
                de_velnenia_scaffolding_app_database_EmployeeEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.EmployeeEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.DeliveryNoteEntry.class)) {
                de_velnenia_scaffolding_app_database_DeliveryNoteEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.DeliveryNoteEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.CustomerEntry.class)) {
                de_velnenia_scaffolding_app_database_CustomerEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.CustomerEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.ContactPersonEntry.class)) {
                de_velnenia_scaffolding_app_database_ContactPersonEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.ContactPersonEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.ContactEventEntry.class)) {
                de_velnenia_scaffolding_app_database_ContactEventEntryRealmProxy.u(realm, (de.velnenia.scaffolding.app.database.ContactEventEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.CommentEntry.class)) {
                de_velnenia_scaffolding_app_database_CommentEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.CommentEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.ClassificationInfoEntry.class)) {
                de_velnenia_scaffolding_app_database_ClassificationInfoEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.ClassificationInfoEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.ChatRoomMemberEntry.class)) {
                de_velnenia_scaffolding_app_database_ChatRoomMemberEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.ChatRoomMemberEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.ChatRoomEntry.class)) {
                de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.ChatRoomEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.BusinessUnitEntry.class)) {
                de_velnenia_scaffolding_app_database_BusinessUnitEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.BusinessUnitEntry) realmObj, cache);
            } else {
                // Thrown after the first element has been read but before anything is called with
                // the cache or the iterator. A collection whose first element is of an unlisted
                // class therefore leaves the cache empty and the rest of the iterator unread.
                throw RealmProxyMediator.getMissingProxyClassException(clazz);
            }
            // Only the first element has been consumed at this point, so the iterator passed on
            // yields the second element onward. A one-element collection stops here after the
            // single call above, and the chain below never runs.
            if (iterator.hasNext()) {
                // This chain must list exactly the same classes as the chain above. A class
                // present there but missing here would only fail for collections with more than
                // one element, so a test with a single object would not catch the gap. The static
                // member called on each proxy differs from the one in the first chain and also
                // varies from class to class. Copy the exact name from the proxy class when adding
                // or editing a branch.
                if (clazz.equals(de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry.class)) {
                    // The iterator is passed as is, already past the first element, together with
                    // the same cache that was used for it.
                    de_velnenia_scaffolding_app_ui_measurements_OversizesPositionEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry.class)) {
                    de_velnenia_scaffolding_app_ui_measurements_OversizesHeadEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry.class)) {
                    de_velnenia_scaffolding_app_ui_hoursoverview_model_TimeEventEntryRealmProxy.o(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.workingorderfilter.WorkingOrderFilterEntry.class)) {
                    de_velnenia_scaffolding_app_database_workingorderfilter_WorkingOrderFilterEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.workingordercolorindicator.WOColorIndicatorEntry.class)) {
                    de_velnenia_scaffolding_app_database_workingordercolorindicator_WOColorIndicatorEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.workflowautomation.WorkflowAutomation.class)) {
                    de_velnenia_scaffolding_app_database_workflowautomation_WorkflowAutomationRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.workflowautomation.DefaultDocumentChild.class)) {
                    de_velnenia_scaffolding_app_database_workflowautomation_DefaultDocumentChildRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.workflowautomation.DefaultDocument.class)) {
                    de_velnenia_scaffolding_app_database_workflowautomation_DefaultDocumentRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.vehicles.VehicleStateEntry.class)) {
                    de_velnenia_scaffolding_app_database_vehicles_VehicleStateEntryRealmProxy.o(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.vehicles.VehicleInfoEntry.class)) {
                    de_velnenia_scaffolding_app_database_vehicles_VehicleInfoEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry.class)) {
                    de_velnenia_scaffolding_app_database_scaffolds_ScaffoldEntryRealmProxy.t(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.scaffolds.MeasurementEntry.class)) {
                    de_velnenia_scaffolding_app_database_scaffolds_MeasurementEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.labels.LabelEntry.class)) {
                    de_velnenia_scaffolding_app_database_labels_LabelEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.invoices.TaxEntry.class)) {
                    de_velnenia_scaffolding_app_database_invoices_TaxEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.invoices.PositionEntry.class)) {
                    de_velnenia_scaffolding_app_database_invoices_PositionEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.invoices.InvoiceMediaEntry.class)) {
                    de_velnenia_scaffolding_app_database_invoices_InvoiceMediaEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.invoices.InvoiceEntry.class)) {
                    de_velnenia_scaffolding_app_database_invoices_InvoiceEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.PrintOptionEntry.class)) {
                    de_velnenia_scaffolding_app_database_documentation_PrintOptionEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationTemplateEntry.class)) {
                    de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationTemplateEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationSchemaEntry.class)) {
                    de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationSchemaEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationEntry.class)) {
                    de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationEntryRealmProxy.o(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.DocumentEntry.class)) {
                    de_velnenia_scaffolding_app_database_documentation_DocumentEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.WorkingOrderFileEntry.class)) {
                    de_velnenia_scaffolding_app_database_WorkingOrderFileEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.WorkingOrderEntry.class)) {
                    de_velnenia_scaffolding_app_database_WorkingOrderEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.TimeTrackEvent.class)) {
                    de_velnenia_scaffolding_app_database_TimeTrackEventRealmProxy.o(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.TeamResourceEntry.class)) {
                    de_velnenia_scaffolding_app_database_TeamResourceEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.TeamEntry.class)) {
                    de_velnenia_scaffolding_app_database_TeamEntryRealmProxy.u(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.TaskEntry.class)) {
                    de_velnenia_scaffolding_app_database_TaskEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.SecurityBoxStateEntry.class)) {
                    de_velnenia_scaffolding_app_database_SecurityBoxStateEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.SecurityBoxEntry.class)) {
                    de_velnenia_scaffolding_app_database_SecurityBoxEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.SecurityAdviceEntry.class)) {
                    de_velnenia_scaffolding_app_database_SecurityAdviceEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.ScoreboardListEntry.class)) {
                    de_velnenia_scaffolding_app_database_ScoreboardListEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.ScoreboardDetailEntry.class)) {
                    de_velnenia_scaffolding_app_database_ScoreboardDetailEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.ResourceEntry.class)) {
                    de_velnenia_scaffolding_app_database_ResourceEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.QuotationRequestEntry.class)) {
                    de_velnenia_scaffolding_app_database_QuotationRequestEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.QrCodeEntry.class)) {
                    de_velnenia_scaffolding_app_database_QrCodeEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.ProjectQrCodeEntry.class)) {
                    de_velnenia_scaffolding_app_database_ProjectQrCodeEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.ProjectEntry.class)) {
                    de_velnenia_scaffolding_app_database_ProjectEntryRealmProxy.t(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.ProfilePictureEntry.class)) {
                    de_velnenia_scaffolding_app_database_ProfilePictureEntryRealmProxy.o(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.PrincipalEntry.class)) {
                    de_velnenia_scaffolding_app_database_PrincipalEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.PhotoRankingEntry.class)) {
                    de_velnenia_scaffolding_app_database_PhotoRankingEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.PhotoEntry.class)) {
                    de_velnenia_scaffolding_app_database_PhotoEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.PermissionGroup.class)) {
                    de_velnenia_scaffolding_app_database_PermissionGroupRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.PerformanceIndicatorEntry.class)) {
                    de_velnenia_scaffolding_app_database_PerformanceIndicatorEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.PartnerRelationEntry.class)) {
                    de_velnenia_scaffolding_app_database_PartnerRelationEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.ParticipantEntry.class)) {
                    de_velnenia_scaffolding_app_database_ParticipantEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.OAuthToken.class)) {
                    de_velnenia_scaffolding_app_database_OAuthTokenRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.LiveTickerEntry.class)) {
                    de_velnenia_scaffolding_app_database_LiveTickerEntryRealmProxy.t(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.FeedbackIssueEntry.class)) {
                    de_velnenia_scaffolding_app_database_FeedbackIssueEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.FeedbackCommentEntry.class)) {
                    de_velnenia_scaffolding_app_database_FeedbackCommentEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.EmployeeEntry.class)) {
                    de_velnenia_scaffolding_app_database_EmployeeEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.DeliveryNoteEntry.class)) {
                    de_velnenia_scaffolding_app_database_DeliveryNoteEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.CustomerEntry.class)) {
                    de_velnenia_scaffolding_app_database_CustomerEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.ContactPersonEntry.class)) {
                    de_velnenia_scaffolding_app_database_ContactPersonEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.ContactEventEntry.class)) {
                    de_velnenia_scaffolding_app_database_ContactEventEntryRealmProxy.w(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.CommentEntry.class)) {
                    de_velnenia_scaffolding_app_database_CommentEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.ClassificationInfoEntry.class)) {
                    de_velnenia_scaffolding_app_database_ClassificationInfoEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.ChatRoomMemberEntry.class)) {
                    de_velnenia_scaffolding_app_database_ChatRoomMemberEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.ChatRoomEntry.class)) {
                    de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.BusinessUnitEntry.class)) {
                    de_velnenia_scaffolding_app_database_BusinessUnitEntryRealmProxy.n(realm, iterator, cache);
                } else {
                    // Since clazz already matched a branch in the first chain, this throw is
                    // reached only if the two chains list different classes. If it does throw, the
                    // first element has already been passed on, so part of the collection has been
                    // handled before the exception.
                    throw RealmProxyMediator.getMissingProxyClassException(clazz);
                }
            }
        }
    }
}
