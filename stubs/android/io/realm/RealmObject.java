/*
 * Stand-in for the Realm database API (io.realm), which no registry serves here: base class of
 * stored objects. The stored fields are the subclass's own non-static, non-transient fields.
 */
package io.realm;

public abstract class RealmObject {
}
