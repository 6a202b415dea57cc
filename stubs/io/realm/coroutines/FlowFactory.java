// Stand-in for Realm Java (io.realm 10.x): factory of the flows that RealmResults/RealmObject hand out.
package io.realm.coroutines;

public interface FlowFactory {
    /** Whether the flows hand out frozen snapshots instead of live objects. */
    boolean returnFrozenObjects();
}
