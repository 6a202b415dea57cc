// Stand-in for Realm Java (io.realm 10.x): thrown when an object with the same primary key already exists.
package io.realm.exceptions;

public class RealmPrimaryKeyConstraintException extends RuntimeException {
    public RealmPrimaryKeyConstraintException(String message) {
        super(message);
    }
}
