/*
 * Stand-in for Realm's io.realm.RealmObject: base of the stored model classes. An object is managed
 * while it is held by an in-memory store (see Realm); getRealm() then returns that Realm, else null.
 */
package io.realm;

public abstract class RealmObject {

    transient Realm managedBy;

    public Realm getRealm() {
        return managedBy;
    }
}
