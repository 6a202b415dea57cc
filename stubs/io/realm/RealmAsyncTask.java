// Stand-in for Realm Java (io.realm 10.x): handle of an asynchronous transaction.
package io.realm;

public interface RealmAsyncTask {
    void cancel();

    boolean isCancelled();
}
