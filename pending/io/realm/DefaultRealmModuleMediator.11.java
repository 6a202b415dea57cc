package io.realm;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;
import java.util.List;

/**
 * Both u and v list the model classes in the same order, one branch per class. Adding or removing
 * a model class means editing both chains, or the two methods disagree about which classes belong
 * to this module.
 */
@RealmModule
class DefaultRealmModuleMediator extends RealmProxyMediator {

    // Every model class of this module answers false; a class outside the module throws.
    @Override
    public <E extends RealmModel> boolean u(Class<E> clazz) {
        // Class.equals compares identity, so only the exact model class matches, and a subclass
        // falls through to the throw. A null clazz throws NullPointerException on this first
        // check, before i is ever reached.
        if (clazz.equals(de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.workingorderfilter.WorkingOrderFilterEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.workingordercolorindicator.WOColorIndicatorEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.workflowautomation.WorkflowAutomation.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.workflowautomation.DefaultDocumentChild.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.workflowautomation.DefaultDocument.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.vehicles.VehicleStateEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.vehicles.VehicleInfoEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.scaffolds.MeasurementEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.labels.LabelEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.invoices.TaxEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.invoices.PositionEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.invoices.InvoiceMediaEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.invoices.InvoiceEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.PrintOptionEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationTemplateEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationSchemaEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.DocumentEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.WorkingOrderFileEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.WorkingOrderEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.TimeTrackEvent.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.TeamResourceEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.TeamEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.TaskEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.SecurityBoxStateEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.SecurityBoxEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.SecurityAdviceEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.ScoreboardListEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.ScoreboardDetailEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.ResourceEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.QuotationRequestEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.QrCodeEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.ProjectQrCodeEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.ProjectEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.ProfilePictureEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.PrincipalEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.PhotoRankingEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.PhotoEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.PermissionGroup.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.PerformanceIndicatorEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.PartnerRelationEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.ParticipantEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.OAuthToken.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.LiveTickerEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.FeedbackIssueEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.FeedbackCommentEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.EmployeeEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.DeliveryNoteEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.CustomerEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.ContactPersonEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.ContactEventEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.CommentEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.ClassificationInfoEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.ChatRoomMemberEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.ChatRoomEntry.class)) {
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.BusinessUnitEntry.class)) {
            return false;
        }
        // i(clazz) supplies the exception thrown for any class not in the chain above. The checks
        // run top to bottom and the first match returns. Each class appears once, so their order
        // does not change the result.
        throw i(clazz);
    }

    // Creates the proxy for a model class while the realm object context is set, and clears it afterwards.
    @Override
    public <E extends RealmModel> E v(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // This is fetched before the try, so if getting it throws, the finally block never runs
        // and objectContext.a() is not called. Everything after this point is covered by the
        // finally.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.L.get();
        try {
            // Apart from clazz, the arguments of this method reach only this call. The proxy
            // constructors below take no arguments, so this call must stay ahead of every branch.
            // If baseRealm is not a BaseRealm, the cast throws ClassCastException here, and the
            // finally block still runs.
            objectContext.g((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // This runs for every clazz, including one that matches no branch and ends at the
            // throw below.
            a(clazz);
            // This chain must name the same classes as the one in u. If a class is in u but
            // missing here, u answers false for it while this method throws. Class.equals compares
            // identity, so a subclass never matches its model class. If clazz is null and a(clazz)
            // returns, this equals call throws NullPointerException, and objectContext.a() still
            // runs.
            if (clazz.equals(de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry.class)) {
                // clazz.cast throws ClassCastException if the new object is not an instance of
                // clazz. A branch that builds the wrong proxy type therefore fails here, inside
                // the try, instead of at the caller.
                return clazz.cast(new de_velnenia_scaffolding_app_ui_measurements_OversizesPositionEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_ui_measurements_OversizesHeadEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_ui_hoursoverview_model_TimeEventEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.workingorderfilter.WorkingOrderFilterEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_workingorderfilter_WorkingOrderFilterEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.workingordercolorindicator.WOColorIndicatorEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_workingordercolorindicator_WOColorIndicatorEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.workflowautomation.WorkflowAutomation.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_workflowautomation_WorkflowAutomationRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.workflowautomation.DefaultDocumentChild.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_workflowautomation_DefaultDocumentChildRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.workflowautomation.DefaultDocument.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_workflowautomation_DefaultDocumentRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.vehicles.VehicleStateEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_vehicles_VehicleStateEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.vehicles.VehicleInfoEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_vehicles_VehicleInfoEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_scaffolds_ScaffoldEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.scaffolds.MeasurementEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_scaffolds_MeasurementEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.labels.LabelEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_labels_LabelEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.invoices.TaxEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_invoices_TaxEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.invoices.PositionEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_invoices_PositionEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.invoices.InvoiceMediaEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_invoices_InvoiceMediaEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.invoices.InvoiceEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_invoices_InvoiceEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.PrintOptionEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_documentation_PrintOptionEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationTemplateEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationTemplateEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationSchemaEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationSchemaEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.DocumentEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_documentation_DocumentEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.WorkingOrderFileEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_WorkingOrderFileEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.WorkingOrderEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_WorkingOrderEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.TimeTrackEvent.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_TimeTrackEventRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.TeamResourceEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_TeamResourceEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.TeamEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_TeamEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.TaskEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_TaskEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.SecurityBoxStateEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_SecurityBoxStateEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.SecurityBoxEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_SecurityBoxEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.SecurityAdviceEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_SecurityAdviceEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.ScoreboardListEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_ScoreboardListEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.ScoreboardDetailEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_ScoreboardDetailEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.ResourceEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_ResourceEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.QuotationRequestEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_QuotationRequestEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.QrCodeEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_QrCodeEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.ProjectQrCodeEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_ProjectQrCodeEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.ProjectEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_ProjectEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.ProfilePictureEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_ProfilePictureEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.PrincipalEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_PrincipalEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.PhotoRankingEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_PhotoRankingEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.PhotoEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_PhotoEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.PermissionGroup.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_PermissionGroupRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.PerformanceIndicatorEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_PerformanceIndicatorEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.PartnerRelationEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_PartnerRelationEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.ParticipantEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_ParticipantEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.OAuthToken.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_OAuthTokenRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.LiveTickerEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_LiveTickerEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.FeedbackIssueEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_FeedbackIssueEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.FeedbackCommentEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_FeedbackCommentEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.EmployeeEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_EmployeeEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.DeliveryNoteEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_DeliveryNoteEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.CustomerEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_CustomerEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.ContactPersonEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_ContactPersonEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.ContactEventEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_ContactEventEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.CommentEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_CommentEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.ClassificationInfoEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_ClassificationInfoEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.ChatRoomMemberEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_ChatRoomMemberEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.ChatRoomEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxy());
            }
            if (clazz.equals(de.velnenia.scaffolding.app.database.BusinessUnitEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_database_BusinessUnitEntryRealmProxy());
            }
            // This is reached only when clazz matched no branch above. Because it sits inside the
            // try, objectContext.a() still runs before the exception leaves the method.
            throw i(clazz);
        } finally {
            // This runs on every exit from the try: after a proxy constructor returns, after it
            // throws, after clazz.cast fails, and after the throw for an unlisted class. Each
            // constructor therefore runs between objectContext.g and this call, and never after
            // it.
            objectContext.a();
        }
    }

}
