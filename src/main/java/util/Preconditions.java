/*
 * Collects independent static helpers: Guava-style argument, state, null and index checks that
 * build their messages through Strings.lenientFormat only on failure; conversion between HwRealmAddress
 * records and Address2 wrappers around android.location.Address; coroutine helpers for delay and
 * exception routing; and small utilities for lazy values, logging, maps, sets, boxed classes and
 * finding the Application. No method keeps state of its own. defaultDispatcher reads the static
 * MainDispatcher.instance, and toAddress and toRealmAddress agree on the "type" extra that carries
 * the Home or Work tag.
 */
package util;

import kotlin.ExceptionsKt;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.renrovel.drive.data.db.dto.addresses.HwRealmAddress;

import com.google.common.base.Strings;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;

import dispatch.ThreadDispatcher;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import io.reactivex.internal.functions.Functions;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.ClassBasedDeclarationContainer;

import kotlin.reflect.KClass;

import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.DefaultExecutorKt;
import kotlinx.coroutines.Delay;
import kotlinx.coroutines.internal.CoroutineExceptionHandlerImpl_commonKt;
import kotlin.jvm.internal.Intrinsics;

import schedulers.Dispatcher;
import schedulers.MainDispatcher;

import address.Address2;

public class Preconditions {

    /**
     * Wraps the initializer in Kotlin's synchronized lazy after the null check.
     */
    public static final <T> Lazy<T> lazy(Function0<? extends T> initializer) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        return LazyKt.lazy(initializer);
    }

    /**
     * Priority 4 is Log.INFO, so the message is written only when the FIAM.Headless tag is
     * loggable at INFO; logDebug below uses 3, which is Log.DEBUG.
     */
    public static void logInfo(String str) {
        if (Log.isLoggable("FIAM.Headless", 4)) {
            Log.i("FIAM.Headless", str);
        }
    }

    public static void logDebug(String str) {
        if (Log.isLoggable("FIAM.Headless", 3)) {
            Log.d("FIAM.Headless", str);
        }
    }



    public static final Address2 toAddress(HwRealmAddress hwRealmAddress) {
        Intrinsics.checkNotNullParameter(hwRealmAddress, "<this>");
        Address address = new Address(Locale.getDefault());
        address.setLatitude(hwRealmAddress.getLatitude());
        address.setLongitude(hwRealmAddress.getLontitude());
        address.setFeatureName(hwRealmAddress.getTitle());
        address.setCountryName(hwRealmAddress.getCountry());
        address.setAdminArea(hwRealmAddress.getState());
        address.setSubAdminArea(hwRealmAddress.getCounty());
        address.setPostalCode(hwRealmAddress.getPostalCode());
        address.setLocality(hwRealmAddress.getCity());
        address.setSubLocality(hwRealmAddress.getDistrict());
        address.setThoroughfare(hwRealmAddress.getStreet());
        address.setSubThoroughfare(hwRealmAddress.getHouseNumber());
        address.setAddressLine(0, hwRealmAddress.getFullAddress());
        // Home wins over Work: a record with both isHome and isWork true gets "Home", one with
        // only isWork gets "Work", and one with neither gets an empty string, which toRealmAddress
        // reads back as the type.
        String str = (hwRealmAddress.isHome() || hwRealmAddress.isWork()) ? (hwRealmAddress.isHome() ? "Home" : "Work") : "";
        Bundle bundle = new Bundle();
        bundle.putString("type", str);
        address.setExtras(bundle);
        Address2 item = new Address2(address);
        item.timestamp = hwRealmAddress.getTimestamp();
        item.geocodingUIVisible = hwRealmAddress.isGeocodingUIVisability();
        return item;
    }

    /**
     * Builds a new record from the wrapper and turns every null string from the Address into an
     * empty string. Timestamp and last-usage value (in seconds) come from the current time and the
     * usage counter starts at 1, so the wrapper's own timestamp is not copied back.
     */
    public static final HwRealmAddress toRealmAddress(Address2 item) {
        Intrinsics.checkNotNullParameter(item, "<this>");
        HwRealmAddress hwRealmAddress = new HwRealmAddress();
        hwRealmAddress.setTimestamp(new Date().getTime());
        hwRealmAddress.setUsageCounter(1);
        hwRealmAddress.setLastUsageTimestamp((int) (new Date().getTime() / 1000));
        hwRealmAddress.setLatitude(item.address.getLatitude());
        hwRealmAddress.setLontitude(item.address.getLongitude());
        // str doubles as the empty default for the postal code further down.
        String str = "";
        String featureName = item.address.getFeatureName();
        if (featureName == null) {
            featureName = "";
        }
        hwRealmAddress.setTitle(featureName);
        // An Address without extras, or with no "type" key, stores an empty type.
        String string = item.address.getExtras() != null ? item.address.getExtras().getString("type") : null;
        if (string == null) {
            string = "";
        }
        hwRealmAddress.setType(string);
        String subThoroughfare = item.address.getSubThoroughfare();
        if (subThoroughfare == null) {
            subThoroughfare = "";
        }
        hwRealmAddress.setHouseNumber(subThoroughfare);
        String thoroughfare = item.address.getThoroughfare();
        if (thoroughfare == null) {
            thoroughfare = "";
        }
        hwRealmAddress.setStreet(thoroughfare);
        String addressLine = item.address.getAddressLine(0);
        if (addressLine == null) {
            addressLine = "";
        }
        hwRealmAddress.setFullAddress(addressLine);
        // Distance is always cleared to an empty string here.
        hwRealmAddress.setDistance("");
        String countryName = item.address.getCountryName();
        if (countryName == null) {
            countryName = "";
        }
        hwRealmAddress.setCountry(countryName);
        String adminArea = item.address.getAdminArea();
        if (adminArea == null) {
            adminArea = "";
        }
        hwRealmAddress.setState(adminArea);
        String subAdminArea = item.address.getSubAdminArea();
        if (subAdminArea == null) {
            subAdminArea = "";
        }
        hwRealmAddress.setCounty(subAdminArea);
        String locality = item.address.getLocality();
        if (locality == null) {
            locality = "";
        }
        hwRealmAddress.setCity(locality);
        String subLocality = item.address.getSubLocality();
        if (subLocality == null) {
            subLocality = "";
        }
        hwRealmAddress.setDistrict(subLocality);
        String postalCode = item.address.getPostalCode();
        if (postalCode != null) {
            str = postalCode;
        }
        hwRealmAddress.setPostalCode(str);
        hwRealmAddress.setGeocodingUIVisability(item.geocodingUIVisible);
        return hwRealmAddress;
    }

    /**
     * Puts both coordinates on new Location objects so that Location.distanceTo can return the
     * distance in meters; the "calculation" provider string only labels those objects.
     */
    public static final float distanceBetween(HwRealmAddress hwRealmAddress, HwRealmAddress hwRealmAddress2) {
        Location location = new Location("calculation");
        location.setLatitude(hwRealmAddress.getLatitude());
        location.setLongitude(hwRealmAddress.getLontitude());
        Location location2 = new Location("calculation");
        location2.setLatitude(hwRealmAddress2.getLatitude());
        location2.setLongitude(hwRealmAddress2.getLontitude());
        return location.distanceTo(location2);
    }

    /**
     * Checks run in order: a negative index gets its message even when size is also negative, so
     * (-1, -5) returns text rather than throwing. Only a non-negative index with a negative size
     * raises IllegalArgumentException.
     */
    public static String outOfBoundsMessage(int index, int size, String desc) {
        if (index < 0) {
            return Strings.lenientFormat("%s (%s) must not be negative", desc, index);
        } else if (size < 0) {
            throw new IllegalArgumentException(new StringBuilder(26).append("negative size: ").append(size).toString());
        } else {
            return Strings.lenientFormat("%s (%s) must not be greater than size (%s)", desc, index, size);
        }
    }

    /**
     * Each overload throws IllegalArgumentException only when expression is false; the message is
     * formatted from the template and arguments only on that path, and the primitive overloads box
     * their argument only then.
     */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    public static void checkArgument(boolean expression, String errorMessageTemplate, char arg) {
        if (!expression) {
            throw new IllegalArgumentException(Strings.lenientFormat(errorMessageTemplate, Character.valueOf(arg)));
        }
    }

    public static void checkArgument(boolean expression, String errorMessageTemplate, int arg) {
        if (!expression) {
            throw new IllegalArgumentException(Strings.lenientFormat(errorMessageTemplate, arg));
        }
    }

    public static void checkArgument(boolean expression, String errorMessageTemplate, Object arg) {
        if (!expression) {
            throw new IllegalArgumentException(Strings.lenientFormat(errorMessageTemplate, arg));
        }
    }

    public static void checkArgument(boolean expression, String errorMessageTemplate, long arg) {
        if (!expression) {
            throw new IllegalArgumentException(Strings.lenientFormat(errorMessageTemplate, arg));
        }
    }

    public static void checkArgument(boolean expression, String errorMessageTemplate, Object arg1, Object arg2) {
        if (!expression) {
            throw new IllegalArgumentException(Strings.lenientFormat(errorMessageTemplate, arg1, arg2));
        }
    }

    /**
     * Valid indexes run from 0 to size - 1. On failure a negative index gives
     * IndexOutOfBoundsException, then a negative size gives IllegalArgumentException, and
     * otherwise index >= size gives IndexOutOfBoundsException; for example index 5 with size 5
     * fails with the less-than-size message.
     */
    public static int checkElementIndex(int index, int size) {
        if (index >= 0 && index < size) {
            return index;
        } else {
            String message;
            if (index >= 0) {
                if (size < 0) {
                    throw new IllegalArgumentException(new StringBuilder(26).append("negative size: ").append(size).toString());
                } else {
                    message = Strings.lenientFormat("%s (%s) must be less than size (%s)", "index", index, size);
                }
            } else {
                message = Strings.lenientFormat("%s (%s) must not be negative", "index", index);
            }
            throw new IndexOutOfBoundsException(message);
        }
    }

    /**
     * Returns the reference so the check can be used inline; String.valueOf turns a null message
     * into the text "null" rather than failing.
     */
    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String errorMessageTemplate, Object arg) {
        if (reference == null) {
            throw new NullPointerException(Strings.lenientFormat(errorMessageTemplate, arg));
        }
        return reference;
    }

    /**
     * Unlike checkElementIndex, the upper bound is inclusive, so index 5 with size 5 passes and is
     * returned.
     */
    public static int checkPositionIndex(int index, int size) {
        if (index >= 0 && index <= size) {
            return index;
        }
        throw new IndexOutOfBoundsException(outOfBoundsMessage(index, size, "index"));
    }

    public static void checkPositionIndexes(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            // The message blames start first if it lies outside 0..size, then end if it lies
            // outside 0..size, and only otherwise reports end before start; for example (3, 2, 5)
            // gives the end-before-start message, while (3, 7, 5) reports the end index.
            throw new IndexOutOfBoundsException(start >= 0 && start <= size ? (end >= 0 && end <= size) ? Strings.lenientFormat("end index (%s) must not be less than start index (%s)", Integer.valueOf(end), Integer.valueOf(start)) : outOfBoundsMessage(end, size, "end index") : outOfBoundsMessage(start, size, "start index"));
        }
    }

    /**
     * Same pattern as checkArgument, but the failure is an IllegalStateException.
     */
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkState(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    public static void checkState(boolean expression, String errorMessageTemplate, int arg) {
        if (!expression) {
            throw new IllegalStateException(Strings.lenientFormat(errorMessageTemplate, arg));
        }
    }

    public static void checkState(boolean expression, String errorMessageTemplate, Object arg) {
        if (!expression) {
            throw new IllegalStateException(Strings.lenientFormat(errorMessageTemplate, arg));
        }
    }

    /**
     * Keeps only the first entry the map's iterator yields and drops the rest; an empty map makes
     * iterator().next() throw NoSuchElementException. The map from Collections.singletonMap cannot
     * be modified.
     */
    public static <K, V> Map<K, V> toSingletonMap(Map<? extends K, ? extends V> map) {
        Map.Entry<? extends K, ? extends V> next = map.entrySet().iterator().next();
        Map<K, V> singletonMap = Collections.singletonMap(next.getKey(), next.getValue());
        Intrinsics.checkNotNullExpressionValue(singletonMap, "with(entries.iterator().\u2026ingletonMap(key, value) }");
        return singletonMap;
    }

    /**
     * Orders null before any value: the same reference or two nulls give 0, (null, x) gives -1 and
     * (x, null) gives 1. Otherwise a's compareTo decides, and because of the raw cast a mismatched
     * pair fails only at run time.
     */
    public static final <T extends Comparable<?>> int compareNullable(T a, T b) {
        int i = 0;
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            i = 1;
        } else {
            i = ((Comparable) a).compareTo(b);
        }
        return i;
    }

    /**
     * Creates a MainDispatcher while MainDispatcher.instance is still null and a
     * ThreadDispatcher(15) once it is set; each call builds a new object.
     */
    public static Dispatcher defaultDispatcher() {
        if (MainDispatcher.instance == null) {
            return new MainDispatcher();
        }
        return new ThreadDispatcher(15);
    }

    /**
     * A non-positive delay returns Unit at once without suspending. Otherwise a cancellable
     * continuation is created, and for any value below Long.MAX_VALUE the resume is scheduled on
     * the Delay found in the context under ContinuationInterceptor.Key, or on the default delay when that
     * element is missing or is not a Delay; Long.MAX_VALUE schedules nothing here.
     * COROUTINE_SUSPENDED from getResult is passed up so the caller suspends, and any other result
     * becomes Unit.
     */
    public static final Object delay(long set, Continuation<? super Unit> continuation) {
        long set2 = set;
        if (set2 <= 0) {
            return Unit.INSTANCE;
        }
        CancellableContinuationImpl cancellableContinuation = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        cancellableContinuation.initCancellability();
        CancellableContinuationImpl cancellableContinuation2 = cancellableContinuation;
        if (set2 < Long.MAX_VALUE) {
            Delay target;
            CoroutineContext context = cancellableContinuation2.getContext();
            CoroutineContext.Element element = context.get(ContinuationInterceptor.Key);
            Delay delay;
            if (element instanceof Delay) {
                delay = (Delay) element;
            } else {
                delay = null;
            }
            // Fall back to the default delay when the context has none
            if (delay == null) {
                target = DefaultExecutorKt.getDefaultDelay();
            } else {
                target = delay;
            }
            target.scheduleResumeAfterDelay(set2, cancellableContinuation2);
        }
        Object result = cancellableContinuation.getResult();
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }

    /**
     * Each call returns a new disposable around the shared Functions.EMPTY_RUNNABLE.
     */
    public static Disposable createHandlerExecutor() {
        return Disposables.fromRunnable(Functions.EMPTY_RUNNABLE);
    }

    /**
     * Walks the getBaseContext chain of nested ContextWrappers until it reaches an Application; a
     * chain that ends in any other Context, or a null context, throws IllegalStateException naming
     * the context passed in.
     */
    public static Application getApplication(Context context) {
        if (context instanceof Application) {
            return (Application) context;
        } else {
            Context baseContext = context;
            while (baseContext instanceof ContextWrapper) {
                baseContext = ((ContextWrapper) baseContext).getBaseContext();
                if (baseContext instanceof Application) {
                    return (Application) baseContext;
                }
            }
        }
        throw new IllegalStateException("Could not find an Application in the given context: " + context);
    }

    /**
     * Primitive classes, void included, are replaced by their wrapper types, and any other class
     * is returned as is. The callback must implement ClassBasedDeclarationContainer, or the cast throws
     * ClassCastException.
     */
    public static final <T> Class<T> toBoxedClass(KClass<T> callback) {
        Intrinsics.checkNotNullParameter(callback, "<this>");
        Class javaClass = ((ClassBasedDeclarationContainer) callback).getJClass();
        if (!javaClass.isPrimitive()) {
            return javaClass;
        }
        String name = javaClass.getName();
        // A string switch: each case value is the hash of the name compared inside it, and the
        // equals check guards against a different name with the same hash; for example "int" ends
        // as Integer.class.
        switch (name.hashCode()) {
            case -1325958191:
                if (name.equals("double")) {
                    javaClass = Double.class;
                }
                break;
            case 104431:
                if (name.equals("int")) {
                    javaClass = Integer.class;
                }
                break;
            case 3039496:
                if (name.equals("byte")) {
                    javaClass = Byte.class;
                }
                break;
            case 3052374:
                if (name.equals("char")) {
                    javaClass = Character.class;
                }
                break;
            case 3327612:
                if (name.equals("long")) {
                    javaClass = Long.class;
                }
                break;
            case 3625364:
                if (name.equals("void")) {
                    javaClass = Void.class;
                }
                break;
            case 64711720:
                if (name.equals("boolean")) {
                    javaClass = Boolean.class;
                }
                break;
            case 97526364:
                if (name.equals("float")) {
                    javaClass = Float.class;
                }
                break;
            case 109413500:
                if (name.equals("short")) {
                    javaClass = Short.class;
                }
                break;
        }
        return javaClass;
    }

    /**
     * Gives the exception to the CoroutineExceptionHandler in the context if one is present, and
     * otherwise to handleUncaughtCoroutineException. If the handler throws something other than the
     * original exception, that failure is wrapped in a RuntimeException with the original added as
     * suppressed, and the wrapper goes to the fallback instead. A handler that rethrows the
     * original passes it on unwrapped.
     */
    public static final void handleCoroutineException(CoroutineContext context, Throwable exception) {
        try {
            CoroutineExceptionHandler element = context.get(CoroutineExceptionHandler.Key);
            if (element != null) {
                element.handleException(context, exception);
                return;
            }
        } catch (Throwable th) {
            if (exception != th) {
                RuntimeException wrapped = new RuntimeException("Exception while trying to handle coroutine exception", th);
                ExceptionsKt.addSuppressed(wrapped, exception);
                exception = wrapped;
            }
            CoroutineExceptionHandlerImpl_commonKt.handleUncaughtCoroutineException(context, exception);
            return;
        }
        CoroutineExceptionHandlerImpl_commonKt.handleUncaughtCoroutineException(context, exception);
    }

    /**
     * Sums element hash codes with null counting as 0, which matches the Set.hashCode contract;
     * the int sum wraps on overflow and does not depend on iteration order, so {1, 2} gives 3
     * either way.
     */
    public static int hashCodeOf(Set<?> set) {
        int i = 0;
        for (Object next : set) {
            int hashIterator;
            if (next != null) {
                hashIterator = next.hashCode();
            } else {
                hashIterator = 0;
            }
            i += hashIterator;
        }
        return ((int) i);
    }

    /**
     * Calculate the initial capacity of a map for the expected number of entries.
     */
    public static final int computeHashCapacity(int expectedSize) {
        // Negative sizes fall through and are returned unchanged; sizes 0 to 2 just get one added,
        // so 2 becomes 3.
        if (expectedSize >= 0) {
            if (expectedSize < 3) {
                expectedSize++;
            } else if (expectedSize < 1073741824) {
                // Dividing by the 0.75 load factor and adding one keeps the map below its resize
                // threshold: 12 becomes 12 / 0.75 + 1 = 17. Sizes of 2^30 and above go straight to
                // Integer.MAX_VALUE.
                expectedSize = ((int) ((((float) expectedSize) / 0.75f) + 1));
            } else {
                expectedSize = Integer.MAX_VALUE;
            }
        }
        return expectedSize;
    }
}
