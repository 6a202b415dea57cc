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
 * The annotation names no classes itself; the schema this mediator serves is whatever
 * getModelClasses returns.
 */
@RealmModule
class DefaultRealmModuleMediator extends RealmProxyMediator {

    /**
     * Holds the model classes this mediator serves. getModelClasses returns this same instance on
     * every call rather than a copy, so all callers share one set and none may change it.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;

    /**
     * Every model class in this module is stored as a standalone object, so none of them can be
     * updated as an embedded object. Each known class throws a not-embedded exception, and this
     * method never returns normally. realmObject must be a managed proxy: a plain model instance
     * yields its own superclass, which matches no branch. A null realmObject throws
     * NullPointerException before any check runs.
     */
    @Override
    public <E extends RealmModel> void updateEmbeddedObject(Realm realm, E obj, E realmObject, Map<RealmModel, RealmObjectProxy> cache, java.util.Set<ImportFlag> flags) {
        // The managed object is a generated proxy, so its superclass is the model class
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();
        // Each test is exact class equality, so a subclass of a listed model never matches its
        // parent's branch. At most one branch can match, so the order of the chain carries no
        // meaning.
        if (clazz.equals(OversizesPositionEntry.class)) {
            // The class name is a literal string. Moving or renaming a model class leaves this
            // message naming the old class until the string is changed as well.
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry");
        } else if (clazz.equals(OversizesHeadEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry");
        } else if (clazz.equals(TimeEventEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry");
        } else if (clazz.equals(WorkingOrderFilterEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.workingorderfilter.WorkingOrderFilterEntry");
        } else if (clazz.equals(WOColorIndicatorEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.workingordercolorindicator.WOColorIndicatorEntry");
        } else if (clazz.equals(WorkflowAutomation.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.workflowautomation.WorkflowAutomation");
        } else if (clazz.equals(DefaultDocumentChild.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.workflowautomation.DefaultDocumentChild");
        } else if (clazz.equals(DefaultDocument.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.workflowautomation.DefaultDocument");
        } else if (clazz.equals(VehicleStateEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.vehicles.VehicleStateEntry");
        } else if (clazz.equals(VehicleInfoEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.vehicles.VehicleInfoEntry");
        } else if (clazz.equals(ScaffoldEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry");
        } else if (clazz.equals(MeasurementEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.scaffolds.MeasurementEntry");
        } else if (clazz.equals(LabelEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.labels.LabelEntry");
        } else if (clazz.equals(TaxEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.invoices.TaxEntry");
        } else if (clazz.equals(PositionEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.invoices.PositionEntry");
        } else if (clazz.equals(InvoiceMediaEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.invoices.InvoiceMediaEntry");
        } else if (clazz.equals(InvoiceEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.invoices.InvoiceEntry");
        } else if (clazz.equals(PrintOptionEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.documentation.PrintOptionEntry");
        } else if (clazz.equals(DynamicDocumentationTemplateEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationTemplateEntry");
        } else if (clazz.equals(DynamicDocumentationSchemaEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationSchemaEntry");
        } else if (clazz.equals(DynamicDocumentationEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationEntry");
        } else if (clazz.equals(DocumentEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.documentation.DocumentEntry");
        } else if (clazz.equals(WorkingOrderFileEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.WorkingOrderFileEntry");
        } else if (clazz.equals(WorkingOrderEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.WorkingOrderEntry");
        } else if (clazz.equals(TimeTrackEvent.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.TimeTrackEvent");
        } else if (clazz.equals(TeamResourceEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.TeamResourceEntry");
        } else if (clazz.equals(TeamEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.TeamEntry");
        } else if (clazz.equals(TaskEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.TaskEntry");
        } else if (clazz.equals(SecurityBoxStateEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.SecurityBoxStateEntry");
        } else if (clazz.equals(SecurityBoxEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.SecurityBoxEntry");
        } else if (clazz.equals(SecurityAdviceEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.SecurityAdviceEntry");
        } else if (clazz.equals(ScoreboardListEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.ScoreboardListEntry");
        } else if (clazz.equals(ScoreboardDetailEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.ScoreboardDetailEntry");
        } else if (clazz.equals(ResourceEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.ResourceEntry");
        } else if (clazz.equals(QuotationRequestEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.QuotationRequestEntry");
        } else if (clazz.equals(QrCodeEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.QrCodeEntry");
        } else if (clazz.equals(ProjectQrCodeEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.ProjectQrCodeEntry");
        } else if (clazz.equals(ProjectEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.ProjectEntry");
        } else if (clazz.equals(ProfilePictureEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.ProfilePictureEntry");
        } else if (clazz.equals(PrincipalEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.PrincipalEntry");
        } else if (clazz.equals(PhotoRankingEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.PhotoRankingEntry");
        } else if (clazz.equals(PhotoEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.PhotoEntry");
        } else if (clazz.equals(PermissionGroup.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.PermissionGroup");
        } else if (clazz.equals(PerformanceIndicatorEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.PerformanceIndicatorEntry");
        } else if (clazz.equals(PartnerRelationEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.PartnerRelationEntry");
        } else if (clazz.equals(ParticipantEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.ParticipantEntry");
        } else if (clazz.equals(OAuthToken.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.OAuthToken");
        } else if (clazz.equals(LiveTickerEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.LiveTickerEntry");
        } else if (clazz.equals(FeedbackIssueEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.FeedbackIssueEntry");
        } else if (clazz.equals(FeedbackCommentEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.FeedbackCommentEntry");
        } else if (clazz.equals(EmployeeEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.EmployeeEntry");
        } else if (clazz.equals(DeliveryNoteEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.DeliveryNoteEntry");
        } else if (clazz.equals(CustomerEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.CustomerEntry");
        } else if (clazz.equals(ContactPersonEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.ContactPersonEntry");
        } else if (clazz.equals(ContactEventEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.ContactEventEntry");
        } else if (clazz.equals(CommentEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.CommentEntry");
        } else if (clazz.equals(ClassificationInfoEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.ClassificationInfoEntry");
        } else if (clazz.equals(ChatRoomMemberEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.ChatRoomMemberEntry");
        } else if (clazz.equals(ChatRoomEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.ChatRoomEntry");
        } else if (clazz.equals(BusinessUnitEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.BusinessUnitEntry");
        } else {
            // Reached for any class without a branch above, including the superclass of an
            // unmanaged object. A new model class needs its own branch here. Without one, an
            // embedded update on it reports a missing proxy instead of the not-embedded error.
            throw RealmProxyMediator.getMissingProxyClassException(clazz);
        }
    }

    /**
     * This set and the chain in updateEmbeddedObject must list the same classes. A class present
     * here but absent from the chain falls through to the missing-proxy exception.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Fixed to true, so this module always reports that its model classes went through the Realm
     * bytecode transformer. That transformer routes field access on managed objects through the
     * proxy accessors.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
