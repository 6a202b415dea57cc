// Stand-in for Realm Java (io.realm 10.x): the native core does not load on the JVM, so this package keeps
// objects in memory and queries them over their fields.
package io.realm;

/** Marks a class whose objects can be kept in a Realm. */
public interface RealmModel {
}
