/*
 * Declares the Realm accessor pairs for a documentation schema record, covering identity, creation
 * and edit stamps, status, applicability, assistant text and image, and available actions. A Realm
 * proxy class implements each realmGet$ and realmSet$ method so that reads and writes go through
 * the database.
 */
package io.realm;

public interface de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationSchemaEntryRealmProxyInterface {
    public long realmGet$id();

    public void realmSet$id(long value);

    public String realmGet$name();

    public void realmSet$name(String value);

    public String realmGet$description();

    public void realmSet$description(String value);

    /**
     * Timestamps are Strings, while createdBy and editedBy are primitive longs that cannot be
     * null.
     */
    public String realmGet$createdOn();

    public void realmSet$createdOn(String value);

    public long realmGet$createdBy();

    public void realmSet$createdBy(long value);

    public String realmGet$editedOn();

    public void realmSet$editedOn(String value);

    public long realmGet$editedBy();

    public void realmSet$editedBy(long value);

    public String realmGet$status();

    public void realmSet$status(String value);

    public String realmGet$applicableFor();

    public void realmSet$applicableFor(String value);

    public String realmGet$virtualAssistantText();

    public void realmSet$virtualAssistantText(String value);

    public String realmGet$virtualAssistantImage();

    public void realmSet$virtualAssistantImage(String value);

    public RealmList<String> realmGet$availableActions();

    public void realmSet$availableActions(RealmList<String> value);
}
