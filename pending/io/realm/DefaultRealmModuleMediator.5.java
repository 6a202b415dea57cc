package io.realm;

import io.realm.annotations.RealmModule;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.RealmProxyMediator;
import java.util.HashMap;
import java.util.Map;

// Maps model names and classes to their Realm proxy schema information.
@RealmModule
class DefaultRealmModuleMediator extends RealmProxyMediator {

    /**
     * Resolves a model's simple class name, without package, to its model class. Matching uses
     * String.equals, so it is exact and case-sensitive. Every name here is distinct, so the order
     * of the checks does not affect the result. A new model needs a branch here and an entry in
     * getExpectedObjectSchemaInfoMap; the two lists hold the same 60 classes.
     */
    @Override
    public Class<? extends RealmModel> getClazzImpl(String className) {
        // Validation runs before any comparison, so each equals call below only sees a name that
        // has already passed checkClassName.
        checkClassName(className);

        // Only the simple name is compared, so two models that share a simple name in different
        // packages could not both be resolved here. The first branch that matches would always
        // win.
        if (className.equals("OversizesPositionEntry")) {
            return de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry.class;
        }
        if (className.equals("OversizesHeadEntry")) {
            return de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry.class;
        }
        if (className.equals("TimeEventEntry")) {
            return de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry.class;
        }
        if (className.equals("WorkingOrderFilterEntry")) {
            return de.velnenia.scaffolding.app.database.workingorderfilter.WorkingOrderFilterEntry.class;
        }
        if (className.equals("WOColorIndicatorEntry")) {
            return de.velnenia.scaffolding.app.database.workingordercolorindicator.WOColorIndicatorEntry.class;
        }
        if (className.equals("WorkflowAutomation")) {
            return de.velnenia.scaffolding.app.database.workflowautomation.WorkflowAutomation.class;
        }
        // Because equals is exact, a lookup for "DefaultDocument" never stops at this branch even
        // though the name is a prefix of "DefaultDocumentChild".
        if (className.equals("DefaultDocumentChild")) {
            return de.velnenia.scaffolding.app.database.workflowautomation.DefaultDocumentChild.class;
        }
        if (className.equals("DefaultDocument")) {
            return de.velnenia.scaffolding.app.database.workflowautomation.DefaultDocument.class;
        }
        if (className.equals("VehicleStateEntry")) {
            return de.velnenia.scaffolding.app.database.vehicles.VehicleStateEntry.class;
        }
        if (className.equals("VehicleInfoEntry")) {
            return de.velnenia.scaffolding.app.database.vehicles.VehicleInfoEntry.class;
        }
        if (className.equals("ScaffoldEntry")) {
            return de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry.class;
        }
        if (className.equals("MeasurementEntry")) {
            return de.velnenia.scaffolding.app.database.scaffolds.MeasurementEntry.class;
        }
        if (className.equals("LabelEntry")) {
            return de.velnenia.scaffolding.app.database.labels.LabelEntry.class;
        }
        if (className.equals("TaxEntry")) {
            return de.velnenia.scaffolding.app.database.invoices.TaxEntry.class;
        }
        // "PositionEntry" and "OversizesPositionEntry" live in different packages but have
        // different simple names, so each resolves to its own class.
        if (className.equals("PositionEntry")) {
            return de.velnenia.scaffolding.app.database.invoices.PositionEntry.class;
        }
        if (className.equals("InvoiceMediaEntry")) {
            return de.velnenia.scaffolding.app.database.invoices.InvoiceMediaEntry.class;
        }
        if (className.equals("InvoiceEntry")) {
            return de.velnenia.scaffolding.app.database.invoices.InvoiceEntry.class;
        }
        if (className.equals("PrintOptionEntry")) {
            return de.velnenia.scaffolding.app.database.documentation.PrintOptionEntry.class;
        }
        if (className.equals("DynamicDocumentationTemplateEntry")) {
            return de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationTemplateEntry.class;
        }
        if (className.equals("DynamicDocumentationSchemaEntry")) {
            return de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationSchemaEntry.class;
        }
        if (className.equals("DynamicDocumentationEntry")) {
            return de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationEntry.class;
        }
        if (className.equals("DocumentEntry")) {
            return de.velnenia.scaffolding.app.database.documentation.DocumentEntry.class;
        }
        if (className.equals("WorkingOrderFileEntry")) {
            // "WorkingOrderFileEntry" and "WorkingOrderEntry" are separate names; neither branch
            // matches the other's string.
            return de.velnenia.scaffolding.app.database.WorkingOrderFileEntry.class;
        }
        if (className.equals("WorkingOrderEntry")) {
            return de.velnenia.scaffolding.app.database.WorkingOrderEntry.class;
        }
        if (className.equals("TimeTrackEvent")) {
            return de.velnenia.scaffolding.app.database.TimeTrackEvent.class;
        }
        if (className.equals("TeamResourceEntry")) {
            return de.velnenia.scaffolding.app.database.TeamResourceEntry.class;
        }
        if (className.equals("TeamEntry")) {
            return de.velnenia.scaffolding.app.database.TeamEntry.class;
        }
        if (className.equals("TaskEntry")) {
            return de.velnenia.scaffolding.app.database.TaskEntry.class;
        }
        if (className.equals("SecurityBoxStateEntry")) {
            // "SecurityBoxStateEntry" and "SecurityBoxEntry" are distinct exact strings;
            // reordering these two checks changes nothing.
            return de.velnenia.scaffolding.app.database.SecurityBoxStateEntry.class;
        }
        if (className.equals("SecurityBoxEntry")) {
            return de.velnenia.scaffolding.app.database.SecurityBoxEntry.class;
        }
        if (className.equals("SecurityAdviceEntry")) {
            return de.velnenia.scaffolding.app.database.SecurityAdviceEntry.class;
        }
        if (className.equals("ScoreboardListEntry")) {
            return de.velnenia.scaffolding.app.database.ScoreboardListEntry.class;
        }
        if (className.equals("ScoreboardDetailEntry")) {
            return de.velnenia.scaffolding.app.database.ScoreboardDetailEntry.class;
        }
        if (className.equals("ResourceEntry")) {
            return de.velnenia.scaffolding.app.database.ResourceEntry.class;
        }
        if (className.equals("QuotationRequestEntry")) {
            return de.velnenia.scaffolding.app.database.QuotationRequestEntry.class;
        }
        if (className.equals("QrCodeEntry")) {
            return de.velnenia.scaffolding.app.database.QrCodeEntry.class;
        }
        if (className.equals("ProjectQrCodeEntry")) {
            return de.velnenia.scaffolding.app.database.ProjectQrCodeEntry.class;
        }
        if (className.equals("ProjectEntry")) {
            return de.velnenia.scaffolding.app.database.ProjectEntry.class;
        }
        if (className.equals("ProfilePictureEntry")) {
            return de.velnenia.scaffolding.app.database.ProfilePictureEntry.class;
        }
        if (className.equals("PrincipalEntry")) {
            return de.velnenia.scaffolding.app.database.PrincipalEntry.class;
        }
        if (className.equals("PhotoRankingEntry")) {
            return de.velnenia.scaffolding.app.database.PhotoRankingEntry.class;
        }
        if (className.equals("PhotoEntry")) {
            return de.velnenia.scaffolding.app.database.PhotoEntry.class;
        }
        if (className.equals("PermissionGroup")) {
            return de.velnenia.scaffolding.app.database.PermissionGroup.class;
        }
        if (className.equals("PerformanceIndicatorEntry")) {
            return de.velnenia.scaffolding.app.database.PerformanceIndicatorEntry.class;
        }
        if (className.equals("PartnerRelationEntry")) {
            return de.velnenia.scaffolding.app.database.PartnerRelationEntry.class;
        }
        if (className.equals("ParticipantEntry")) {
            return de.velnenia.scaffolding.app.database.ParticipantEntry.class;
        }
        if (className.equals("OAuthToken")) {
            return de.velnenia.scaffolding.app.database.OAuthToken.class;
        }
        if (className.equals("LiveTickerEntry")) {
            return de.velnenia.scaffolding.app.database.LiveTickerEntry.class;
        }
        if (className.equals("FeedbackIssueEntry")) {
            return de.velnenia.scaffolding.app.database.FeedbackIssueEntry.class;
        }
        if (className.equals("FeedbackCommentEntry")) {
            return de.velnenia.scaffolding.app.database.FeedbackCommentEntry.class;
        }
        if (className.equals("EmployeeEntry")) {
            return de.velnenia.scaffolding.app.database.EmployeeEntry.class;
        }
        if (className.equals("DeliveryNoteEntry")) {
            return de.velnenia.scaffolding.app.database.DeliveryNoteEntry.class;
        }
        if (className.equals("CustomerEntry")) {
            return de.velnenia.scaffolding.app.database.CustomerEntry.class;
        }
        if (className.equals("ContactPersonEntry")) {
            return de.velnenia.scaffolding.app.database.ContactPersonEntry.class;
        }
        if (className.equals("ContactEventEntry")) {
            return de.velnenia.scaffolding.app.database.ContactEventEntry.class;
        }
        if (className.equals("CommentEntry")) {
            return de.velnenia.scaffolding.app.database.CommentEntry.class;
        }
        if (className.equals("ClassificationInfoEntry")) {
            return de.velnenia.scaffolding.app.database.ClassificationInfoEntry.class;
        }
        if (className.equals("ChatRoomMemberEntry")) {
            return de.velnenia.scaffolding.app.database.ChatRoomMemberEntry.class;
        }
        if (className.equals("ChatRoomEntry")) {
            return de.velnenia.scaffolding.app.database.ChatRoomEntry.class;
        }
        if (className.equals("BusinessUnitEntry")) {
            return de.velnenia.scaffolding.app.database.BusinessUnitEntry.class;
        }
        // Any name not listed above ends here, so the method never returns null. Callers get an
        // exception for an unknown model instead of a null class.
        throw getMissingProxyClassException(className);
    }

    /**
     * Builds a new map on every call, so a caller that changes the returned map does not affect
     * later calls. Each key is a model class and each value comes from that model's own proxy.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // The 60 matches the number of entries put below. It is only a sizing hint, since HashMap
        // grows past it, but keeping it equal to the count makes a missing or extra entry easy to
        // spot.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> map = new HashMap<>(60);
        // Each proxy name is the model's full package path with dots replaced by underscores,
        // followed by "RealmProxy". For example, the ui.measurements OversizesPositionEntry model
        // pairs with a proxy whose name ends in ui_measurements_OversizesPositionEntryRealmProxy.
        map.put(de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry.class, de_velnenia_scaffolding_app_ui_measurements_OversizesPositionEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry.class, de_velnenia_scaffolding_app_ui_measurements_OversizesHeadEntryRealmProxy.getExpectedObjectSchemaInfo());
        // This model sits in a ui.hoursoverview.model package rather than a database package. Its
        // proxy name follows the same path-to-underscore rule, so moving the class changes which
        // proxy it needs.
        map.put(de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry.class, de_velnenia_scaffolding_app_ui_hoursoverview_model_TimeEventEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.workingorderfilter.WorkingOrderFilterEntry.class, de_velnenia_scaffolding_app_database_workingorderfilter_WorkingOrderFilterEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.workingordercolorindicator.WOColorIndicatorEntry.class, de_velnenia_scaffolding_app_database_workingordercolorindicator_WOColorIndicatorEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.workflowautomation.WorkflowAutomation.class, de_velnenia_scaffolding_app_database_workflowautomation_WorkflowAutomationRealmProxy.getExpectedObjectSchemaInfo());
        // The child and parent document models each get their own key, so both schemas are present
        // regardless of which one is registered first.
        map.put(de.velnenia.scaffolding.app.database.workflowautomation.DefaultDocumentChild.class, de_velnenia_scaffolding_app_database_workflowautomation_DefaultDocumentChildRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.workflowautomation.DefaultDocument.class, de_velnenia_scaffolding_app_database_workflowautomation_DefaultDocumentRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.vehicles.VehicleStateEntry.class, de_velnenia_scaffolding_app_database_vehicles_VehicleStateEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.vehicles.VehicleInfoEntry.class, de_velnenia_scaffolding_app_database_vehicles_VehicleInfoEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry.class, de_velnenia_scaffolding_app_database_scaffolds_ScaffoldEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.scaffolds.MeasurementEntry.class, de_velnenia_scaffolding_app_database_scaffolds_MeasurementEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.labels.LabelEntry.class, de_velnenia_scaffolding_app_database_labels_LabelEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.invoices.TaxEntry.class, de_velnenia_scaffolding_app_database_invoices_TaxEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.invoices.PositionEntry.class, de_velnenia_scaffolding_app_database_invoices_PositionEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.invoices.InvoiceMediaEntry.class, de_velnenia_scaffolding_app_database_invoices_InvoiceMediaEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.invoices.InvoiceEntry.class, de_velnenia_scaffolding_app_database_invoices_InvoiceEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.documentation.PrintOptionEntry.class, de_velnenia_scaffolding_app_database_documentation_PrintOptionEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationTemplateEntry.class, de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationTemplateEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationSchemaEntry.class, de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationSchemaEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationEntry.class, de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.documentation.DocumentEntry.class, de_velnenia_scaffolding_app_database_documentation_DocumentEntryRealmProxy.getExpectedObjectSchemaInfo());
        // From here on the models sit directly in the database package, so their proxy names have
        // no subpackage segment before the class name.
        map.put(de.velnenia.scaffolding.app.database.WorkingOrderFileEntry.class, de_velnenia_scaffolding_app_database_WorkingOrderFileEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.WorkingOrderEntry.class, de_velnenia_scaffolding_app_database_WorkingOrderEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.TimeTrackEvent.class, de_velnenia_scaffolding_app_database_TimeTrackEventRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.TeamResourceEntry.class, de_velnenia_scaffolding_app_database_TeamResourceEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.TeamEntry.class, de_velnenia_scaffolding_app_database_TeamEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.TaskEntry.class, de_velnenia_scaffolding_app_database_TaskEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.SecurityBoxStateEntry.class, de_velnenia_scaffolding_app_database_SecurityBoxStateEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.SecurityBoxEntry.class, de_velnenia_scaffolding_app_database_SecurityBoxEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.SecurityAdviceEntry.class, de_velnenia_scaffolding_app_database_SecurityAdviceEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.ScoreboardListEntry.class, de_velnenia_scaffolding_app_database_ScoreboardListEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.ScoreboardDetailEntry.class, de_velnenia_scaffolding_app_database_ScoreboardDetailEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.ResourceEntry.class, de_velnenia_scaffolding_app_database_ResourceEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.QuotationRequestEntry.class, de_velnenia_scaffolding_app_database_QuotationRequestEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.QrCodeEntry.class, de_velnenia_scaffolding_app_database_QrCodeEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.ProjectQrCodeEntry.class, de_velnenia_scaffolding_app_database_ProjectQrCodeEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.ProjectEntry.class, de_velnenia_scaffolding_app_database_ProjectEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.ProfilePictureEntry.class, de_velnenia_scaffolding_app_database_ProfilePictureEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.PrincipalEntry.class, de_velnenia_scaffolding_app_database_PrincipalEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.PhotoRankingEntry.class, de_velnenia_scaffolding_app_database_PhotoRankingEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.PhotoEntry.class, de_velnenia_scaffolding_app_database_PhotoEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.PermissionGroup.class, de_velnenia_scaffolding_app_database_PermissionGroupRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.PerformanceIndicatorEntry.class, de_velnenia_scaffolding_app_database_PerformanceIndicatorEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.PartnerRelationEntry.class, de_velnenia_scaffolding_app_database_PartnerRelationEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.ParticipantEntry.class, de_velnenia_scaffolding_app_database_ParticipantEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.OAuthToken.class, de_velnenia_scaffolding_app_database_OAuthTokenRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.LiveTickerEntry.class, de_velnenia_scaffolding_app_database_LiveTickerEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.FeedbackIssueEntry.class, de_velnenia_scaffolding_app_database_FeedbackIssueEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.FeedbackCommentEntry.class, de_velnenia_scaffolding_app_database_FeedbackCommentEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.EmployeeEntry.class, de_velnenia_scaffolding_app_database_EmployeeEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.DeliveryNoteEntry.class, de_velnenia_scaffolding_app_database_DeliveryNoteEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.CustomerEntry.class, de_velnenia_scaffolding_app_database_CustomerEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.ContactPersonEntry.class, de_velnenia_scaffolding_app_database_ContactPersonEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.ContactEventEntry.class, de_velnenia_scaffolding_app_database_ContactEventEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.CommentEntry.class, de_velnenia_scaffolding_app_database_CommentEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.ClassificationInfoEntry.class, de_velnenia_scaffolding_app_database_ClassificationInfoEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.ChatRoomMemberEntry.class, de_velnenia_scaffolding_app_database_ChatRoomMemberEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.ChatRoomEntry.class, de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxy.getExpectedObjectSchemaInfo());
        // This is the last of the 60 entries. Its class must also be the last name resolved in
        // getClazzImpl, or a model could have a schema here but no name lookup, or the reverse.
        map.put(de.velnenia.scaffolding.app.database.BusinessUnitEntry.class, de_velnenia_scaffolding_app_database_BusinessUnitEntryRealmProxy.getExpectedObjectSchemaInfo());
        // Put calls never share a key, so the map ends with exactly 60 entries and no schema
        // replaces another.
        return map;
    }

}
