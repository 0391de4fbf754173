/*
 * Stand-in for Realm's io.realm.RealmQuery: conditions on field values, joined by AND unless or() stands
 * between them (AND binds tighter, as in Realm), an optional sort and limit, then a result, count or
 * aggregate over the matching records of one class.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    /** Groups joined by OR; the conditions inside a group are joined by AND. */
    private final List<List<Predicate<Object>>> groups = new ArrayList<>();
    private Field sortField;
    private Sort sortOrder;
    private long limit = -1;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        groups.add(new ArrayList<>());
    }

    private RealmQuery<E> add(String fieldName, Predicate<Object> test) {
        // Only a field declared in the class or its superclasses is found; Realm also accepts
        // dotted link paths into linked objects, which throw IllegalArgumentException here.
        Field f = RealmStore.field(clazz, fieldName);
        groups.get(groups.size() - 1).add(o -> test.test(RealmStore.read(f, o)));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return add(fieldName, v -> v == null ? value == null : value != null && ((Number) v).longValue() == value);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return add(fieldName, v -> v != null && ((Number) v).longValue() > value);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return add(fieldName, v -> v != null && ((Number) v).longValue() < value);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return add(fieldName, Objects::nonNull);
    }

    public RealmQuery<E> or() {
        if (groups.get(groups.size() - 1).isEmpty()) throw new IllegalStateException("Missing left-hand side of OR");
        groups.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        this.sortField = RealmStore.field(clazz, fieldName);
        this.sortOrder = sortOrder;
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        if (limit < 1) throw new IllegalArgumentException("Only positive numbers above 0 are allowed. Yours was: " + limit);
        this.limit = limit;
        return this;
    }

    private boolean matches(Object o) {
        for (List<Predicate<Object>> group : groups) {
            boolean all = true;
            for (Predicate<Object> p : group) {
                if (!p.test(o)) {
                    all = false;
                    break;
                }
            }
            if (all) return true;
        }
        return false;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<E> run() {
        realm.checkOpen();
        // Matches are collected once per call into a fixed list; Realm's RealmResults are live and
        // follow later commits, while these change only through deleteAllFromRealm.
        List<E> found = new ArrayList<>();
        for (RealmObject o : realm.store.records(clazz)) {
            if (matches(o)) found.add((E) o);
        }
        if (sortField != null) {
            Comparator<Object> byValue = Comparator.nullsFirst((a, b) -> ((Comparable) a).compareTo(b));
            Comparator<E> order = (a, b) -> byValue.compare(RealmStore.read(sortField, a), RealmStore.read(sortField, b));
            found.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
        }
        if (limit >= 0 && found.size() > limit) found = new ArrayList<>(found.subList(0, (int) limit));
        return found;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, run());
    }

    public E findFirst() {
        List<E> found = run();
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return run().size();
    }

    /** Long for integer fields, Double for floating-point ones, as in Realm. */
    public Number sum(String fieldName) {
        Field f = RealmStore.field(clazz, fieldName);
        boolean integral = isIntegral(f);
        long longSum = 0;
        double doubleSum = 0;
        for (E o : run()) {
            Number v = (Number) RealmStore.read(f, o);
            if (v == null) continue;
            if (integral) longSum += v.longValue(); else doubleSum += v.doubleValue();
        }
        return integral ? (Number) longSum : (Number) doubleSum;
    }

    /** The largest value, or null when nothing matches; Long, Float or Double by the field's type. */
    public Number max(String fieldName) {
        Field f = RealmStore.field(clazz, fieldName);
        Number max = null;
        for (E o : run()) {
            Number v = (Number) RealmStore.read(f, o);
            if (v != null && (max == null || v.doubleValue() > max.doubleValue())) max = v;
        }
        if (max == null) return null;
        return isIntegral(f) ? (Number) max.longValue() : max;
    }

    private static boolean isIntegral(Field f) {
        Class<?> t = f.getType();
        return t == long.class || t == int.class || t == short.class || t == byte.class
                || t == Long.class || t == Integer.class || t == Short.class || t == Byte.class;
    }
}
