// Stand-in for Realm Java (io.realm 10.x): migration run when a stored schema version is older than the configuration's.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
