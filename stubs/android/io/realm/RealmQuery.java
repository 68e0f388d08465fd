/*
 * Stand-in for the Realm database API (io.realm), which no registry serves here: a query over
 * the stored objects of one class, matching field values read by reflection.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        fields.add(Realm.Store.field(clazz, fieldName));
        values.add(value);
        return this;
    }

    public E findFirst() {
        List<E> found = find(1);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Returns a fixed snapshot of the objects that match when it is called, unlike Realm, whose
     * RealmResults are live and update as the stored data changes.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, find(Integer.MAX_VALUE));
    }

    public long count() {
        return find(Integer.MAX_VALUE).size();
    }

    @SuppressWarnings("unchecked")
    private List<E> find(int limit) {
        List<E> found = new ArrayList<>();
        synchronized (realm.store) {
            for (RealmObject object : realm.store.table(clazz)) {
                if (found.size() >= limit) {
                    break;
                }
                if (matches(object)) {
                    found.add((E) object);
                }
            }
        }
        return found;
    }

    private boolean matches(RealmObject object) {
        try {
            for (int i = 0; i < fields.size(); i++) {
                if (!Objects.equals(fields.get(i).get(object), values.get(i))) {
                    return false;
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
