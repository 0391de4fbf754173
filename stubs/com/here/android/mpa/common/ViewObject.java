/* Stand-in for the HERE SDK (com.here.android.mpa): base of every object shown on the map. */
package com.here.android.mpa.common;

public abstract class ViewObject {
}
