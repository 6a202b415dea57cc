/*
 * Routes Realm operations for a fixed set of 60 model classes to each model's proxy class. A
 * static block builds a read-only set of them once, shared through getModelClasses. Most methods
 * turn their input (a Class, a simple name, or an object, read as its superclass when it is a
 * RealmObjectProxy) into a model class, match it by exact equality in an if-chain and act in the
 * one matching branch, usually through that proxy's static members. The chains are separate
 * copies, so a model change must be made in each chain, the set and the schema map.
 */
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
import io.realm.internal.RealmObjectProxy;
import java.util.Map;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.OsObjectSchemaInfo;
import java.util.HashMap;
import java.util.Collection;
import java.util.Iterator;
import io.realm.internal.Row;
import java.util.List;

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
        // The add calls run in the same order as the branches of every dispatch chain below, from
        // OversizesPositionEntry to BusinessUnitEntry. p keeps that relative order while leaving
        // some classes out. This alignment is for readers: it lets the set be checked against any
        // chain line by line, and nothing in the set's behaviour depends on it.
        modelClassList.add(OversizesHeadEntry.class);
        // Membership is by Class identity. A managed object's runtime class is a generated proxy
        // class, which is not in this set, so code that holds an object must map a
        // RealmObjectProxy to its superclass before comparing it with these classes. copyOrUpdate,
        // q, r, s and t all take that step before their chains; createDetachedCopy and
        // updateEmbeddedObject always take the superclass.
        modelClassList.add(TimeEventEntry.class);
        modelClassList.add(WorkingOrderFilterEntry.class);
        modelClassList.add(WOColorIndicatorEntry.class);
        modelClassList.add(WorkflowAutomation.class);
        modelClassList.add(DefaultDocumentChild.class);
        modelClassList.add(DefaultDocument.class);
        modelClassList.add(VehicleStateEntry.class);
        modelClassList.add(VehicleInfoEntry.class);
        // Every class added here also needs a branch of its own in each dispatch chain. If a class
        // is in this set but not in u, u throws instead of returning false. If it is not in v, v
        // throws instead of building a proxy. If it is not in updateEmbeddedObject, that method
        // throws the missing-proxy exception instead of the not-embedded one. In each case
        // getModelClasses still lists the class.
        modelClassList.add(ScaffoldEntry.class);
        modelClassList.add(MeasurementEntry.class);
        modelClassList.add(LabelEntry.class);
        modelClassList.add(TaxEntry.class);
        modelClassList.add(PositionEntry.class);
        modelClassList.add(InvoiceMediaEntry.class);
        // Adding a class here does not make it resolvable by name. getClazzImpl and n match on
        // string literals of their own, and getExpectedObjectSchemaInfoMap has its own list of put
        // calls, so each of them has to be extended separately. The set, those two methods and the
        // schema map hold the same 60 classes at present.
        modelClassList.add(InvoiceEntry.class);
        modelClassList.add(PrintOptionEntry.class);
        modelClassList.add(DynamicDocumentationTemplateEntry.class);
        modelClassList.add(DynamicDocumentationSchemaEntry.class);
        modelClassList.add(DynamicDocumentationEntry.class);
        modelClassList.add(DocumentEntry.class);
        modelClassList.add(WorkingOrderFileEntry.class);
        modelClassList.add(WorkingOrderEntry.class);
        // The Java language runs this block once, during class initialization, and makes other
        // threads that use the class wait until it has finished. No method of this mediator can
        // therefore observe a partly filled set, and no locking is needed around the set
        // afterwards, since nothing writes to it again.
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
        // After this block nothing writes to modelClasses again. The field is final and the set it
        // holds rejects changes, so the 60 classes present when the block ends are the only ones
        // any caller of getModelClasses will ever see, for the whole life of the class.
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
        // This 60th add matches the last branch of every chain, the last put in
        // getExpectedObjectSchemaInfoMap and the last term of p, so all of these lists end at
        // BusinessUnitEntry. A model placed at the end of one list and elsewhere in another still
        // works, because no list depends on order, but the lists then no longer line up for a
        // reader.
        modelClassList.add(BusinessUnitEntry.class);
        // The wrapper makes the published set read-only: any add or remove through modelClasses
        // throws UnsupportedOperationException. The wrapper is a view, not a copy, but
        // modelClassList is a local of this block, so nothing else holds a reference that could
        // change the contents later.
        modelClasses = Collections.unmodifiableSet(modelClassList);
    }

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
        // Two kinds of object reach this branch for OversizesHeadEntry: a managed object whose
        // proxy's superclass is OversizesHeadEntry, and an unmanaged object whose own class is
        // OversizesHeadEntry. Both reach the same proxy member with the same arguments. Any
        // difference between handling a managed object and an unmanaged one is made inside that
        // member, not in this method.
        if (clazz.equals(OversizesHeadEntry.class)) {
            // (E) is an unchecked cast and is not verified at runtime. It holds because the value
            // is already a clazz instance, and clazz is the model class of realmObject, whose
            // static type is E.
            return (E) clazz.cast(de_velnenia_scaffolding_app_ui_measurements_OversizesHeadEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_ui_measurements_OversizesHeadEntryRealmProxy.OversizesHeadEntryColumnInfo) realm.J().i(OversizesHeadEntry.class), (OversizesHeadEntry) realmObject, update, cache, flags));
        }
        // TimeEventEntry is one of five models whose proxy is called with e here: TimeEventEntry,
        // VehicleStateEntry, DynamicDocumentationEntry, TimeTrackEvent and ProfilePictureEntry.
        // The same five use n in q and in the first chain of r, and o in the second chain of r.
        // They use r in s and in the first chain of t, and t in the second chain of t. Together
        // these are referred to below as the e group.
        if (clazz.equals(TimeEventEntry.class)) {
            // The static method name is not the same on every proxy. It is e here, d on most
            // branches, and f, g, j or l on others. Copying a neighbouring branch for a new model
            // can carry over a name that does not fit that model's proxy class.
            return (E) clazz.cast(de_velnenia_scaffolding_app_ui_hoursoverview_model_TimeEventEntryRealmProxy.e(realm, (de_velnenia_scaffolding_app_ui_hoursoverview_model_TimeEventEntryRealmProxy.TimeEventEntryColumnInfo) realm.J().i(TimeEventEntry.class), (TimeEventEntry) realmObject, update, cache, flags));
        }
        // No branch is ever reached with a null realmObject. A null is not a RealmObjectProxy, so
        // the class lookup above calls getClass() on it and throws NullPointerException before the
        // first equals test runs. None of update, cache or flags is looked at before that point.
        if (clazz.equals(WorkingOrderFilterEntry.class)) {
            // realm is first dereferenced inside the matching branch, by the J().i lookup. A null
            // realm therefore gets through every class test and fails only once a branch has
            // matched. An unlisted class with a null realm still ends at the throw below, because
            // no branch uses realm before its test matches.
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_workingorderfilter_WorkingOrderFilterEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_workingorderfilter_WorkingOrderFilterEntryRealmProxy.WorkingOrderFilterEntryColumnInfo) realm.J().i(WorkingOrderFilterEntry.class), (WorkingOrderFilterEntry) realmObject, update, cache, flags));
        }
        // Every branch passes its arguments in the same order: realm, the cast lookup result, the
        // object cast to its model type, and then update, cache and flags exactly as received.
        // Only the second argument is computed here. It is fetched anew on each call from realm
        // and this branch's Class literal, and nothing from an earlier call is reused.
        if (clazz.equals(WOColorIndicatorEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_workingordercolorindicator_WOColorIndicatorEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_workingordercolorindicator_WOColorIndicatorEntryRealmProxy.WOColorIndicatorEntryColumnInfo) realm.J().i(WOColorIndicatorEntry.class), (WOColorIndicatorEntry) realmObject, update, cache, flags));
        }
        // The model's Class literal appears twice in every branch, once in the equals test and
        // once in the J().i lookup. The test decides which branch runs, and the literal in the
        // lookup decides what is fetched for the ColumnInfo cast. A copied branch must have both
        // literals changed, together with the proxy class name in the call and in the ColumnInfo
        // type, and the object cast.
        if (clazz.equals(WorkflowAutomation.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_workflowautomation_WorkflowAutomationRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_workflowautomation_WorkflowAutomationRealmProxy.WorkflowAutomationColumnInfo) realm.J().i(WorkflowAutomation.class), (WorkflowAutomation) realmObject, update, cache, flags));
        }
        if (clazz.equals(DefaultDocumentChild.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_workflowautomation_DefaultDocumentChildRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_workflowautomation_DefaultDocumentChildRealmProxy.DefaultDocumentChildColumnInfo) realm.J().i(DefaultDocumentChild.class), (DefaultDocumentChild) realmObject, update, cache, flags));
        }
        // This chain is written as separate if statements, while createColumnInfo uses else-if.
        // The effect is the same: every branch here returns, so once a test matches, no later test
        // runs and no second proxy can be called for the same object.
        if (clazz.equals(DefaultDocument.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_workflowautomation_DefaultDocumentRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_workflowautomation_DefaultDocumentRealmProxy.DefaultDocumentColumnInfo) realm.J().i(DefaultDocument.class), (DefaultDocument) realmObject, update, cache, flags));
        }
        // VehicleStateEntry is in the e group, while its neighbour VehicleInfoEntry is called with
        // d. In q they differ again, n against l, and in s, r against o. The two vehicle branches
        // are not copies of each other in any of the object chains, even though the models share a
        // package.
        if (clazz.equals(VehicleStateEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_vehicles_VehicleStateEntryRealmProxy.e(realm, (de_velnenia_scaffolding_app_database_vehicles_VehicleStateEntryRealmProxy.VehicleStateEntryColumnInfo) realm.J().i(VehicleStateEntry.class), (VehicleStateEntry) realmObject, update, cache, flags));
        }
        // VehicleInfoEntry follows the pattern most models share: d here, l in q and in the first
        // chain of r, and n in the second chain of r. It then uses o in s and in the first chain
        // of t, and r in the second chain of t. Twelve models depart from this pattern and the
        // other 48 follow it exactly; below it is called the common pattern.
        if (clazz.equals(VehicleInfoEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_vehicles_VehicleInfoEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_vehicles_VehicleInfoEntryRealmProxy.VehicleInfoEntryColumnInfo) realm.J().i(VehicleInfoEntry.class), (VehicleInfoEntry) realmObject, update, cache, flags));
        }
        // ScaffoldEntry is one of three models called with g here, with ProjectEntry and
        // LiveTickerEntry. The same three use r in q and in the first chain of r, and t in the
        // second chain of r. They use u in s and in the first chain of t, and w in the second
        // chain of t. Below they are called the g group.
        if (clazz.equals(ScaffoldEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_scaffolds_ScaffoldEntryRealmProxy.g(realm, (de_velnenia_scaffolding_app_database_scaffolds_ScaffoldEntryRealmProxy.ScaffoldEntryColumnInfo) realm.J().i(ScaffoldEntry.class), (ScaffoldEntry) realmObject, update, cache, flags));
        }
        // MeasurementEntry shares the scaffolds package with ScaffoldEntry but not its member
        // names. It is called with d where ScaffoldEntry uses g, so a proxy's letters cannot be
        // inferred from the package of its model or from the branch next to it.
        if (clazz.equals(MeasurementEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_scaffolds_MeasurementEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_scaffolds_MeasurementEntryRealmProxy.MeasurementEntryColumnInfo) realm.J().i(MeasurementEntry.class), (MeasurementEntry) realmObject, update, cache, flags));
        }
        // Nothing in this method reads update. True and false both go to the proxy unchanged, and
        // this chain picks the same branch for either value. Whatever difference the flag makes
        // comes from the member that receives it.
        if (clazz.equals(LabelEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_labels_LabelEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_labels_LabelEntryRealmProxy.LabelEntryColumnInfo) realm.J().i(LabelEntry.class), (LabelEntry) realmObject, update, cache, flags));
        }
        // cache is the caller's Map instance and goes to every branch without a copy. Any entries
        // the proxy member puts into it are still there for the caller after this method returns.
        // A caller that passes the same map to several calls shares those entries across all of
        // them.
        if (clazz.equals(TaxEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_invoices_TaxEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_invoices_TaxEntryRealmProxy.TaxEntryColumnInfo) realm.J().i(TaxEntry.class), (TaxEntry) realmObject, update, cache, flags));
        }
        // flags is the caller's Set and is passed on without a check. An empty set and a null both
        // get through this method unchanged, and how either is treated depends on the proxy member
        // alone.
        if (clazz.equals(PositionEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_invoices_PositionEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_invoices_PositionEntryRealmProxy.PositionEntryColumnInfo) realm.J().i(PositionEntry.class), (PositionEntry) realmObject, update, cache, flags));
        }
        // InvoiceMediaEntry is called with d, although InvoiceEntry, one branch below, is called
        // with f. Models from the same invoices package do not share a member name. TaxEntry and
        // PositionEntry, the other two invoice models, follow the common pattern.
        if (clazz.equals(InvoiceMediaEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_invoices_InvoiceMediaEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_invoices_InvoiceMediaEntryRealmProxy.InvoiceMediaEntryColumnInfo) realm.J().i(InvoiceMediaEntry.class), (InvoiceMediaEntry) realmObject, update, cache, flags));
        }
        // InvoiceEntry and WorkingOrderEntry are the two models called with f here. Both use o in
        // q and in the first chain of r, and r in the second chain of r. They use t in s and in
        // the first chain of t, and u in the second chain of t. Below they are called the f group.
        if (clazz.equals(InvoiceEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_invoices_InvoiceEntryRealmProxy.f(realm, (de_velnenia_scaffolding_app_database_invoices_InvoiceEntryRealmProxy.InvoiceEntryColumnInfo) realm.J().i(InvoiceEntry.class), (InvoiceEntry) realmObject, update, cache, flags));
        }
        // Four of the five documentation models use d here: PrintOptionEntry, the template entry,
        // the schema entry and DocumentEntry. Only DynamicDocumentationEntry, three branches
        // below, is called with e, as a member of the e group.
        if (clazz.equals(PrintOptionEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_documentation_PrintOptionEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_documentation_PrintOptionEntryRealmProxy.PrintOptionEntryColumnInfo) realm.J().i(PrintOptionEntry.class), (PrintOptionEntry) realmObject, update, cache, flags));
        }
        // The long name changes nothing about dispatch. DynamicDocumentationTemplateEntry is
        // matched by a single equals test like any short name, and its proxy and ColumnInfo names
        // are built from the package path and class name in the same way as every other model's.
        if (clazz.equals(DynamicDocumentationTemplateEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationTemplateEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationTemplateEntryRealmProxy.DynamicDocumentationTemplateEntryColumnInfo) realm.J().i(DynamicDocumentationTemplateEntry.class), (DynamicDocumentationTemplateEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(DynamicDocumentationSchemaEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationSchemaEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationSchemaEntryRealmProxy.DynamicDocumentationSchemaEntryColumnInfo) realm.J().i(DynamicDocumentationSchemaEntry.class), (DynamicDocumentationSchemaEntry) realmObject, update, cache, flags));
        }
        // DynamicDocumentationEntry is the documentation model in the e group, alongside
        // TimeEventEntry, VehicleStateEntry, TimeTrackEvent and ProfilePictureEntry. The
        // documentation branches on either side of it use d.
        if (clazz.equals(DynamicDocumentationEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationEntryRealmProxy.e(realm, (de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationEntryRealmProxy.DynamicDocumentationEntryColumnInfo) realm.J().i(DynamicDocumentationEntry.class), (DynamicDocumentationEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(DocumentEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_documentation_DocumentEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_documentation_DocumentEntryRealmProxy.DocumentEntryColumnInfo) realm.J().i(DocumentEntry.class), (DocumentEntry) realmObject, update, cache, flags));
        }
        // WorkingOrderFileEntry is the first model from the database package itself, so from here
        // on the proxy and ColumnInfo names have no sub-package segment. It uses d, while
        // WorkingOrderEntry, one branch below, uses f.
        if (clazz.equals(WorkingOrderFileEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_WorkingOrderFileEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_WorkingOrderFileEntryRealmProxy.WorkingOrderFileEntryColumnInfo) realm.J().i(WorkingOrderFileEntry.class), (WorkingOrderFileEntry) realmObject, update, cache, flags));
        }
        // WorkingOrderEntry is in the f group with InvoiceEntry. The two branches are seven
        // positions apart, at 17 and 24, so the shared pattern cannot be seen from neighbouring
        // branches. It shows only when the same class is compared across chains.
        if (clazz.equals(WorkingOrderEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_WorkingOrderEntryRealmProxy.f(realm, (de_velnenia_scaffolding_app_database_WorkingOrderEntryRealmProxy.WorkingOrderEntryColumnInfo) realm.J().i(WorkingOrderEntry.class), (WorkingOrderEntry) realmObject, update, cache, flags));
        }
        // TimeTrackEvent uses e, the same letter as TimeEventEntry from the ui package. The two
        // models have separate proxy classes, so e here is a member name that two classes share,
        // not one method that serves both.
        if (clazz.equals(TimeTrackEvent.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_TimeTrackEventRealmProxy.e(realm, (de_velnenia_scaffolding_app_database_TimeTrackEventRealmProxy.TimeTrackEventColumnInfo) realm.J().i(TimeTrackEvent.class), (TimeTrackEvent) realmObject, update, cache, flags));
        }
        // TeamResourceEntry follows the common pattern with d, while TeamEntry, one branch below,
        // is called with j. The two have separate proxy classes even though their names share the
        // Team prefix.
        if (clazz.equals(TeamResourceEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_TeamResourceEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_TeamResourceEntryRealmProxy.TeamResourceEntryColumnInfo) realm.J().i(TeamResourceEntry.class), (TeamResourceEntry) realmObject, update, cache, flags));
        }
        // TeamEntry is the only model called with j here, and it has names of its own in the other
        // chains as well: t in q and in the first chain of r, u in the second chain of r, w in s
        // and in the first chain of t, and x in the second chain of t. No other model uses any of
        // these letters at the same place.
        if (clazz.equals(TeamEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_TeamEntryRealmProxy.j(realm, (de_velnenia_scaffolding_app_database_TeamEntryRealmProxy.TeamEntryColumnInfo) realm.J().i(TeamEntry.class), (TeamEntry) realmObject, update, cache, flags));
        }
        // TaskEntry is reached after 27 failed tests. Each failed test is a single Class.equals
        // call, which compares identity, so a late branch costs only comparisons and does no other
        // work before its proxy call.
        if (clazz.equals(TaskEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_TaskEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_TaskEntryRealmProxy.TaskEntryColumnInfo) realm.J().i(TaskEntry.class), (TaskEntry) realmObject, update, cache, flags));
        }
        // SecurityBoxStateEntry, SecurityBoxEntry and SecurityAdviceEntry all follow the common d
        // pattern. These three branches differ only in the class names they carry, so each can be
        // checked against its neighbours by name alone.
        if (clazz.equals(SecurityBoxStateEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_SecurityBoxStateEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_SecurityBoxStateEntryRealmProxy.SecurityBoxStateEntryColumnInfo) realm.J().i(SecurityBoxStateEntry.class), (SecurityBoxStateEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(SecurityBoxEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_SecurityBoxEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_SecurityBoxEntryRealmProxy.SecurityBoxEntryColumnInfo) realm.J().i(SecurityBoxEntry.class), (SecurityBoxEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(SecurityAdviceEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_SecurityAdviceEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_SecurityAdviceEntryRealmProxy.SecurityAdviceEntryColumnInfo) realm.J().i(SecurityAdviceEntry.class), (SecurityAdviceEntry) realmObject, update, cache, flags));
        }
        // ScoreboardListEntry and ScoreboardDetailEntry both use d. Each is matched by its own
        // exact test, so a detail entry is never handled by the list entry's proxy, and a list
        // entry never by the detail entry's.
        if (clazz.equals(ScoreboardListEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_ScoreboardListEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_ScoreboardListEntryRealmProxy.ScoreboardListEntryColumnInfo) realm.J().i(ScoreboardListEntry.class), (ScoreboardListEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(ScoreboardDetailEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_ScoreboardDetailEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_ScoreboardDetailEntryRealmProxy.ScoreboardDetailEntryColumnInfo) realm.J().i(ScoreboardDetailEntry.class), (ScoreboardDetailEntry) realmObject, update, cache, flags));
        }
        // ResourceEntry is tested after TeamResourceEntry. The order has no effect on which branch
        // runs, because the two Class objects are distinct and equals on Class never matches a
        // different class, whatever their names have in common.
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
        // ProjectEntry is in the g group with ScaffoldEntry and LiveTickerEntry, while
        // ProjectQrCodeEntry just above follows the common d pattern. The two project models share
        // a name prefix but no member letters.
        if (clazz.equals(ProjectEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_ProjectEntryRealmProxy.g(realm, (de_velnenia_scaffolding_app_database_ProjectEntryRealmProxy.ProjectEntryColumnInfo) realm.J().i(ProjectEntry.class), (ProjectEntry) realmObject, update, cache, flags));
        }
        // ProfilePictureEntry is the last member of the e group. The group's five branches are
        // spread from the third position to this thirty-ninth one, so none of them can be
        // recognised from its neighbours alone.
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
        // PermissionGroup is one of the models whose name has no Entry suffix, and it follows the
        // common d pattern. The suffix has no bearing on which member is called.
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
        // OAuthToken follows the common d pattern. Its branch receives the same update, cache and
        // flags as any other model, and this method handles it no differently from the rest.
        if (clazz.equals(OAuthToken.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_OAuthTokenRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_OAuthTokenRealmProxy.OAuthTokenColumnInfo) realm.J().i(OAuthToken.class), (OAuthToken) realmObject, update, cache, flags));
        }
        // LiveTickerEntry is the third and last member of the g group. Its neighbours OAuthToken
        // and FeedbackIssueEntry both use d.
        if (clazz.equals(LiveTickerEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_LiveTickerEntryRealmProxy.g(realm, (de_velnenia_scaffolding_app_database_LiveTickerEntryRealmProxy.LiveTickerEntryColumnInfo) realm.J().i(LiveTickerEntry.class), (LiveTickerEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(FeedbackIssueEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_FeedbackIssueEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_FeedbackIssueEntryRealmProxy.FeedbackIssueEntryColumnInfo) realm.J().i(FeedbackIssueEntry.class), (FeedbackIssueEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(FeedbackCommentEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_FeedbackCommentEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_FeedbackCommentEntryRealmProxy.FeedbackCommentEntryColumnInfo) realm.J().i(FeedbackCommentEntry.class), (FeedbackCommentEntry) realmObject, update, cache, flags));
        }
        // EmployeeEntry and the models after it down to ContactPersonEntry all use d. The branch
        // after those, ContactEventEntry, is the last one in this chain with a different letter.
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
        // ContactEventEntry is the only model called with l here, a letter that in q names the
        // single-object member of the common proxies. Its own names elsewhere are u in q and in
        // the first chain of r, w in the second chain of r, x in s and in the first chain of t,
        // and y in the second chain of t.
        if (clazz.equals(ContactEventEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_ContactEventEntryRealmProxy.l(realm, (de_velnenia_scaffolding_app_database_ContactEventEntryRealmProxy.ContactEventEntryColumnInfo) realm.J().i(ContactEventEntry.class), (ContactEventEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(CommentEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_CommentEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_CommentEntryRealmProxy.CommentEntryColumnInfo) realm.J().i(CommentEntry.class), (CommentEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(ClassificationInfoEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_ClassificationInfoEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_ClassificationInfoEntryRealmProxy.ClassificationInfoEntryColumnInfo) realm.J().i(ClassificationInfoEntry.class), (ClassificationInfoEntry) realmObject, update, cache, flags));
        }
        // ChatRoomMemberEntry is tested before ChatRoomEntry. Exact equality keeps each model on
        // its own branch, so swapping the two tests would change nothing.
        if (clazz.equals(ChatRoomMemberEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_ChatRoomMemberEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_ChatRoomMemberEntryRealmProxy.ChatRoomMemberEntryColumnInfo) realm.J().i(ChatRoomMemberEntry.class), (ChatRoomMemberEntry) realmObject, update, cache, flags));
        }
        if (clazz.equals(ChatRoomEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxy.ChatRoomEntryColumnInfo) realm.J().i(ChatRoomEntry.class), (ChatRoomEntry) realmObject, update, cache, flags));
        }
        // BusinessUnitEntry is matched only after 59 failed tests. A class that is not listed runs
        // all 60 tests before reaching the throw below.
        if (clazz.equals(BusinessUnitEntry.class)) {
            return (E) clazz.cast(de_velnenia_scaffolding_app_database_BusinessUnitEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_BusinessUnitEntryRealmProxy.BusinessUnitEntryColumnInfo) realm.J().i(BusinessUnitEntry.class), (BusinessUnitEntry) realmObject, update, cache, flags));
        }
        // Reached for every class without a branch above. This covers a model class with no
        // matching branch here, a subclass of a listed model, and a proxy whose direct superclass
        // is not listed. No path returns normally from this point; what is thrown is whatever
        // RealmProxyMediator.i produces from clazz.
        throw RealmProxyMediator.i(clazz);
    }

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
            // schemaInfo is only forwarded; this method never reads it. A null schemaInfo
            // therefore gets past every test here and reaches the proxy exactly as it was passed.
            return de_velnenia_scaffolding_app_ui_measurements_OversizesHeadEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(TimeEventEntry.class)) {
            // Every branch in this chain calls a member named createColumnInfo. The differing
            // letters seen for TimeEventEntry in copyOrUpdate and the object chains do not occur
            // here, so a new branch here differs from its neighbours only in the class name and
            // the proxy name.
            return de_velnenia_scaffolding_app_ui_hoursoverview_model_TimeEventEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(WorkingOrderFilterEntry.class)) {
            // The sub-packages (workingorderfilter, workingordercolorindicator,
            // workflowautomation, vehicles, scaffolds, labels, invoices, documentation) keep their
            // package path in the proxy name, so two models with the same simple name in different
            // packages would still map to distinct proxies.
            return de_velnenia_scaffolding_app_database_workingorderfilter_WorkingOrderFilterEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(WOColorIndicatorEntry.class)) {
            // The proxy's result is returned with the static type ColumnInfo. Whatever narrower
            // type the proxy declares is widened without a check, and this method tests neither
            // the concrete type nor whether the result is null.
            return de_velnenia_scaffolding_app_database_workingordercolorindicator_WOColorIndicatorEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(WorkflowAutomation.class)) {
            // No result is kept between calls. Each branch reads schemaInfo through its proxy
            // every time it runs, so asking twice for the same class calls the same proxy member
            // twice.
            return de_velnenia_scaffolding_app_database_workflowautomation_WorkflowAutomationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(DefaultDocumentChild.class)) {
            return de_velnenia_scaffolding_app_database_workflowautomation_DefaultDocumentChildRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(DefaultDocument.class)) {
            // clazz is the receiver of every test in this chain. A null clazz that checkClass lets
            // through therefore throws NullPointerException at the first equals call, not the
            // missing-proxy exception at the end.
            return de_velnenia_scaffolding_app_database_workflowautomation_DefaultDocumentRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(VehicleStateEntry.class)) {
            // VehicleStateEntry, which has its own letters in copyOrUpdate and the object chains,
            // is handled here exactly like VehicleInfoEntry below. Only the class name and the
            // proxy name differ.
            return de_velnenia_scaffolding_app_database_vehicles_VehicleStateEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(VehicleInfoEntry.class)) {
            return de_velnenia_scaffolding_app_database_vehicles_VehicleInfoEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ScaffoldEntry.class)) {
            // ScaffoldEntry's proxy is reached through createColumnInfo here, while copyOrUpdate
            // reaches the same proxy class through g. Both are static members of one proxy class.
            return de_velnenia_scaffolding_app_database_scaffolds_ScaffoldEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(MeasurementEntry.class)) {
            return de_velnenia_scaffolding_app_database_scaffolds_MeasurementEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(LabelEntry.class)) {
            return de_velnenia_scaffolding_app_database_labels_LabelEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(TaxEntry.class)) {
            // TaxEntry is the fourteenth class tested, so its branch runs after 13 failed
            // comparisons. A later model such as BusinessUnitEntry runs only after 59.
            return de_velnenia_scaffolding_app_database_invoices_TaxEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(PositionEntry.class)) {
            return de_velnenia_scaffolding_app_database_invoices_PositionEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(InvoiceMediaEntry.class)) {
            return de_velnenia_scaffolding_app_database_invoices_InvoiceMediaEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(InvoiceEntry.class)) {
            // The argument's static type is OsSchemaInfo for every model, not a type specific to
            // one model. The compiler therefore cannot tell one schemaInfo from another, and each
            // proxy receives whatever object the caller supplied.
            return de_velnenia_scaffolding_app_database_invoices_InvoiceEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(PrintOptionEntry.class)) {
            return de_velnenia_scaffolding_app_database_documentation_PrintOptionEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(DynamicDocumentationTemplateEntry.class)) {
            return de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationTemplateEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(DynamicDocumentationSchemaEntry.class)) {
            return de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationSchemaEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(DynamicDocumentationEntry.class)) {
            // DynamicDocumentationEntry, which is in the e group elsewhere, takes the common
            // createColumnInfo path here like every other model.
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
            // TeamEntry, reached through j in copyOrUpdate and through t, u, w or x in the object
            // chains, is reached here through the same member name as every other proxy.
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
            // QrCodeEntry and ProjectQrCodeEntry are distinct classes, so each gets its column
            // layout from its own proxy, even though one simple name ends with the other.
            return de_velnenia_scaffolding_app_database_QrCodeEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ProjectQrCodeEntry.class)) {
            return de_velnenia_scaffolding_app_database_ProjectQrCodeEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ProjectEntry.class)) {
            // ProjectEntry is matched after 37 failed tests. ProjectQrCodeEntry, tested just
            // before, never catches it, since equality is exact.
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
            // LiveTickerEntry's branch calls createColumnInfo like all the others, although
            // copyOrUpdate reaches its proxy through g and q reaches it through r.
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
            // ContactEventEntry has its own letters in every object chain, but here it takes the
            // common createColumnInfo path.
            return de_velnenia_scaffolding_app_database_ContactEventEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(CommentEntry.class)) {
            return de_velnenia_scaffolding_app_database_CommentEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ClassificationInfoEntry.class)) {
            return de_velnenia_scaffolding_app_database_ClassificationInfoEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ChatRoomMemberEntry.class)) {
            return de_velnenia_scaffolding_app_database_ChatRoomMemberEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ChatRoomEntry.class)) {
            // ChatRoomEntry is tested after ChatRoomMemberEntry. Both tests are exact, so a
            // ChatRoomMemberEntry never reaches this branch, and a ChatRoomEntry never stops at
            // the one above.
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
            // cache here maps models to RealmObjectProxy.CacheData. In q, r, s and t the values
            // are Long, and in copyOrUpdate they are RealmObjectProxy, so a map built for any of
            // those methods cannot be passed to this one.
            return modelClass.cast(de_velnenia_scaffolding_app_ui_measurements_OversizesHeadEntryRealmProxy.createDetachedCopy((OversizesHeadEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(TimeEventEntry.class)) {
            // maxDepth is passed on as received, with no range check in this method. Zero, a
            // negative number or Integer.MAX_VALUE reaches the proxy unchanged, and any limit on
            // it is applied there.
            return modelClass.cast(de_velnenia_scaffolding_app_ui_hoursoverview_model_TimeEventEntryRealmProxy.createDetachedCopy((TimeEventEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(WorkingOrderFilterEntry.class)) {
            // modelClass already has the type Class<E> from the unchecked cast above, so
            // modelClass.cast returns E directly. copyOrUpdate holds a Class<?> and needs an extra
            // unchecked (E) on the same kind of result.
            return modelClass.cast(de_velnenia_scaffolding_app_database_workingorderfilter_WorkingOrderFilterEntryRealmProxy.createDetachedCopy((WorkingOrderFilterEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(WOColorIndicatorEntry.class)) {
            // Every branch calls a member named createDetachedCopy. Unlike copyOrUpdate, q, r, s
            // and t, this chain has no per-proxy letters to track, so a new branch differs only in
            // the class name and the proxy name.
            return modelClass.cast(de_velnenia_scaffolding_app_database_workingordercolorindicator_WOColorIndicatorEntryRealmProxy.createDetachedCopy((WOColorIndicatorEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(WorkflowAutomation.class)) {
            // The first argument is cast to the model type, not to the proxy type. The proxy
            // member receives it through that model type, even though its runtime class is the
            // proxy class.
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
            // VehicleInfoEntry's branch matches only when the object's direct superclass is
            // VehicleInfoEntry. Only one getSuperclass step is taken, so an object whose class
            // lies two levels below the model matches nothing here.
            return modelClass.cast(de_velnenia_scaffolding_app_database_vehicles_VehicleInfoEntryRealmProxy.createDetachedCopy((VehicleInfoEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(ScaffoldEntry.class)) {
            // ScaffoldEntry's proxy is reached by the common name here, although copyOrUpdate and
            // the object chains reach it through g, r, t, u and w.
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
            // Class.cast returns null for a null argument, so a null result from the proxy member
            // would pass through this cast to the caller. Any non-null result must be an
            // InvoiceEntry, or the cast throws ClassCastException here.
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
            // The starting depth is the literal 0 in every branch, so a caller cannot set another
            // starting depth through this method; only maxDepth is under the caller's control.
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
            // The same cache instance goes to whichever branch matches and is never cleared here.
            // Entries left by earlier calls that used the same map are still present when this
            // branch runs.
            return modelClass.cast(de_velnenia_scaffolding_app_database_TeamResourceEntryRealmProxy.createDetachedCopy((TeamResourceEntry) realmObject, 0, maxDepth, cache));
        } else if (modelClass.equals(TeamEntry.class)) {
            // TeamEntry has letters of its own in every object chain, but here it uses the common
            // name.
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
            // ProjectEntry is reached after 37 failed tests. The comparison of the superclass with
            // each listed class is the only work each test does.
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
            // ContactEventEntry is the last of the twelve models whose proxies use other letters
            // in the object chains. Its branch here looks like every other.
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
            // BusinessUnitEntry's branch runs after 59 failed tests. An object of an unlisted
            // class fails all 60 before reaching the else.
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
            // The class literal is written fully qualified, although the same class is imported
            // above. Both forms denote the same Class object, so the value returned is the one the
            // other methods compare against.
            return de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry.class;
        }
        // Each string tested here equals the literal n returns for the same class, so the two
        // methods invert each other over the 60 models. For example, n(OversizesHeadEntry.class)
        // returns "OversizesHeadEntry", and this branch turns that string back into
        // OversizesHeadEntry.class.
        if (className.equals("OversizesHeadEntry")) {
            return de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry.class;
        }
        // The name carries no package. "TimeEventEntry" resolves to the ui.hoursoverview.model
        // class only because no other listed model has that simple name.
        if (className.equals("TimeEventEntry")) {
            return de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry.class;
        }
        // className is the receiver of every test. A null name that gets past checkClassName
        // therefore throws NullPointerException at the first equals call instead of reaching the
        // missing-proxy exception.
        if (className.equals("WorkingOrderFilterEntry")) {
            return de.velnenia.scaffolding.app.database.workingorderfilter.WorkingOrderFilterEntry.class;
        }
        // WOColorIndicatorEntry starts with two capitals. "WoColorIndicatorEntry" differs in one
        // character, matches no branch and ends at the throw.
        if (className.equals("WOColorIndicatorEntry")) {
            return de.velnenia.scaffolding.app.database.workingordercolorindicator.WOColorIndicatorEntry.class;
        }
        // Only the plain simple name resolves. A proxy class name such as
        // "de_velnenia_scaffolding_app_database_workflowautomation_WorkflowAutomationRealmProxy",
        // or a fully qualified model name, matches none of these strings.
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
            // The value returned is the model class, never its proxy class. It is therefore one of
            // the classes in getModelClasses and one that the Class-based chains test against.
            return de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry.class;
        }
        if (className.equals("MeasurementEntry")) {
            return de.velnenia.scaffolding.app.database.scaffolds.MeasurementEntry.class;
        }
        // Whitespace counts: " LabelEntry" with a leading space is a different string and matches
        // nothing, because the name is compared exactly as passed.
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
        // "InvoiceEntry" and "InvoiceMediaEntry" share both their start and their end. The media
        // branch just above compares whole strings, so "InvoiceEntry" passes it and arrives here.
        if (className.equals("InvoiceEntry")) {
            return de.velnenia.scaffolding.app.database.invoices.InvoiceEntry.class;
        }
        if (className.equals("PrintOptionEntry")) {
            return de.velnenia.scaffolding.app.database.documentation.PrintOptionEntry.class;
        }
        // The three dynamic documentation names share the long prefix "DynamicDocumentation". Only
        // a full match selects any of them, so a shortened name such as "DynamicDocumentation"
        // reaches the throw.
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
        // "ResourceEntry" is a suffix of "TeamResourceEntry", but equals compares whole strings. A
        // lookup for "ResourceEntry" therefore passes this branch and stops at its own branch
        // further down.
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
        // "QrCodeEntry" is the tail of "ProjectQrCodeEntry", which is tested just after it. Each
        // name still resolves only to its own class.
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
        // "PhotoEntry" and "PhotoRankingEntry" share a prefix. The ranking branch just above does
        // not match "PhotoEntry", which arrives here.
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
        // OAuthToken is one of six names here without the Entry suffix, with WorkflowAutomation,
        // DefaultDocumentChild, DefaultDocument, TimeTrackEvent and PermissionGroup. The suffix
        // has no role in matching, which compares whole strings.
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
        // "ContactPersonEntry" and "ContactEventEntry" differ only in their middle word, and each
        // is matched by its own branch.
        if (className.equals("ContactPersonEntry")) {
            return de.velnenia.scaffolding.app.database.ContactPersonEntry.class;
        }
        if (className.equals("ContactEventEntry")) {
            return de.velnenia.scaffolding.app.database.ContactEventEntry.class;
        }
        // "CommentEntry" is a suffix of "FeedbackCommentEntry", which is tested earlier. That
        // branch does not match it, so "CommentEntry" reaches this one.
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
        // This is the 60th and last name tested. A name not on the list costs 60 comparisons
        // before the throw.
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
        // getExpectedObjectSchemaInfo is called anew for every model each time this method runs.
        // Nothing here keeps earlier results, so each call of this method builds a new map from 60
        // new proxy calls.
        map.put(de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry.class, de_velnenia_scaffolding_app_ui_measurements_OversizesHeadEntryRealmProxy.getExpectedObjectSchemaInfo());
        // This model sits in a ui.hoursoverview.model package rather than a database package. Its
        // proxy name follows the same path-to-underscore rule, so moving the class changes which
        // proxy it needs.
        map.put(de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry.class, de_velnenia_scaffolding_app_ui_hoursoverview_model_TimeEventEntryRealmProxy.getExpectedObjectSchemaInfo());
        // Keys are Class objects, whose equals is identity. A lookup with a proxy class or with a
        // subclass of a model finds no entry, so callers must look up by the model class itself.
        map.put(de.velnenia.scaffolding.app.database.workingorderfilter.WorkingOrderFilterEntry.class, de_velnenia_scaffolding_app_database_workingorderfilter_WorkingOrderFilterEntryRealmProxy.getExpectedObjectSchemaInfo());
        // The value put returns, the previous entry for that key, is ignored. Because all 60 keys
        // are distinct, that previous value is null on every put here.
        map.put(de.velnenia.scaffolding.app.database.workingordercolorindicator.WOColorIndicatorEntry.class, de_velnenia_scaffolding_app_database_workingordercolorindicator_WOColorIndicatorEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.workflowautomation.WorkflowAutomation.class, de_velnenia_scaffolding_app_database_workflowautomation_WorkflowAutomationRealmProxy.getExpectedObjectSchemaInfo());
        // The child and parent document models each get their own key, so both schemas are present
        // regardless of which one is registered first.
        map.put(de.velnenia.scaffolding.app.database.workflowautomation.DefaultDocumentChild.class, de_velnenia_scaffolding_app_database_workflowautomation_DefaultDocumentChildRealmProxy.getExpectedObjectSchemaInfo());
        // HashMap accepts null values. If a proxy returned null, its model would still get a key
        // here, mapped to null, rather than being left out or rejected.
        map.put(de.velnenia.scaffolding.app.database.workflowautomation.DefaultDocument.class, de_velnenia_scaffolding_app_database_workflowautomation_DefaultDocumentRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.vehicles.VehicleStateEntry.class, de_velnenia_scaffolding_app_database_vehicles_VehicleStateEntryRealmProxy.getExpectedObjectSchemaInfo());
        // The keys are exactly the 60 classes in modelClasses, so this map's key set and
        // getModelClasses hold the same classes, as separate collections.
        map.put(de.velnenia.scaffolding.app.database.vehicles.VehicleInfoEntry.class, de_velnenia_scaffolding_app_database_vehicles_VehicleInfoEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry.class, de_velnenia_scaffolding_app_database_scaffolds_ScaffoldEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.scaffolds.MeasurementEntry.class, de_velnenia_scaffolding_app_database_scaffolds_MeasurementEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.labels.LabelEntry.class, de_velnenia_scaffolding_app_database_labels_LabelEntryRealmProxy.getExpectedObjectSchemaInfo());
        // Unlike the dispatch chains, which touch only the proxy that matches, this method calls a
        // static member of all 60 proxy classes. One call of it therefore initializes every proxy
        // class not yet initialized.
        map.put(de.velnenia.scaffolding.app.database.invoices.TaxEntry.class, de_velnenia_scaffolding_app_database_invoices_TaxEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.invoices.PositionEntry.class, de_velnenia_scaffolding_app_database_invoices_PositionEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.invoices.InvoiceMediaEntry.class, de_velnenia_scaffolding_app_database_invoices_InvoiceMediaEntryRealmProxy.getExpectedObjectSchemaInfo());
        // InvoiceEntry's entry is put the same way as any other. The differing letters of its
        // proxy play no part here, since every proxy is reached through
        // getExpectedObjectSchemaInfo.
        map.put(de.velnenia.scaffolding.app.database.invoices.InvoiceEntry.class, de_velnenia_scaffolding_app_database_invoices_InvoiceEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.documentation.PrintOptionEntry.class, de_velnenia_scaffolding_app_database_documentation_PrintOptionEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationTemplateEntry.class, de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationTemplateEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationSchemaEntry.class, de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationSchemaEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationEntry.class, de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationEntryRealmProxy.getExpectedObjectSchemaInfo());
        // Each documentation model is keyed by its own class, so DocumentEntry and
        // DynamicDocumentationEntry never share an entry, although they share a package.
        map.put(de.velnenia.scaffolding.app.database.documentation.DocumentEntry.class, de_velnenia_scaffolding_app_database_documentation_DocumentEntryRealmProxy.getExpectedObjectSchemaInfo());
        // From here on the models sit directly in the database package, so their proxy names have
        // no subpackage segment before the class name.
        map.put(de.velnenia.scaffolding.app.database.WorkingOrderFileEntry.class, de_velnenia_scaffolding_app_database_WorkingOrderFileEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.WorkingOrderEntry.class, de_velnenia_scaffolding_app_database_WorkingOrderEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.TimeTrackEvent.class, de_velnenia_scaffolding_app_database_TimeTrackEventRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.TeamResourceEntry.class, de_velnenia_scaffolding_app_database_TeamResourceEntryRealmProxy.getExpectedObjectSchemaInfo());
        // The iteration order of the returned HashMap is not the order of these put calls, so code
        // that walks the map cannot rely on any order of models.
        map.put(de.velnenia.scaffolding.app.database.TeamEntry.class, de_velnenia_scaffolding_app_database_TeamEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.TaskEntry.class, de_velnenia_scaffolding_app_database_TaskEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.SecurityBoxStateEntry.class, de_velnenia_scaffolding_app_database_SecurityBoxStateEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.SecurityBoxEntry.class, de_velnenia_scaffolding_app_database_SecurityBoxEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.SecurityAdviceEntry.class, de_velnenia_scaffolding_app_database_SecurityAdviceEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.ScoreboardListEntry.class, de_velnenia_scaffolding_app_database_ScoreboardListEntryRealmProxy.getExpectedObjectSchemaInfo());
        // This method reads no field and holds no lock, so callers on different threads each build
        // their own map. Anything shared between them comes only from what the proxies return.
        map.put(de.velnenia.scaffolding.app.database.ScoreboardDetailEntry.class, de_velnenia_scaffolding_app_database_ScoreboardDetailEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.ResourceEntry.class, de_velnenia_scaffolding_app_database_ResourceEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.QuotationRequestEntry.class, de_velnenia_scaffolding_app_database_QuotationRequestEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.QrCodeEntry.class, de_velnenia_scaffolding_app_database_QrCodeEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.ProjectQrCodeEntry.class, de_velnenia_scaffolding_app_database_ProjectQrCodeEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.ProjectEntry.class, de_velnenia_scaffolding_app_database_ProjectEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.ProfilePictureEntry.class, de_velnenia_scaffolding_app_database_ProfilePictureEntryRealmProxy.getExpectedObjectSchemaInfo());
        // The keys are written fully qualified although the classes are imported. They are the
        // same Class objects the chains compare against.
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
        // Once returned, the map belongs to the caller, and this class keeps no reference to it.
        // getModelClasses, by contrast, gives every caller the same set.
        map.put(de.velnenia.scaffolding.app.database.FeedbackCommentEntry.class, de_velnenia_scaffolding_app_database_FeedbackCommentEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.EmployeeEntry.class, de_velnenia_scaffolding_app_database_EmployeeEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.DeliveryNoteEntry.class, de_velnenia_scaffolding_app_database_DeliveryNoteEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.CustomerEntry.class, de_velnenia_scaffolding_app_database_CustomerEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.ContactPersonEntry.class, de_velnenia_scaffolding_app_database_ContactPersonEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.ContactEventEntry.class, de_velnenia_scaffolding_app_database_ContactEventEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.CommentEntry.class, de_velnenia_scaffolding_app_database_CommentEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.ClassificationInfoEntry.class, de_velnenia_scaffolding_app_database_ClassificationInfoEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(de.velnenia.scaffolding.app.database.ChatRoomMemberEntry.class, de_velnenia_scaffolding_app_database_ChatRoomMemberEntryRealmProxy.getExpectedObjectSchemaInfo());
        // ChatRoomEntry is the 59th put. The next line brings the count to 60, the same number
        // used as the initial capacity above.
        map.put(de.velnenia.scaffolding.app.database.ChatRoomEntry.class, de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxy.getExpectedObjectSchemaInfo());
        // This is the last of the 60 entries. Its class must also be the last name resolved in
        // getClazzImpl, or a model could have a schema here but no name lookup, or the reverse.
        map.put(de.velnenia.scaffolding.app.database.BusinessUnitEntry.class, de_velnenia_scaffolding_app_database_BusinessUnitEntryRealmProxy.getExpectedObjectSchemaInfo());
        // Put calls never share a key, so the map ends with exactly 60 entries and no schema
        // replaces another.
        return map;
    }

    // Maps a model class to its simple class name; unknown classes throw.
    @Override
    public String n(Class<? extends RealmModel> clazz) {
        // Called before any comparison, so it runs for every class passed in, whether listed or
        // not.
        RealmProxyMediator.a(clazz);
        // Matching uses equals, so only the exact class hits a branch. A subclass of a listed
        // class falls through to the throw, while p would accept that same subclass. Each class
        // appears once, so the order of the branches has no effect on the result.
        if (clazz.equals(OversizesPositionEntry.class)) {
            // The names are string literals, not getSimpleName() calls. Renaming a model class
            // leaves the returned name unchanged until its literal here is edited too. For
            // example, WOColorIndicatorEntry yields "WOColorIndicatorEntry".
            return "OversizesPositionEntry";
        } else if (clazz.equals(OversizesHeadEntry.class)) {
            // Only the simple name is returned, without the package. updateEmbeddedObject, by
            // contrast, has a fully qualified name literal for each class.
            return "OversizesHeadEntry";
        } else if (clazz.equals(TimeEventEntry.class)) {
            // a runs before the chain for every argument. For an unlisted class the exception
            // comes from a if a throws, and otherwise from i after all 60 tests have failed.
            return "TimeEventEntry";
        } else if (clazz.equals(WorkingOrderFilterEntry.class)) {
            // A managed object's getClass() is its proxy class, which has no branch here. Passing
            // that instead of the model class leads to the throw, even for a listed model.
            return "WorkingOrderFilterEntry";
        } else if (clazz.equals(WOColorIndicatorEntry.class)) {
            return "WOColorIndicatorEntry";
        } else if (clazz.equals(WorkflowAutomation.class)) {
            // WorkflowAutomation yields "WorkflowAutomation". In every branch the literal is the
            // class's simple name letter for letter, and getClazzImpl accepts exactly that string.
            return "WorkflowAutomation";
        } else if (clazz.equals(DefaultDocumentChild.class)) {
            // DefaultDocumentChild and DefaultDocument return different literals, so their names
            // cannot collide, even though one begins with the other.
            return "DefaultDocumentChild";
        } else if (clazz.equals(DefaultDocument.class)) {
            return "DefaultDocument";
        } else if (clazz.equals(VehicleStateEntry.class)) {
            return "VehicleStateEntry";
        } else if (clazz.equals(VehicleInfoEntry.class)) {
            return "VehicleInfoEntry";
        } else if (clazz.equals(ScaffoldEntry.class)) {
            return "ScaffoldEntry";
        } else if (clazz.equals(MeasurementEntry.class)) {
            return "MeasurementEntry";
        } else if (clazz.equals(LabelEntry.class)) {
            return "LabelEntry";
        } else if (clazz.equals(TaxEntry.class)) {
            // TaxEntry yields "TaxEntry". Given to getClazzImpl, that string resolves to
            // de.velnenia.scaffolding.app.database.invoices.TaxEntry, the same Class object tested
            // here.
            return "TaxEntry";
        } else if (clazz.equals(PositionEntry.class)) {
            return "PositionEntry";
        } else if (clazz.equals(InvoiceMediaEntry.class)) {
            return "InvoiceMediaEntry";
        } else if (clazz.equals(InvoiceEntry.class)) {
            return "InvoiceEntry";
        } else if (clazz.equals(PrintOptionEntry.class)) {
            return "PrintOptionEntry";
        } else if (clazz.equals(DynamicDocumentationTemplateEntry.class)) {
            return "DynamicDocumentationTemplateEntry";
        } else if (clazz.equals(DynamicDocumentationSchemaEntry.class)) {
            return "DynamicDocumentationSchemaEntry";
        } else if (clazz.equals(DynamicDocumentationEntry.class)) {
            return "DynamicDocumentationEntry";
        } else if (clazz.equals(DocumentEntry.class)) {
            return "DocumentEntry";
        } else if (clazz.equals(WorkingOrderFileEntry.class)) {
            return "WorkingOrderFileEntry";
        } else if (clazz.equals(WorkingOrderEntry.class)) {
            return "WorkingOrderEntry";
        } else if (clazz.equals(TimeTrackEvent.class)) {
            // TimeTrackEvent yields "TimeTrackEvent", while TimeEventEntry from the ui package
            // yields "TimeEventEntry". The names differ, so a lookup by name never confuses the
            // two.
            return "TimeTrackEvent";
        } else if (clazz.equals(TeamResourceEntry.class)) {
            return "TeamResourceEntry";
        } else if (clazz.equals(TeamEntry.class)) {
            return "TeamEntry";
        } else if (clazz.equals(TaskEntry.class)) {
            return "TaskEntry";
        } else if (clazz.equals(SecurityBoxStateEntry.class)) {
            return "SecurityBoxStateEntry";
        } else if (clazz.equals(SecurityBoxEntry.class)) {
            return "SecurityBoxEntry";
        } else if (clazz.equals(SecurityAdviceEntry.class)) {
            return "SecurityAdviceEntry";
        } else if (clazz.equals(ScoreboardListEntry.class)) {
            return "ScoreboardListEntry";
        } else if (clazz.equals(ScoreboardDetailEntry.class)) {
            return "ScoreboardDetailEntry";
        } else if (clazz.equals(ResourceEntry.class)) {
            return "ResourceEntry";
        } else if (clazz.equals(QuotationRequestEntry.class)) {
            return "QuotationRequestEntry";
        } else if (clazz.equals(QrCodeEntry.class)) {
            return "QrCodeEntry";
        } else if (clazz.equals(ProjectQrCodeEntry.class)) {
            return "ProjectQrCodeEntry";
        } else if (clazz.equals(ProjectEntry.class)) {
            // ProjectEntry is reached after 37 failed tests. The returned literal is a constant,
            // so no string is built on each call.
            return "ProjectEntry";
        } else if (clazz.equals(ProfilePictureEntry.class)) {
            return "ProfilePictureEntry";
        } else if (clazz.equals(PrincipalEntry.class)) {
            return "PrincipalEntry";
        } else if (clazz.equals(PhotoRankingEntry.class)) {
            return "PhotoRankingEntry";
        } else if (clazz.equals(PhotoEntry.class)) {
            return "PhotoEntry";
        } else if (clazz.equals(PermissionGroup.class)) {
            return "PermissionGroup";
        } else if (clazz.equals(PerformanceIndicatorEntry.class)) {
            return "PerformanceIndicatorEntry";
        } else if (clazz.equals(PartnerRelationEntry.class)) {
            return "PartnerRelationEntry";
        } else if (clazz.equals(ParticipantEntry.class)) {
            return "ParticipantEntry";
        } else if (clazz.equals(OAuthToken.class)) {
            // OAuthToken yields "OAuthToken" with its mixed capitals kept exactly. A name made
            // from it by changing case would not resolve in getClazzImpl.
            return "OAuthToken";
        } else if (clazz.equals(LiveTickerEntry.class)) {
            return "LiveTickerEntry";
        } else if (clazz.equals(FeedbackIssueEntry.class)) {
            return "FeedbackIssueEntry";
        } else if (clazz.equals(FeedbackCommentEntry.class)) {
            return "FeedbackCommentEntry";
        } else if (clazz.equals(EmployeeEntry.class)) {
            return "EmployeeEntry";
        } else if (clazz.equals(DeliveryNoteEntry.class)) {
            return "DeliveryNoteEntry";
        } else if (clazz.equals(CustomerEntry.class)) {
            return "CustomerEntry";
        } else if (clazz.equals(ContactPersonEntry.class)) {
            return "ContactPersonEntry";
        } else if (clazz.equals(ContactEventEntry.class)) {
            return "ContactEventEntry";
        } else if (clazz.equals(CommentEntry.class)) {
            return "CommentEntry";
        } else if (clazz.equals(ClassificationInfoEntry.class)) {
            return "ClassificationInfoEntry";
        } else if (clazz.equals(ChatRoomMemberEntry.class)) {
            return "ChatRoomMemberEntry";
        } else if (clazz.equals(ChatRoomEntry.class)) {
            return "ChatRoomEntry";
        } else if (clazz.equals(BusinessUnitEntry.class)) {
            // BusinessUnitEntry is the 60th test. An unlisted class runs a, then all 60 equals
            // calls, before i is reached.
            return "BusinessUnitEntry";
        } else {
            // Every listed class returns a non-null literal, so n never returns null. Any other
            // class ends here, with the exception that i builds for it.
            throw RealmProxyMediator.i(clazz);
        }
    }

    // True when the class is, or extends, one of the model classes listed here.
    @Override
    public boolean p(Class<? extends RealmModel> clazz) {
        // This list is narrower than the one in n. VehicleInfoEntry, PositionEntry,
        // InvoiceMediaEntry, TimeTrackEvent, SecurityBoxStateEntry, ScoreboardListEntry,
        // ScoreboardDetailEntry, QrCodeEntry, PrincipalEntry, PhotoRankingEntry,
        // PerformanceIndicatorEntry, OAuthToken and FeedbackCommentEntry all get a name from n but
        // are not listed here. They return false unless they extend a listed class. Unlike n, an
        // unlisted non-null class never throws; it only yields false. A null argument throws
        // NullPointerException from the first isAssignableFrom call. The order of the terms only
        // decides which check short-circuits first, not the result.
        return OversizesPositionEntry.class.isAssignableFrom(clazz)
                || OversizesHeadEntry.class.isAssignableFrom(clazz)
                || TimeEventEntry.class.isAssignableFrom(clazz)
                || WorkingOrderFilterEntry.class.isAssignableFrom(clazz)
                || WOColorIndicatorEntry.class.isAssignableFrom(clazz)
                || WorkflowAutomation.class.isAssignableFrom(clazz)
                || DefaultDocumentChild.class.isAssignableFrom(clazz)
                || DefaultDocument.class.isAssignableFrom(clazz)
                || VehicleStateEntry.class.isAssignableFrom(clazz)
                || ScaffoldEntry.class.isAssignableFrom(clazz)
                || MeasurementEntry.class.isAssignableFrom(clazz)
                || LabelEntry.class.isAssignableFrom(clazz)
                || TaxEntry.class.isAssignableFrom(clazz)
                || InvoiceEntry.class.isAssignableFrom(clazz)
                || PrintOptionEntry.class.isAssignableFrom(clazz)
                || DynamicDocumentationTemplateEntry.class.isAssignableFrom(clazz)
                || DynamicDocumentationSchemaEntry.class.isAssignableFrom(clazz)
                || DynamicDocumentationEntry.class.isAssignableFrom(clazz)
                || DocumentEntry.class.isAssignableFrom(clazz)
                || WorkingOrderFileEntry.class.isAssignableFrom(clazz)
                || WorkingOrderEntry.class.isAssignableFrom(clazz)
                || TeamResourceEntry.class.isAssignableFrom(clazz)
                || TeamEntry.class.isAssignableFrom(clazz)
                || TaskEntry.class.isAssignableFrom(clazz)
                || SecurityBoxEntry.class.isAssignableFrom(clazz)
                || SecurityAdviceEntry.class.isAssignableFrom(clazz)
                || ResourceEntry.class.isAssignableFrom(clazz)
                || QuotationRequestEntry.class.isAssignableFrom(clazz)
                || ProjectQrCodeEntry.class.isAssignableFrom(clazz)
                || ProjectEntry.class.isAssignableFrom(clazz)
                || ProfilePictureEntry.class.isAssignableFrom(clazz)
                || PhotoEntry.class.isAssignableFrom(clazz)
                || PermissionGroup.class.isAssignableFrom(clazz)
                || PartnerRelationEntry.class.isAssignableFrom(clazz)
                || ParticipantEntry.class.isAssignableFrom(clazz)
                || LiveTickerEntry.class.isAssignableFrom(clazz)
                || FeedbackIssueEntry.class.isAssignableFrom(clazz)
                || EmployeeEntry.class.isAssignableFrom(clazz)
                || DeliveryNoteEntry.class.isAssignableFrom(clazz)
                || CustomerEntry.class.isAssignableFrom(clazz)
                || ContactPersonEntry.class.isAssignableFrom(clazz)
                || ContactEventEntry.class.isAssignableFrom(clazz)
                || CommentEntry.class.isAssignableFrom(clazz)
                || ClassificationInfoEntry.class.isAssignableFrom(clazz)
                || ChatRoomMemberEntry.class.isAssignableFrom(clazz)
                || ChatRoomEntry.class.isAssignableFrom(clazz)
                || BusinessUnitEntry.class.isAssignableFrom(clazz);
    }

    /**
     * Maps a model instance to its class's generated proxy and returns whatever that proxy's
     * static method returns for (realm, object, cache). A null object throws NullPointerException
     * from getClass() before any branch runs, because instanceof is false for null.
     */
    @Override
    public long q(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        // Matching uses exact class equality, not assignability. A plain subclass of a model class
        // that is not a RealmObjectProxy matches no branch and ends in the exception at the
        // bottom. Branch order never changes the result, since at most one class can be equal; it
        // only sets how many comparisons run before a match.
        if (clazz.equals(OversizesPositionEntry.class)) {
            // The caller's cache map is passed through as is, with no copy made here, so anything
            // the proxy puts into it is visible to the caller and to later calls that share the
            // same map.
            return de_velnenia_scaffolding_app_ui_measurements_OversizesPositionEntryRealmProxy.l(realm, (OversizesPositionEntry) object, cache);
        } else if (clazz.equals(OversizesHeadEntry.class)) {
            // The long comes straight from the proxy member and is returned without change; this
            // method neither reads nor alters it.
            return de_velnenia_scaffolding_app_ui_measurements_OversizesHeadEntryRealmProxy.l(realm, (OversizesHeadEntry) object, cache);
        } else if (clazz.equals(TimeEventEntry.class)) {
            // The static method name differs between proxies (l for most, n here, and r, o, t or u
            // for others), so a new branch must call the name its own proxy exposes rather than
            // copy a neighbour's call.
            return de_velnenia_scaffolding_app_ui_hoursoverview_model_TimeEventEntryRealmProxy.n(realm, (TimeEventEntry) object, cache);
        } else if (clazz.equals(WorkingOrderFilterEntry.class)) {
            // The first chain of r calls exactly the member this method calls for each class, with
            // the same three arguments. q returns the result, while r ignores it.
            return de_velnenia_scaffolding_app_database_workingorderfilter_WorkingOrderFilterEntryRealmProxy.l(realm, (WorkingOrderFilterEntry) object, cache);
        } else if (clazz.equals(WOColorIndicatorEntry.class)) {
            return de_velnenia_scaffolding_app_database_workingordercolorindicator_WOColorIndicatorEntryRealmProxy.l(realm, (WOColorIndicatorEntry) object, cache);
        } else if (clazz.equals(WorkflowAutomation.class)) {
            // realm is not read here. It is handed to the proxy member as received, so a null
            // realm passes every test and reaches the proxy.
            return de_velnenia_scaffolding_app_database_workflowautomation_WorkflowAutomationRealmProxy.l(realm, (WorkflowAutomation) object, cache);
        } else if (clazz.equals(DefaultDocumentChild.class)) {
            return de_velnenia_scaffolding_app_database_workflowautomation_DefaultDocumentChildRealmProxy.l(realm, (DefaultDocumentChild) object, cache);
        } else if (clazz.equals(DefaultDocument.class)) {
            return de_velnenia_scaffolding_app_database_workflowautomation_DefaultDocumentRealmProxy.l(realm, (DefaultDocument) object, cache);
        } else if (clazz.equals(VehicleStateEntry.class)) {
            // VehicleStateEntry is called with n here. On the common proxies, n is the member that
            // takes an iterator, in the second chain of r. On e-group proxies such as this one, n
            // takes a single object. The same letter names different members on different proxies.
            return de_velnenia_scaffolding_app_database_vehicles_VehicleStateEntryRealmProxy.n(realm, (VehicleStateEntry) object, cache);
        } else if (clazz.equals(VehicleInfoEntry.class)) {
            return de_velnenia_scaffolding_app_database_vehicles_VehicleInfoEntryRealmProxy.l(realm, (VehicleInfoEntry) object, cache);
        } else if (clazz.equals(ScaffoldEntry.class)) {
            // Another proxy whose method is not l; the cast and the proxy class must both name
            // ScaffoldEntry, or the call fails to compile or dispatches to the wrong table.
            return de_velnenia_scaffolding_app_database_scaffolds_ScaffoldEntryRealmProxy.r(realm, (ScaffoldEntry) object, cache);
        } else if (clazz.equals(MeasurementEntry.class)) {
            // MeasurementEntry, in the same package as ScaffoldEntry, uses l. Among the scaffolds
            // models only ScaffoldEntry takes r.
            return de_velnenia_scaffolding_app_database_scaffolds_MeasurementEntryRealmProxy.l(realm, (MeasurementEntry) object, cache);
        } else if (clazz.equals(LabelEntry.class)) {
            return de_velnenia_scaffolding_app_database_labels_LabelEntryRealmProxy.l(realm, (LabelEntry) object, cache);
        } else if (clazz.equals(TaxEntry.class)) {
            // Trace for a managed TaxEntry: clazz is the proxy's superclass, TaxEntry. Thirteen
            // tests fail, this one matches, and l runs with the object cast to TaxEntry and with
            // the caller's cache.
            return de_velnenia_scaffolding_app_database_invoices_TaxEntryRealmProxy.l(realm, (TaxEntry) object, cache);
        } else if (clazz.equals(PositionEntry.class)) {
            return de_velnenia_scaffolding_app_database_invoices_PositionEntryRealmProxy.l(realm, (PositionEntry) object, cache);
        } else if (clazz.equals(InvoiceMediaEntry.class)) {
            return de_velnenia_scaffolding_app_database_invoices_InvoiceMediaEntryRealmProxy.l(realm, (InvoiceMediaEntry) object, cache);
        } else if (clazz.equals(InvoiceEntry.class)) {
            // InvoiceEntry is called with o. On the common proxies o is the member that s and the
            // first chain of t call, but on this proxy o is what q calls.
            return de_velnenia_scaffolding_app_database_invoices_InvoiceEntryRealmProxy.o(realm, (InvoiceEntry) object, cache);
        } else if (clazz.equals(PrintOptionEntry.class)) {
            return de_velnenia_scaffolding_app_database_documentation_PrintOptionEntryRealmProxy.l(realm, (PrintOptionEntry) object, cache);
        } else if (clazz.equals(DynamicDocumentationTemplateEntry.class)) {
            return de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationTemplateEntryRealmProxy.l(realm, (DynamicDocumentationTemplateEntry) object, cache);
        } else if (clazz.equals(DynamicDocumentationSchemaEntry.class)) {
            return de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationSchemaEntryRealmProxy.l(realm, (DynamicDocumentationSchemaEntry) object, cache);
        } else if (clazz.equals(DynamicDocumentationEntry.class)) {
            return de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationEntryRealmProxy.n(realm, (DynamicDocumentationEntry) object, cache);
        } else if (clazz.equals(DocumentEntry.class)) {
            return de_velnenia_scaffolding_app_database_documentation_DocumentEntryRealmProxy.l(realm, (DocumentEntry) object, cache);
        } else if (clazz.equals(WorkingOrderFileEntry.class)) {
            return de_velnenia_scaffolding_app_database_WorkingOrderFileEntryRealmProxy.l(realm, (WorkingOrderFileEntry) object, cache);
        } else if (clazz.equals(WorkingOrderEntry.class)) {
            // WorkingOrderEntry shares o with InvoiceEntry, while WorkingOrderFileEntry, one
            // branch above, uses the common l.
            return de_velnenia_scaffolding_app_database_WorkingOrderEntryRealmProxy.o(realm, (WorkingOrderEntry) object, cache);
        } else if (clazz.equals(TimeTrackEvent.class)) {
            return de_velnenia_scaffolding_app_database_TimeTrackEventRealmProxy.n(realm, (TimeTrackEvent) object, cache);
        } else if (clazz.equals(TeamResourceEntry.class)) {
            return de_velnenia_scaffolding_app_database_TeamResourceEntryRealmProxy.l(realm, (TeamResourceEntry) object, cache);
        } else if (clazz.equals(TeamEntry.class)) {
            // TeamEntry is the only model called with t here. The common proxies never use t in
            // this class. ScaffoldEntry, ProjectEntry and LiveTickerEntry use it for the iterator
            // in r, and InvoiceEntry and WorkingOrderEntry use it for a single object in s.
            return de_velnenia_scaffolding_app_database_TeamEntryRealmProxy.t(realm, (TeamEntry) object, cache);
        } else if (clazz.equals(TaskEntry.class)) {
            return de_velnenia_scaffolding_app_database_TaskEntryRealmProxy.l(realm, (TaskEntry) object, cache);
        } else if (clazz.equals(SecurityBoxStateEntry.class)) {
            return de_velnenia_scaffolding_app_database_SecurityBoxStateEntryRealmProxy.l(realm, (SecurityBoxStateEntry) object, cache);
        } else if (clazz.equals(SecurityBoxEntry.class)) {
            return de_velnenia_scaffolding_app_database_SecurityBoxEntryRealmProxy.l(realm, (SecurityBoxEntry) object, cache);
        } else if (clazz.equals(SecurityAdviceEntry.class)) {
            return de_velnenia_scaffolding_app_database_SecurityAdviceEntryRealmProxy.l(realm, (SecurityAdviceEntry) object, cache);
        } else if (clazz.equals(ScoreboardListEntry.class)) {
            return de_velnenia_scaffolding_app_database_ScoreboardListEntryRealmProxy.l(realm, (ScoreboardListEntry) object, cache);
        } else if (clazz.equals(ScoreboardDetailEntry.class)) {
            return de_velnenia_scaffolding_app_database_ScoreboardDetailEntryRealmProxy.l(realm, (ScoreboardDetailEntry) object, cache);
        } else if (clazz.equals(ResourceEntry.class)) {
            return de_velnenia_scaffolding_app_database_ResourceEntryRealmProxy.l(realm, (ResourceEntry) object, cache);
        } else if (clazz.equals(QuotationRequestEntry.class)) {
            return de_velnenia_scaffolding_app_database_QuotationRequestEntryRealmProxy.l(realm, (QuotationRequestEntry) object, cache);
        } else if (clazz.equals(QrCodeEntry.class)) {
            return de_velnenia_scaffolding_app_database_QrCodeEntryRealmProxy.l(realm, (QrCodeEntry) object, cache);
        } else if (clazz.equals(ProjectQrCodeEntry.class)) {
            return de_velnenia_scaffolding_app_database_ProjectQrCodeEntryRealmProxy.l(realm, (ProjectQrCodeEntry) object, cache);
        } else if (clazz.equals(ProjectEntry.class)) {
            // ProjectEntry uses r, as ScaffoldEntry and LiveTickerEntry do, while
            // ProjectQrCodeEntry just above uses l.
            return de_velnenia_scaffolding_app_database_ProjectEntryRealmProxy.r(realm, (ProjectEntry) object, cache);
        } else if (clazz.equals(ProfilePictureEntry.class)) {
            // ProfilePictureEntry uses n, the e-group letter in this method, like TimeEventEntry
            // and VehicleStateEntry earlier in the chain.
            return de_velnenia_scaffolding_app_database_ProfilePictureEntryRealmProxy.n(realm, (ProfilePictureEntry) object, cache);
        } else if (clazz.equals(PrincipalEntry.class)) {
            return de_velnenia_scaffolding_app_database_PrincipalEntryRealmProxy.l(realm, (PrincipalEntry) object, cache);
        } else if (clazz.equals(PhotoRankingEntry.class)) {
            return de_velnenia_scaffolding_app_database_PhotoRankingEntryRealmProxy.l(realm, (PhotoRankingEntry) object, cache);
        } else if (clazz.equals(PhotoEntry.class)) {
            return de_velnenia_scaffolding_app_database_PhotoEntryRealmProxy.l(realm, (PhotoEntry) object, cache);
        } else if (clazz.equals(PermissionGroup.class)) {
            return de_velnenia_scaffolding_app_database_PermissionGroupRealmProxy.l(realm, (PermissionGroup) object, cache);
        } else if (clazz.equals(PerformanceIndicatorEntry.class)) {
            return de_velnenia_scaffolding_app_database_PerformanceIndicatorEntryRealmProxy.l(realm, (PerformanceIndicatorEntry) object, cache);
        } else if (clazz.equals(PartnerRelationEntry.class)) {
            return de_velnenia_scaffolding_app_database_PartnerRelationEntryRealmProxy.l(realm, (PartnerRelationEntry) object, cache);
        } else if (clazz.equals(ParticipantEntry.class)) {
            return de_velnenia_scaffolding_app_database_ParticipantEntryRealmProxy.l(realm, (ParticipantEntry) object, cache);
        } else if (clazz.equals(OAuthToken.class)) {
            return de_velnenia_scaffolding_app_database_OAuthTokenRealmProxy.l(realm, (OAuthToken) object, cache);
        } else if (clazz.equals(LiveTickerEntry.class)) {
            // LiveTickerEntry is the last of the three models that use r here, and it is also the
            // last member of copyOrUpdate's g group.
            return de_velnenia_scaffolding_app_database_LiveTickerEntryRealmProxy.r(realm, (LiveTickerEntry) object, cache);
        } else if (clazz.equals(FeedbackIssueEntry.class)) {
            return de_velnenia_scaffolding_app_database_FeedbackIssueEntryRealmProxy.l(realm, (FeedbackIssueEntry) object, cache);
        } else if (clazz.equals(FeedbackCommentEntry.class)) {
            return de_velnenia_scaffolding_app_database_FeedbackCommentEntryRealmProxy.l(realm, (FeedbackCommentEntry) object, cache);
        } else if (clazz.equals(EmployeeEntry.class)) {
            return de_velnenia_scaffolding_app_database_EmployeeEntryRealmProxy.l(realm, (EmployeeEntry) object, cache);
        } else if (clazz.equals(DeliveryNoteEntry.class)) {
            return de_velnenia_scaffolding_app_database_DeliveryNoteEntryRealmProxy.l(realm, (DeliveryNoteEntry) object, cache);
        } else if (clazz.equals(CustomerEntry.class)) {
            return de_velnenia_scaffolding_app_database_CustomerEntryRealmProxy.l(realm, (CustomerEntry) object, cache);
        } else if (clazz.equals(ContactPersonEntry.class)) {
            return de_velnenia_scaffolding_app_database_ContactPersonEntryRealmProxy.l(realm, (ContactPersonEntry) object, cache);
        } else if (clazz.equals(ContactEventEntry.class)) {
            // ContactEventEntry is the only model called with u here. It takes u in the first
            // chain of r as well, and x in s and in the first chain of t.
            return de_velnenia_scaffolding_app_database_ContactEventEntryRealmProxy.u(realm, (ContactEventEntry) object, cache);
        } else if (clazz.equals(CommentEntry.class)) {
            return de_velnenia_scaffolding_app_database_CommentEntryRealmProxy.l(realm, (CommentEntry) object, cache);
        } else if (clazz.equals(ClassificationInfoEntry.class)) {
            return de_velnenia_scaffolding_app_database_ClassificationInfoEntryRealmProxy.l(realm, (ClassificationInfoEntry) object, cache);
        } else if (clazz.equals(ChatRoomMemberEntry.class)) {
            return de_velnenia_scaffolding_app_database_ChatRoomMemberEntryRealmProxy.l(realm, (ChatRoomMemberEntry) object, cache);
        } else if (clazz.equals(ChatRoomEntry.class)) {
            return de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxy.l(realm, (ChatRoomEntry) object, cache);
        } else if (clazz.equals(BusinessUnitEntry.class)) {
            // BusinessUnitEntry's result is returned only after 59 failed tests.
            return de_velnenia_scaffolding_app_database_BusinessUnitEntryRealmProxy.l(realm, (BusinessUnitEntry) object, cache);
        } else {
            // clazz is the class worked out at the top: the object's own class, or its proxy's
            // superclass. For an unmanaged subclass of a listed model,
            // getMissingProxyClassException receives the subclass itself.
            throw getMissingProxyClassException(clazz);
        }
    }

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
                // The long this member returns is not stored. r makes the call and moves on, and r
                // itself returns nothing.
                de_velnenia_scaffolding_app_ui_measurements_OversizesHeadEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry.class)) {
                // TimeEventEntry takes n for its first element and o for the rest below, where the
                // common proxies take l and n. The first-element member is the same one q uses for
                // this class.
                de_velnenia_scaffolding_app_ui_hoursoverview_model_TimeEventEntryRealmProxy.n(realm, (de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.workingorderfilter.WorkingOrderFilterEntry.class)) {
                // Each first-element member here is the one q calls for the same class, with the
                // same arguments. The first element of a collection therefore goes through the
                // same member as a single object passed to q.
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
                // VehicleStateEntry, like the other e-group models, takes n here and o in the
                // iterator chain below.
                de_velnenia_scaffolding_app_database_vehicles_VehicleStateEntryRealmProxy.n(realm, (de.velnenia.scaffolding.app.database.vehicles.VehicleStateEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.vehicles.VehicleInfoEntry.class)) {
                de_velnenia_scaffolding_app_database_vehicles_VehicleInfoEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.vehicles.VehicleInfoEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry.class)) {
                // ScaffoldEntry takes r for the first element and t for the rest. Both are static
                // members of the ScaffoldEntry proxy and have no connection to this mediator's own
                // methods r and t, although they share the letters.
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
                // InvoiceEntry takes o for its first element and r for the rest, the same pair as
                // WorkingOrderEntry.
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
                // WorkingOrderEntry pairs o with r, like InvoiceEntry. WorkingOrderFileEntry,
                // above it, pairs the common l with n.
                de_velnenia_scaffolding_app_database_WorkingOrderEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.WorkingOrderEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.TimeTrackEvent.class)) {
                de_velnenia_scaffolding_app_database_TimeTrackEventRealmProxy.n(realm, (de.velnenia.scaffolding.app.database.TimeTrackEvent) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.TeamResourceEntry.class)) {
                de_velnenia_scaffolding_app_database_TeamResourceEntryRealmProxy.l(realm, (de.velnenia.scaffolding.app.database.TeamResourceEntry) realmObj, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.TeamEntry.class)) {
                // TeamEntry takes t here and u in the iterator chain, a pair no other model uses.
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
                // ProjectEntry pairs r with t, like ScaffoldEntry and LiveTickerEntry.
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
                // LiveTickerEntry takes r here and t below, the same pair as the other two g-group
                // models.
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
                // ContactEventEntry takes u here and w in the iterator chain, again a pair of its
                // own.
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
                // BusinessUnitEntry ends the first chain. For a collection of two or more
                // elements, the chain below repeats the same 60 tests before reaching its own
                // BusinessUnitEntry branch, so this class costs 120 comparisons per call of r.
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
                    // The iterator is passed here, not the collection. This method never counts
                    // the remaining elements, so however many there are, this is a single call.
                    de_velnenia_scaffolding_app_ui_measurements_OversizesHeadEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry.class)) {
                    // TimeEventEntry's iterator member is o. On the common proxies, o is the
                    // single-object member that s calls.
                    de_velnenia_scaffolding_app_ui_hoursoverview_model_TimeEventEntryRealmProxy.o(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.workingorderfilter.WorkingOrderFilterEntry.class)) {
                    // The common proxies all take n for the iterator, as here. On the e-group
                    // proxies, n is the single-object member instead.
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
                    // VehicleStateEntry's remaining elements go through o, like those of the other
                    // four e-group models.
                    de_velnenia_scaffolding_app_database_vehicles_VehicleStateEntryRealmProxy.o(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.vehicles.VehicleInfoEntry.class)) {
                    de_velnenia_scaffolding_app_database_vehicles_VehicleInfoEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry.class)) {
                    // ScaffoldEntry's iterator member is t, a letter the common proxies do not use
                    // in any chain of this class.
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
                    // InvoiceEntry's iterator member is r. The common proxies also take an
                    // iterator through r, but in the second chain of t, not here.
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
                    // WorkingOrderEntry's remaining elements go through r, like InvoiceEntry's.
                    de_velnenia_scaffolding_app_database_WorkingOrderEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.TimeTrackEvent.class)) {
                    de_velnenia_scaffolding_app_database_TimeTrackEventRealmProxy.o(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.TeamResourceEntry.class)) {
                    de_velnenia_scaffolding_app_database_TeamResourceEntryRealmProxy.n(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.TeamEntry.class)) {
                    // TeamEntry's iterator member in this chain is u; in the second chain of t it
                    // is x.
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
                    // ProjectEntry's remaining elements go through t, like ScaffoldEntry's and
                    // LiveTickerEntry's.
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
                    // ContactEventEntry's iterator member is w. On the TeamEntry proxy, w takes a
                    // single object, in s, so the letter alone does not tell what a member takes.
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
                    // After this call r returns. Nothing here reads the iterator again, so any
                    // elements the proxy member leaves unread are not handled by this method.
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

    /**
     * Resolves the model class of obj, passes realm, obj and cache to the static helper on that
     * class's proxy, and returns the helper's long result unchanged. The cache map is neither read
     * nor written here; the same map instance goes to whichever helper is picked. A null obj fails
     * with NullPointerException at obj.getClass(), because instanceof is false for null. A proxy
     * instance is mapped to its direct superclass, so a proxy of a listed model and a plain
     * instance of that model reach the same branch.
     */
    @Override
    public long s(Realm realm, RealmModel obj, Map<RealmModel,Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (obj instanceof RealmObjectProxy) ? (Class<RealmModel>) obj.getClass().getSuperclass() : (Class<RealmModel>) obj.getClass();

        // Matching is by exact Class equality, not by assignability, so an instance of a subclass
        // of a listed model that is not a RealmObjectProxy matches no branch and ends in the
        // exception at the end of the chain. Each class appears once and equality is exact, so
        // branch order never changes which helper runs. Order only affects how many comparisons
        // run before a hit, up to one per listed class.
        if (clazz.equals(de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry.class)) {
            // The helper name is not the same on every proxy: o, r, u, t, w and x all occur in
            // this chain. Each call must use the name on that particular proxy class. Copying a
            // neighbouring branch and only swapping the class names can call the wrong member or
            // fail to compile.
            return de_velnenia_scaffolding_app_ui_measurements_OversizesPositionEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry.class)) {
            // This cast cannot throw ClassCastException. Either obj's class equals the class
            // tested above, or obj is a proxy whose direct superclass is that class, and in both
            // cases obj is an instance of it. The same holds for the cast in every branch of this
            // chain.
            return de_velnenia_scaffolding_app_ui_measurements_OversizesHeadEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry.class)) {
            // This proxy's helper is r, not o as in the branches above it.
            return de_velnenia_scaffolding_app_ui_hoursoverview_model_TimeEventEntryRealmProxy.r(realm, (de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.workingorderfilter.WorkingOrderFilterEntry.class)) {
            // s takes o for the common proxies where q takes l. Both methods take the same
            // arguments and return the proxy's long unchanged, but they reach different members of
            // the same proxy class.
            return de_velnenia_scaffolding_app_database_workingorderfilter_WorkingOrderFilterEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.workingorderfilter.WorkingOrderFilterEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.workingordercolorindicator.WOColorIndicatorEntry.class)) {
            // The first chain of t calls exactly the member this method calls for each class, with
            // the same arguments. s returns the result, while t ignores it.
            return de_velnenia_scaffolding_app_database_workingordercolorindicator_WOColorIndicatorEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.workingordercolorindicator.WOColorIndicatorEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.workflowautomation.WorkflowAutomation.class)) {
            // obj reaches the proxy cast to its model type. No field of obj is read, and no check
            // is made here beyond the class test.
            return de_velnenia_scaffolding_app_database_workflowautomation_WorkflowAutomationRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.workflowautomation.WorkflowAutomation) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.workflowautomation.DefaultDocumentChild.class)) {
            return de_velnenia_scaffolding_app_database_workflowautomation_DefaultDocumentChildRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.workflowautomation.DefaultDocumentChild) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.workflowautomation.DefaultDocument.class)) {
            return de_velnenia_scaffolding_app_database_workflowautomation_DefaultDocumentRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.workflowautomation.DefaultDocument) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.vehicles.VehicleStateEntry.class)) {
            // VehicleStateEntry takes r, the e-group letter in this method. On the common proxies,
            // r is the iterator member of the second chain of t.
            return de_velnenia_scaffolding_app_database_vehicles_VehicleStateEntryRealmProxy.r(realm, (de.velnenia.scaffolding.app.database.vehicles.VehicleStateEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.vehicles.VehicleInfoEntry.class)) {
            return de_velnenia_scaffolding_app_database_vehicles_VehicleInfoEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.vehicles.VehicleInfoEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry.class)) {
            // ScaffoldEntry takes u here, as ProjectEntry and LiveTickerEntry do. On the TeamEntry
            // proxy, u takes an iterator, in the second chain of r.
            return de_velnenia_scaffolding_app_database_scaffolds_ScaffoldEntryRealmProxy.u(realm, (de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.scaffolds.MeasurementEntry.class)) {
            return de_velnenia_scaffolding_app_database_scaffolds_MeasurementEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.scaffolds.MeasurementEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.labels.LabelEntry.class)) {
            return de_velnenia_scaffolding_app_database_labels_LabelEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.labels.LabelEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.invoices.TaxEntry.class)) {
            return de_velnenia_scaffolding_app_database_invoices_TaxEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.invoices.TaxEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.invoices.PositionEntry.class)) {
            return de_velnenia_scaffolding_app_database_invoices_PositionEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.invoices.PositionEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.invoices.InvoiceMediaEntry.class)) {
            return de_velnenia_scaffolding_app_database_invoices_InvoiceMediaEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.invoices.InvoiceMediaEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.invoices.InvoiceEntry.class)) {
            // InvoiceEntry takes t here. t is also its first-element member in the t method below,
            // paired with u for the rest.
            return de_velnenia_scaffolding_app_database_invoices_InvoiceEntryRealmProxy.t(realm, (de.velnenia.scaffolding.app.database.invoices.InvoiceEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.PrintOptionEntry.class)) {
            return de_velnenia_scaffolding_app_database_documentation_PrintOptionEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.documentation.PrintOptionEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationTemplateEntry.class)) {
            return de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationTemplateEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationTemplateEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationSchemaEntry.class)) {
            return de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationSchemaEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationSchemaEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationEntry.class)) {
            return de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationEntryRealmProxy.r(realm, (de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.DocumentEntry.class)) {
            return de_velnenia_scaffolding_app_database_documentation_DocumentEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.documentation.DocumentEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.WorkingOrderFileEntry.class)) {
            return de_velnenia_scaffolding_app_database_WorkingOrderFileEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.WorkingOrderFileEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.WorkingOrderEntry.class)) {
            // WorkingOrderEntry takes t, like InvoiceEntry; the two share the same letters in
            // every chain.
            return de_velnenia_scaffolding_app_database_WorkingOrderEntryRealmProxy.t(realm, (de.velnenia.scaffolding.app.database.WorkingOrderEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.TimeTrackEvent.class)) {
            // TimeTrackEvent takes r, like the other e-group models. On this proxy, r is reached
            // only from s and from the first chain of t.
            return de_velnenia_scaffolding_app_database_TimeTrackEventRealmProxy.r(realm, (de.velnenia.scaffolding.app.database.TimeTrackEvent) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.TeamResourceEntry.class)) {
            return de_velnenia_scaffolding_app_database_TeamResourceEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.TeamResourceEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.TeamEntry.class)) {
            // w is called only from this branch.
            return de_velnenia_scaffolding_app_database_TeamEntryRealmProxy.w(realm, (de.velnenia.scaffolding.app.database.TeamEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.TaskEntry.class)) {
            return de_velnenia_scaffolding_app_database_TaskEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.TaskEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.SecurityBoxStateEntry.class)) {
            return de_velnenia_scaffolding_app_database_SecurityBoxStateEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.SecurityBoxStateEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.SecurityBoxEntry.class)) {
            return de_velnenia_scaffolding_app_database_SecurityBoxEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.SecurityBoxEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.SecurityAdviceEntry.class)) {
            return de_velnenia_scaffolding_app_database_SecurityAdviceEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.SecurityAdviceEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.ScoreboardListEntry.class)) {
            return de_velnenia_scaffolding_app_database_ScoreboardListEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.ScoreboardListEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.ScoreboardDetailEntry.class)) {
            return de_velnenia_scaffolding_app_database_ScoreboardDetailEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.ScoreboardDetailEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.ResourceEntry.class)) {
            // Trace for an unmanaged ResourceEntry: clazz is its own class, 33 tests fail, this
            // one matches, and o returns the long that is passed back to the caller.
            return de_velnenia_scaffolding_app_database_ResourceEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.ResourceEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.QuotationRequestEntry.class)) {
            return de_velnenia_scaffolding_app_database_QuotationRequestEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.QuotationRequestEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.QrCodeEntry.class)) {
            return de_velnenia_scaffolding_app_database_QrCodeEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.QrCodeEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.ProjectQrCodeEntry.class)) {
            return de_velnenia_scaffolding_app_database_ProjectQrCodeEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.ProjectQrCodeEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.ProjectEntry.class)) {
            // ProjectEntry takes u here, as ScaffoldEntry does.
            return de_velnenia_scaffolding_app_database_ProjectEntryRealmProxy.u(realm, (de.velnenia.scaffolding.app.database.ProjectEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.ProfilePictureEntry.class)) {
            // ProfilePictureEntry takes r here and n in q; both members belong to the same proxy
            // class.
            return de_velnenia_scaffolding_app_database_ProfilePictureEntryRealmProxy.r(realm, (de.velnenia.scaffolding.app.database.ProfilePictureEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.PrincipalEntry.class)) {
            return de_velnenia_scaffolding_app_database_PrincipalEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.PrincipalEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.PhotoRankingEntry.class)) {
            return de_velnenia_scaffolding_app_database_PhotoRankingEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.PhotoRankingEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.PhotoEntry.class)) {
            return de_velnenia_scaffolding_app_database_PhotoEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.PhotoEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.PermissionGroup.class)) {
            return de_velnenia_scaffolding_app_database_PermissionGroupRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.PermissionGroup) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.PerformanceIndicatorEntry.class)) {
            return de_velnenia_scaffolding_app_database_PerformanceIndicatorEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.PerformanceIndicatorEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.PartnerRelationEntry.class)) {
            return de_velnenia_scaffolding_app_database_PartnerRelationEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.PartnerRelationEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.ParticipantEntry.class)) {
            return de_velnenia_scaffolding_app_database_ParticipantEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.ParticipantEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.OAuthToken.class)) {
            return de_velnenia_scaffolding_app_database_OAuthTokenRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.OAuthToken) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.LiveTickerEntry.class)) {
            // LiveTickerEntry takes u, the last use of that letter in this chain.
            return de_velnenia_scaffolding_app_database_LiveTickerEntryRealmProxy.u(realm, (de.velnenia.scaffolding.app.database.LiveTickerEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.FeedbackIssueEntry.class)) {
            return de_velnenia_scaffolding_app_database_FeedbackIssueEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.FeedbackIssueEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.FeedbackCommentEntry.class)) {
            return de_velnenia_scaffolding_app_database_FeedbackCommentEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.FeedbackCommentEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.EmployeeEntry.class)) {
            return de_velnenia_scaffolding_app_database_EmployeeEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.EmployeeEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.DeliveryNoteEntry.class)) {
            return de_velnenia_scaffolding_app_database_DeliveryNoteEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.DeliveryNoteEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.CustomerEntry.class)) {
            return de_velnenia_scaffolding_app_database_CustomerEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.CustomerEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.ContactPersonEntry.class)) {
            return de_velnenia_scaffolding_app_database_ContactPersonEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.ContactPersonEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.ContactEventEntry.class)) {
            // x is called only from this branch.
            return de_velnenia_scaffolding_app_database_ContactEventEntryRealmProxy.x(realm, (de.velnenia.scaffolding.app.database.ContactEventEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.CommentEntry.class)) {
            return de_velnenia_scaffolding_app_database_CommentEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.CommentEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.ClassificationInfoEntry.class)) {
            return de_velnenia_scaffolding_app_database_ClassificationInfoEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.ClassificationInfoEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.ChatRoomMemberEntry.class)) {
            return de_velnenia_scaffolding_app_database_ChatRoomMemberEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.ChatRoomMemberEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.ChatRoomEntry.class)) {
            return de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.ChatRoomEntry) obj, cache);
        } else if (clazz.equals(de.velnenia.scaffolding.app.database.BusinessUnitEntry.class)) {
            // BusinessUnitEntry's long is returned only after 59 failed tests.
            return de_velnenia_scaffolding_app_database_BusinessUnitEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.BusinessUnitEntry) obj, cache);
        } else {
            // Reached for any class without its own branch, including a RealmObjectProxy whose
            // direct superclass is not one of the listed models. The exception object comes back
            // from getMissingProxyClassException and is thrown here, so the method never returns a
            // value for an unlisted class. A new model class needs a branch above, or every call
            // for it ends here.
            throw RealmProxyMediator.getMissingProxyClassException(clazz);
        }
    }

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
            // This if/else picks the same class as the conditional expression in r; only the form
            // differs.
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
                // OversizesHeadEntry uses the common pair: o for the first element and r for the
                // rest. o is also what s calls for a single object.
                de_velnenia_scaffolding_app_ui_measurements_OversizesHeadEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry.class)) {
                // This proxy takes the first element through r, while most others use o. Its
                // iterator step below uses t.
                de_velnenia_scaffolding_app_ui_hoursoverview_model_TimeEventEntryRealmProxy.r(realm, (de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.workingorderfilter.WorkingOrderFilterEntry.class)) {
                // The long returned by the first-element member is not stored, and t returns
                // nothing.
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
                // VehicleStateEntry pairs r with t, like the other e-group models.
                de_velnenia_scaffolding_app_database_vehicles_VehicleStateEntryRealmProxy.r(realm, (de.velnenia.scaffolding.app.database.vehicles.VehicleStateEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.vehicles.VehicleInfoEntry.class)) {
                de_velnenia_scaffolding_app_database_vehicles_VehicleInfoEntryRealmProxy.o(realm, (de.velnenia.scaffolding.app.database.vehicles.VehicleInfoEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry.class)) {
                // This proxy uses u for the first element and w for the rest.
                de_velnenia_scaffolding_app_database_scaffolds_ScaffoldEntryRealmProxy.u(realm, (de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.scaffolds.MeasurementEntry.class)) {
                // Trace for a collection of three MeasurementEntry objects: the first goes to o
                // here after eleven failed tests. The iterator, now at the second element, then
                // goes to r in the chain below after eleven more failed tests.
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
                // WorkingOrderEntry pairs t with u, like InvoiceEntry.
                de_velnenia_scaffolding_app_database_WorkingOrderEntryRealmProxy.t(realm, (de.velnenia.scaffolding.app.database.WorkingOrderEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.TimeTrackEvent.class)) {
                // TimeTrackEvent pairs r with t, like TimeEventEntry.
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
                // ProjectEntry pairs u with w, like ScaffoldEntry and LiveTickerEntry.
                de_velnenia_scaffolding_app_database_ProjectEntryRealmProxy.u(realm, (de.velnenia.scaffolding.app.database.ProjectEntry) firstElement, cache);
            } else if (clazz.equals(de.velnenia.scaffolding.app.database.ProfilePictureEntry.class)) {
                // ProfilePictureEntry pairs r with t, like the other e-group models.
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
                // LiveTickerEntry pairs u with w, the last of the three g-group models to do so.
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
                // BusinessUnitEntry ends the first chain after 59 failed tests.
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
                    // OversizesHeadEntry's remaining elements go through r, the common iterator
                    // member in this method.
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
                    // VehicleStateEntry's remaining elements go through t. On this proxy, t is
                    // reached only from here.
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
                    // DynamicDocumentationEntry's remaining elements go through t, the iterator
                    // member of the e group in this method.
                    de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationEntryRealmProxy.t(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.documentation.DocumentEntry.class)) {
                    de_velnenia_scaffolding_app_database_documentation_DocumentEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.WorkingOrderFileEntry.class)) {
                    de_velnenia_scaffolding_app_database_WorkingOrderFileEntryRealmProxy.r(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.WorkingOrderEntry.class)) {
                    // WorkingOrderEntry's remaining elements go through u, like InvoiceEntry's.
                    de_velnenia_scaffolding_app_database_WorkingOrderEntryRealmProxy.u(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.TimeTrackEvent.class)) {
                    // TimeTrackEvent's remaining elements go through t, as for the rest of the e
                    // group.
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
                    // ProjectEntry's remaining elements go through w, like ScaffoldEntry's and
                    // LiveTickerEntry's.
                    de_velnenia_scaffolding_app_database_ProjectEntryRealmProxy.w(realm, iterator, cache);
                } else if (clazz.equals(de.velnenia.scaffolding.app.database.ProfilePictureEntry.class)) {
                    // ProfilePictureEntry's remaining elements go through t.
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
                    // LiveTickerEntry's remaining elements go through w.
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
                    // After this call t returns, giving back no value and no count of the elements
                    // handled.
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

    // Every model class of this module answers false; a class outside the module throws.
    @Override
    public <E extends RealmModel> boolean u(Class<E> clazz) {
        // Class.equals compares identity, so only the exact model class matches, and a subclass
        // falls through to the throw. A null clazz throws NullPointerException on this first
        // check, before i is ever reached.
        if (clazz.equals(de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry.class)) {
            // Unlike n, u calls nothing before its chain, so for an unlisted class the only
            // exception comes from i at the end.
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry.class)) {
            // The answer does not depend on which class matched: all 60 branches return the same
            // false. Through u, the listed classes differ from other classes only in that they
            // return rather than throw.
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry.class)) {
            // A proxy class passed here is not equal to its model class, so it reaches the throw
            // instead of returning false.
            return false;
        }
        if (clazz.equals(de.velnenia.scaffolding.app.database.workingorderfilter.WorkingOrderFilterEntry.class)) {
            // This chain covers the same 60 classes as modelClasses, so for every class in
            // getModelClasses, u returns false without throwing.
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
            // ScaffoldEntry, which has its own proxy letters elsewhere, gets the same false as
            // every other model; u calls no proxy at all.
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
            // TeamEntry's answer comes after 26 failed tests. The cost grows with position, but
            // the result is the same false.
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
            // BusinessUnitEntry returns false after 59 failed tests. An unlisted class fails all
            // 60 and goes to i.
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
            // Each branch builds a new proxy with new, so no instance is shared between calls, and
            // two calls with the same arguments return two distinct objects.
            if (clazz.equals(de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_ui_measurements_OversizesHeadEntryRealmProxy());
            }
            // v reaches each proxy through its constructor, so the differing member letters of
            // copyOrUpdate and the object chains play no part here.
            if (clazz.equals(de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry.class)) {
                return clazz.cast(new de_velnenia_scaffolding_app_ui_hoursoverview_model_TimeEventEntryRealmProxy());
            }
            // clazz.cast succeeds only if the new proxy is an instance of clazz. The branch test
            // has already fixed clazz to the model class named in it.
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
                // VehicleStateEntry's proxy is built like any other; only the class name differs
                // from the VehicleInfoEntry branch below.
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
                // TeamEntry's proxy is built with no arguments, like every other. No constructor
                // in this method receives anything specific to its model.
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
                // ProjectEntry's proxy is built after 37 failed tests, all of them inside the try.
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
                // BusinessUnitEntry's proxy is built only after 59 failed tests. An unlisted class
                // fails all 60 and goes to i, still inside the try.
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

    /**
     * Holds the model classes this mediator serves. getModelClasses returns this same instance on
     * every call rather than a copy, so all callers share one set and none may change it.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES = modelClasses;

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
            // The message gets the fully qualified name, while n returns only the simple name. For
            // this class it is the ui.measurements path ending in OversizesHeadEntry.
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry");
        } else if (clazz.equals(TimeEventEntry.class)) {
            // For a managed TimeEventEntry, clazz is the proxy's superclass; two tests fail, and
            // this line throws with the ui.hoursoverview.model name.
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
            // TaxEntry's branch passes "de.velnenia.scaffolding.app.database.invoices.TaxEntry",
            // while n gives "TaxEntry" for the same class.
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
            // From here on the literals have no sub-package. Each still equals the fully qualified
            // name of the class tested in the same branch.
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.WorkingOrderFileEntry");
        } else if (clazz.equals(WorkingOrderEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.WorkingOrderEntry");
        } else if (clazz.equals(TimeTrackEvent.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.TimeTrackEvent");
        } else if (clazz.equals(TeamResourceEntry.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("de.velnenia.scaffolding.app.database.TeamResourceEntry");
        } else if (clazz.equals(TeamEntry.class)) {
            // Each branch ends in a throw, so the else-if form costs nothing beyond the
            // comparisons. TeamEntry's throw comes after 26 failed tests.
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
            // BusinessUnitEntry's exception comes after 59 failed tests. An unlisted class fails
            // all 60 and takes the else.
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
        // MODEL_CLASSES is declared after the static block, and Java runs static initializers in
        // textual order. By the time MODEL_CLASSES is assigned from modelClasses, the block has
        // already filled that field, so this never returns null and both fields hold the same
        // read-only set.
        return MODEL_CLASSES;
    }

    /**
     * Fixed to true, so this module always reports that its model classes went through the Realm
     * bytecode transformer. That transformer routes field access on managed objects through the
     * proxy accessors.
     */
    @Override
    public boolean transformerApplied() {
        // A constant; it reads no state, so every call on every thread gets true.
        return true;
    }
}
