/*
 * Stand-in for the Realm database API (io.realm), which no registry serves here: the objects a
 * query found (the stored objects themselves), which can be deleted from their Realm.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    private final transient Realm realm;

    RealmResults(Realm realm, List<E> found) {
        super(found);
        this.realm = realm;
    }

    /**
     * Deletes every object in these results from the Realm; needs a write transaction. Returns
     * false when there was nothing to delete.
     */
    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        if (isEmpty()) {
            return false;
        }
        realm.store.removeAll(this);
        clear();
        return true;
    }
}
