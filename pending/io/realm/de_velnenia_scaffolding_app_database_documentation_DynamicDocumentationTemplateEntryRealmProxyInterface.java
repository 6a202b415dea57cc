/*
 * Declares the Realm accessor pairs for a documentation template: a title, a schema id, linked
 * DynamicDocumentationEntry children, and a String list of workflow automation ids, each read and
 * written through a Realm proxy implementation.
 */
package io.realm;

import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationEntry;

public interface de_velnenia_scaffolding_app_database_documentation_DynamicDocumentationTemplateEntryRealmProxyInterface {
    public String realmGet$title();

    public void realmSet$title(String value);

    public long realmGet$schemaId();

    public void realmSet$schemaId(long value);

    public RealmList<DynamicDocumentationEntry> realmGet$children();

    public void realmSet$children(RealmList<DynamicDocumentationEntry> value);

    public RealmList<String> realmGet$workflowAutomationIds();

    public void realmSet$workflowAutomationIds(RealmList<String> value);
}
