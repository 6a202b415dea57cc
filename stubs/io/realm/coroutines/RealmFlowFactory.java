// Stand-in for Realm Java (io.realm 10.x): the default flow factory of a RealmConfiguration.
package io.realm.coroutines;

public class RealmFlowFactory implements FlowFactory {
    private final boolean returnFrozenObjects;

    public RealmFlowFactory(Boolean returnFrozenObjects) {
        this.returnFrozenObjects = returnFrozenObjects;
    }

    @Override
    public boolean returnFrozenObjects() {
        return returnFrozenObjects;
    }
}
