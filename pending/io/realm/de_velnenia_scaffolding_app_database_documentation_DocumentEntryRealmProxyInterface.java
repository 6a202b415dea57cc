/*
 * Declares the Realm accessor pairs for a stored document record, with a realmGet$ reader and a
 * realmSet$ writer per field that a Realm proxy class implements so that access goes through the
 * database. The record holds identifiers, a schema id, sync and pending flags, related keys, group
 * and label ids, and display metadata. Only the children and print-option lists refer to other
 * model classes; the remaining lists hold Long or String values.
 */
package io.realm;

import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationEntry;
import de.velnenia.scaffolding.app.database.documentation.PrintOptionEntry;

public interface de_velnenia_scaffolding_app_database_documentation_DocumentEntryRealmProxyInterface {
    /**
     * Three identifiers sit side by side: the primitive long localId, which cannot be null, and
     * the String offlineId and id, which can.
     */
    public long realmGet$localId();

    public void realmSet$localId(long value);

    public String realmGet$offlineId();

    public void realmSet$offlineId(String value);

    public String realmGet$id();

    public void realmSet$id(String value);

    public long realmGet$schemaId();

    public void realmSet$schemaId(long value);

    public boolean realmGet$isInnerDocument();

    public void realmSet$isInnerDocument(boolean value);

    /**
     * The outer document is referenced by a String value rather than by a Realm object link, so no
     * object relation to it is declared here.
     */
    public String realmGet$outerDocumentOfflineId();

    public void realmSet$outerDocumentOfflineId(String value);

    public boolean realmGet$active();

    public void realmSet$active(boolean value);

    public String realmGet$createdOn();

    public void realmSet$createdOn(String value);

    /**
     * Children are links to DynamicDocumentationEntry objects, so replacing or editing this list
     * changes which stored entries this document refers to.
     */
    public RealmList<DynamicDocumentationEntry> realmGet$children();

    public void realmSet$children(RealmList<DynamicDocumentationEntry> value);

    public RealmList<PrintOptionEntry> realmGet$printOptions();

    public void realmSet$printOptions(RealmList<PrintOptionEntry> value);

    public boolean realmGet$synced();

    public void realmSet$synced(boolean value);

    public boolean realmGet$isPending();

    public void realmSet$isPending(boolean value);

    public String realmGet$relKey1();

    public void realmSet$relKey1(String value);

    public String realmGet$relKey2();

    public void realmSet$relKey2(String value);

    public String realmGet$relType();

    public void realmSet$relType(String value);

    public RealmList<Long> realmGet$groupIds();

    public void realmSet$groupIds(RealmList<Long> value);

    public RealmList<Long> realmGet$labelIds();

    public void realmSet$labelIds(RealmList<Long> value);

    public boolean realmGet$_containsAllNonRequiredSignatures();

    public void realmSet$_containsAllNonRequiredSignatures(boolean value);

    public boolean realmGet$_containsAllSignatures();

    public void realmSet$_containsAllSignatures(boolean value);

    public long realmGet$author();

    public void realmSet$author(long value);

    public String realmGet$summary();

    public void realmSet$summary(String value);

    public String realmGet$tag();

    public void realmSet$tag(String value);

    public RealmList<String> realmGet$availableActions();

    public void realmSet$availableActions(RealmList<String> value);

    public String realmGet$templateTitle();

    public void realmSet$templateTitle(String value);

    public String realmGet$originDocumentId();

    public void realmSet$originDocumentId(String value);
}
