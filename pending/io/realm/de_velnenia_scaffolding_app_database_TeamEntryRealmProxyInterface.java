/*
 * Declares realmGet$/realmSet$ pairs for five fields: name, creationTime and members as String,
 * leader as long, and resources as a RealmList of TeamResourceEntry.
 */
package io.realm;

import de.velnenia.scaffolding.app.database.TeamResourceEntry;

public interface de_velnenia_scaffolding_app_database_TeamEntryRealmProxyInterface {
    String realmGet$name();
    void realmSet$name(String value);
    String realmGet$creationTime();
    void realmSet$creationTime(String value);
    long realmGet$leader();
    void realmSet$leader(long value);
    String realmGet$members();
    void realmSet$members(String value);
    RealmList<TeamResourceEntry> realmGet$resources();
    void realmSet$resources(RealmList<TeamResourceEntry> value);
}
