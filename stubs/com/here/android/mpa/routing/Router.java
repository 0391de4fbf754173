/* Stand-in for the HERE SDK (com.here.android.mpa): a router and its result listener. */
package com.here.android.mpa.routing;

public interface Router<T, E> {
    interface Listener<T, E> {
        void onProgress(int percent);

        void onCalculateRouteFinished(T result, E error);
    }
}
