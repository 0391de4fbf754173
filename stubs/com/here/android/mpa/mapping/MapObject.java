/* Stand-in for the HERE SDK (com.here.android.mpa): base of the objects a Map holds. */
package com.here.android.mpa.mapping;

import com.here.android.mpa.common.ViewObject;

public abstract class MapObject extends ViewObject {
}
