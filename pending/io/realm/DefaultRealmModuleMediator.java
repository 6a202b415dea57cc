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
import io.realm.internal.RealmProxyMediator;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * This mediator extends RealmProxyMediator and is marked as a Realm module. Its model classes are
 * fixed once, when the class is initialised, and never change afterwards.
 */
@RealmModule
class DefaultRealmModuleMediator extends io.realm.internal.RealmProxyMediator {

    // All model classes managed by this module
    private static final Set<Class<? extends RealmModel>> modelClasses;
    static {
        // Sized for the 60 classes added below. Adding a class needs no change here because the
        // set grows on its own, and since a HashSet keeps no order, the order of the add calls
        // below has no effect.
        Set<Class<? extends RealmModel>> modelClassList = new HashSet<Class<? extends RealmModel>>(60);
        // Each entry must be a RealmModel subtype, which the set's element type checks at compile
        // time. Adding a class that is already present leaves the set unchanged, so a duplicate
        // line is silently absorbed rather than counted twice.
        modelClassList.add(OversizesPositionEntry.class);
        modelClassList.add(OversizesHeadEntry.class);
        modelClassList.add(TimeEventEntry.class);
        modelClassList.add(WorkingOrderFilterEntry.class);
        modelClassList.add(WOColorIndicatorEntry.class);
        modelClassList.add(WorkflowAutomation.class);
        modelClassList.add(DefaultDocumentChild.class);
        modelClassList.add(DefaultDocument.class);
        modelClassList.add(VehicleStateEntry.class);
        modelClassList.add(VehicleInfoEntry.class);
        modelClassList.add(ScaffoldEntry.class);
        modelClassList.add(MeasurementEntry.class);
        modelClassList.add(LabelEntry.class);
        modelClassList.add(TaxEntry.class);
        modelClassList.add(PositionEntry.class);
        modelClassList.add(InvoiceMediaEntry.class);
        modelClassList.add(InvoiceEntry.class);
        modelClassList.add(PrintOptionEntry.class);
        modelClassList.add(DynamicDocumentationTemplateEntry.class);
        modelClassList.add(DynamicDocumentationSchemaEntry.class);
        modelClassList.add(DynamicDocumentationEntry.class);
        modelClassList.add(DocumentEntry.class);
        modelClassList.add(WorkingOrderFileEntry.class);
        modelClassList.add(WorkingOrderEntry.class);
        modelClassList.add(TimeTrackEvent.class);
        modelClassList.add(TeamResourceEntry.class);
        modelClassList.add(TeamEntry.class);
        modelClassList.add(TaskEntry.class);
        modelClassList.add(SecurityBoxStateEntry.class);
        modelClassList.add(SecurityBoxEntry.class);
        modelClassList.add(SecurityAdviceEntry.class);
        modelClassList.add(ScoreboardListEntry.class);
        modelClassList.add(ScoreboardDetailEntry.class);
        modelClassList.add(ResourceEntry.class);
        modelClassList.add(QuotationRequestEntry.class);
        modelClassList.add(QrCodeEntry.class);
        modelClassList.add(ProjectQrCodeEntry.class);
        modelClassList.add(ProjectEntry.class);
        modelClassList.add(ProfilePictureEntry.class);
        modelClassList.add(PrincipalEntry.class);
        modelClassList.add(PhotoRankingEntry.class);
        modelClassList.add(PhotoEntry.class);
        modelClassList.add(PermissionGroup.class);
        modelClassList.add(PerformanceIndicatorEntry.class);
        modelClassList.add(PartnerRelationEntry.class);
        modelClassList.add(ParticipantEntry.class);
        modelClassList.add(OAuthToken.class);
        modelClassList.add(LiveTickerEntry.class);
        modelClassList.add(FeedbackIssueEntry.class);
        modelClassList.add(FeedbackCommentEntry.class);
        modelClassList.add(EmployeeEntry.class);
        modelClassList.add(DeliveryNoteEntry.class);
        modelClassList.add(CustomerEntry.class);
        modelClassList.add(ContactPersonEntry.class);
        modelClassList.add(ContactEventEntry.class);
        modelClassList.add(CommentEntry.class);
        modelClassList.add(ClassificationInfoEntry.class);
        modelClassList.add(ChatRoomMemberEntry.class);
        modelClassList.add(ChatRoomEntry.class);
        modelClassList.add(BusinessUnitEntry.class);
        // The wrapper makes the published set read-only: any add or remove through modelClasses
        // throws UnsupportedOperationException. The wrapper is a view, not a copy, but
        // modelClassList is a local of this block, so nothing else holds a reference that could
        // change the contents later.
        modelClasses = Collections.unmodifiableSet(modelClassList);
    }

}
