/*
 * Stand-in for the Realm database API (io.realm), which no registry serves here. One shared store
 * per file holds the stored objects themselves (so a query's objects changed inside a transaction
 * are saved by its commit); each commit writes the whole file (Java serialization of each
 * object's field values, per class). Writes need a transaction; one writer per file at a time.
 */
package io.realm;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keeps one in-memory store per absolute file path, shared by every open instance on that path.
 * Queries hand out the stored Java objects themselves rather than native live proxies. Each commit
 * serializes the field values of every table to a temporary file and moves it over the Realm file.
 */
public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    static Context context;
    private static final Map<String, Store> STORES = new HashMap<>();
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "realm-async");
        thread.setDaemon(true);
        return thread;
    });

    private final RealmConfiguration config;
    final Store store;
    private boolean inTransaction;
    private boolean closed;

    private Realm(RealmConfiguration config, Store store) {
        this.config = config;
        this.store = store;
    }

    public static synchronized void init(Context context) {
        Realm.context = context;
    }

    /**
     * Opens the file named by the configuration; instances on the same file share one store,
     * which is read again from the file once every instance on it has been closed.
     */
    public static Realm getInstance(RealmConfiguration config) {
        // Realm caches one instance per thread and configuration and throws when an instance is
        // used from another thread. This stub makes a new instance on every call, checks no
        // thread, and only counts opens so that close can drop the store.
        synchronized (STORES) {
            String path = config.file.getAbsolutePath();
            Store store = STORES.get(path);
            if (store == null) {
                store = new Store(config.file);
                STORES.put(path, store);
            }
            store.openCount++;
            return new Realm(config, store);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Waits until no other instance on the same file is in a write transaction.
     */
    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        store.writeLock.lock();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        try {
            store.save();
        } finally {
            inTransaction = false;
            store.writeLock.unlock();
        }
    }

    /**
     * Drops the changes since the last commit by reading the file again.
     */
    private void cancelTransaction() {
        try {
            store.load();
        } finally {
            inTransaction = false;
            store.writeLock.unlock();
        }
    }

    /**
     * Runs the transaction on a background thread with its own instance on the same file;
     * commits when it returns, drops its changes when it throws.
     */
    public void executeTransactionAsync(final Transaction transaction) {
        checkOpen();
        // Realm returns a RealmAsyncTask here, but this stub returns nothing. A failed transaction
        // is only printed, and its changes are dropped when close cancels it.
        ASYNC.execute(() -> {
            Realm realm = getInstance(config);
            try {
                realm.beginTransaction();
                transaction.execute(realm);
                realm.commitTransaction();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                realm.close();
            }
        });
    }

    /**
     * Stores a copy of an unmanaged object and returns the stored copy.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        // Realm copies the whole referenced object graph and enforces primary keys. This stub
        // copies field values one level deep, so referenced objects and lists stay shared with the
        // unmanaged original, and duplicates are not checked.
        E copy = (E) Store.newInstance(object.getClass());
        try {
            for (Field field : Store.fields(object.getClass())) {
                field.set(copy, field.get(object));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        store.add(copy);
        return copy;
    }

    /**
     * An open write transaction is cancelled.
     */
    public void close() {
        if (closed) {
            return;
        }
        if (inTransaction) {
            cancelTransaction();
        }
        closed = true;
        synchronized (STORES) {
            if (--store.openCount == 0) {
                STORES.remove(store.file.getAbsolutePath());
            }
        }
    }

    void checkInTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }

    /**
     * The objects of one file, by class. Reads and changes of the tables lock the store itself.
     */
    static final class Store {

        private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

        final File file;
        final ReentrantLock writeLock = new ReentrantLock();
        int openCount;
        private Map<Class<?>, List<RealmObject>> tables;

        Store(File file) {
            this.file = file;
            load();
        }

        synchronized List<RealmObject> table(Class<?> clazz) {
            return tables.computeIfAbsent(clazz, k -> new ArrayList<>());
        }

        synchronized void add(RealmObject object) {
            table(object.getClass()).add(object);
        }

        synchronized void removeAll(Collection<? extends RealmObject> objects) {
            Set<RealmObject> gone = Collections.newSetFromMap(new IdentityHashMap<>());
            gone.addAll(objects);
            for (List<RealmObject> table : tables.values()) {
                table.removeIf(gone::contains);
            }
        }

        @SuppressWarnings("unchecked")
        synchronized void load() {
            tables = new LinkedHashMap<>();
            if (!file.exists()) {
                return;
            }
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                Map<String, List<Map<String, Object>>> saved = (Map<String, List<Map<String, Object>>>) in.readObject();
                for (Map.Entry<String, List<Map<String, Object>>> entry : saved.entrySet()) {
                    Class<?> clazz = Class.forName(entry.getKey(), true, Realm.class.getClassLoader());
                    List<RealmObject> table = table(clazz);
                    for (Map<String, Object> row : entry.getValue()) {
                        RealmObject object = newInstance(clazz);
                        for (Field field : fields(clazz)) {
                            if (row.containsKey(field.getName())) {
                                field.set(object, row.get(field.getName()));
                            }
                        }
                        table.add(object);
                    }
                }
            } catch (IOException | ClassNotFoundException | IllegalAccessException e) {
                throw new IllegalStateException("Cannot read Realm file " + file, e);
            }
        }

        synchronized void save() {
            Map<String, List<Map<String, Object>>> saved = new LinkedHashMap<>();
            try {
                for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
                    List<Map<String, Object>> rows = new ArrayList<>();
                    for (RealmObject object : entry.getValue()) {
                        Map<String, Object> row = new HashMap<>();
                        for (Field field : fields(entry.getKey())) {
                            row.put(field.getName(), field.get(object));
                        }
                        rows.add(row);
                    }
                    saved.put(entry.getKey().getName(), rows);
                }
                file.getAbsoluteFile().getParentFile().mkdirs();
                File temp = new File(file.getPath() + ".tmp");
                try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temp))) {
                    out.writeObject(saved);
                }
                Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException | IllegalAccessException e) {
                throw new IllegalStateException("Cannot write Realm file " + file, e);
            }
        }

        static RealmObject newInstance(Class<?> clazz) {
            try {
                java.lang.reflect.Constructor<?> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                return (RealmObject) constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(clazz.getName() + " needs a no-argument constructor", e);
            }
        }

        /**
         * The stored fields: non-static, non-transient fields of the class and its superclasses
         * below RealmObject.
         */
        static synchronized List<Field> fields(Class<?> clazz) {
            List<Field> fields = FIELDS.get(clazz);
            if (fields == null) {
                fields = new ArrayList<>();
                for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        int modifiers = field.getModifiers();
                        if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                            field.setAccessible(true);
                            fields.add(field);
                        }
                    }
                }
                FIELDS.put(clazz, fields);
            }
            return fields;
        }

        static Field field(Class<?> clazz, String name) {
            for (Field field : fields(clazz)) {
                if (field.getName().equals(name)) {
                    return field;
                }
            }
            throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'");
        }
    }
}
