/*
 * Keyed type that also exposes an entry-map view, a length and a serialized form.
 */
package app.collect;

public interface KeyedCollection extends Keyed {

    EntryMap asEntryMap();

    int getLength();

    com.google.android.gms.internal.measurement.y0_2 getSerializedForm();
}
