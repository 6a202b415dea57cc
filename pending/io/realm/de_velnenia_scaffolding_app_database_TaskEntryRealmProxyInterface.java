/*
 * Declares a realmGet$/realmSet$ pair for each of six fields, matching the accessors the TaskEntry
 * proxy overrides; sortValue is an int and the rest are String.
 */
package io.realm;

public interface de_velnenia_scaffolding_app_database_TaskEntryRealmProxyInterface {
    String realmGet$name();
    void realmSet$name(String value);
    String realmGet$title();
    void realmSet$title(String value);
    String realmGet$desc();
    void realmSet$desc(String value);
    String realmGet$wageType();
    void realmSet$wageType(String value);
    int realmGet$sortValue();
    void realmSet$sortValue(int value);
    String realmGet$parentTaskId();
    void realmSet$parentTaskId(String value);
}
