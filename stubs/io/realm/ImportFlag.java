// Stand-in for Realm Java (io.realm 10.x): flags of copyToRealm/copyToRealmOrUpdate.
package io.realm;

public enum ImportFlag {
    CHECK_SAME_VALUES_BEFORE_SET
}
