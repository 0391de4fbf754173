/* Stand-in for the HERE SDK (com.here.android.mpa): gesture listeners of a map; MapView feeds them
 * the taps, long presses and pans it sees. Higher priority listeners hear first; a listener that
 * consumes an event stops it unless the next one asked to get consumed events too. */
package com.here.android.mpa.mapping;

import android.graphics.PointF;

import com.here.android.mpa.common.ViewObject;

import java.util.ArrayList;
import java.util.List;

public class MapGesture {
    public interface OnGestureListener {
        void onPanStart();
        void onPanEnd();
        void onMultiFingerManipulationStart();
        void onMultiFingerManipulationEnd();
        boolean onMapObjectsSelected(List<ViewObject> objects);
        boolean onTapEvent(PointF point);
        boolean onDoubleTapEvent(PointF point);
        void onPinchLocked();
        boolean onPinchZoomEvent(float scale, PointF point);
        void onRotateLocked();
        boolean onRotateEvent(float rotation);
        boolean onTiltEvent(float tilt);
        boolean onLongPressEvent(PointF point);
        void onLongPressRelease();
        boolean onTwoFingerTapEvent(PointF point);
    }

    private static final class Entry {
        final OnGestureListener listener;
        final int priority;
        final boolean deliverConsumed;

        Entry(OnGestureListener listener, int priority, boolean deliverConsumed) {
            this.listener = listener;
            this.priority = priority;
            this.deliverConsumed = deliverConsumed;
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    public void addOnGestureListener(OnGestureListener listener, int priority, boolean deliverEventsIfConsumed) {
        removeOnGestureListener(listener);
        int i = 0;
        while (i < entries.size() && entries.get(i).priority >= priority) i++;
        entries.add(i, new Entry(listener, priority, deliverEventsIfConsumed));
    }

    public void removeOnGestureListener(OnGestureListener listener) {
        entries.removeIf(e -> e.listener == listener);
    }

    interface Event {
        boolean deliver(OnGestureListener listener);
    }

    /** Returns whether a listener consumed the event. */
    boolean dispatch(Event event) {
        boolean consumed = false;
        for (Entry e : new ArrayList<>(entries)) {
            if (consumed && !e.deliverConsumed) continue;
            consumed |= event.deliver(e.listener);
        }
        return consumed;
    }
}
