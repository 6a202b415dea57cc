// Stand-in for Realm Java (io.realm 10.x): change listener called after a commit that touched what it watches.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
