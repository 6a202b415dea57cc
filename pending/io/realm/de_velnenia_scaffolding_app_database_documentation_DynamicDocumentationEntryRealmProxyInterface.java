/*
 * Declares the Realm accessor pairs for one entry of a dynamic documentation form, with a
 * realmGet$ reader and a realmSet$ writer per stored field that a Realm proxy class implements.
 * Entries can be related in two ways: through a numeric parentId and through a headerChildren list
 * of the same type. Values and reported values are kept as String lists, whatever the entry's
 * rawType is.
 */
package io.realm;

import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationEntry;

public interface de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationEntryRealmProxyInterface {
    public long realmGet$id();

    public void realmSet$id(long value);

    public String realmGet$compoundKey();

    public void realmSet$compoundKey(String value);

    public String realmGet$rawType();

    public void realmSet$rawType(String value);

    public String realmGet$title();

    public void realmSet$title(String value);

    public String realmGet$defaultValue();

    public void realmSet$defaultValue(String value);

    public String realmGet$virtualAssistantText();

    public void realmSet$virtualAssistantText(String value);

    public String realmGet$virtualAssistantImage();

    public void realmSet$virtualAssistantImage(String value);

    public long realmGet$parentId();

    public void realmSet$parentId(long value);

    public boolean realmGet$required();

    public void realmSet$required(boolean value);

    /**
     * This list links to entries of the same type, so entries can nest as deep as the stored data
     * goes.
     */
    public RealmList<DynamicDocumentationEntry> realmGet$headerChildren();

    public void realmSet$headerChildren(RealmList<DynamicDocumentationEntry> value);

    /**
     * Boxed Long, so null is a valid stored value here, unlike the primitive parentId and
     * indentationLevel.
     */
    public Long realmGet$displayInside();

    public void realmSet$displayInside(Long value);

    public long realmGet$indentationLevel();

    public void realmSet$indentationLevel(long value);

    public String realmGet$hint();

    public void realmSet$hint(String value);

    public RealmList<String> realmGet$values();

    public void realmSet$values(RealmList<String> value);

    public boolean realmGet$collapsed();

    public void realmSet$collapsed(boolean value);

    public RealmList<String> realmGet$reportedValues();

    public void realmSet$reportedValues(RealmList<String> value);

    public String realmGet$skipMessage();

    public void realmSet$skipMessage(String value);
}
