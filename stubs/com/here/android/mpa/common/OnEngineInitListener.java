/* Stand-in for the HERE SDK (com.here.android.mpa): map engine initialisation callback. */
package com.here.android.mpa.common;

public interface OnEngineInitListener {
    enum Error { NONE, UNKNOWN, MISSING_APP_CREDENTIAL, USAGE_EXPIRED }

    void onEngineInitializationCompleted(Error error);
}
