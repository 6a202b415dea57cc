/*
 * Declares the get and set pairs for key and description that the proxy class overrides.
 */
package io.realm;

public interface de_velnenia_scaffolding_app_database_BusinessUnitEntryRealmProxyInterface {
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
}
