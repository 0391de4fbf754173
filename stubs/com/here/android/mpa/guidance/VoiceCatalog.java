/* Stand-in for the HERE SDK (com.here.android.mpa): the catalog of downloadable voice skins. Nothing
 * can be downloaded here; the catalog reports at once that its (empty) catalog is up to date. */
package com.here.android.mpa.guidance;

import android.os.Handler;
import android.os.Looper;


public class VoiceCatalog {
    public enum Error { NONE, UNKNOWN }

    public interface OnDownloadDoneListener {
        void onDownloadDone(Error error);
    }

    private static VoiceCatalog instance;

    public static synchronized VoiceCatalog getInstance() {
        if (instance == null) instance = new VoiceCatalog();
        return instance;
    }

    public boolean downloadCatalog(final OnDownloadDoneListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onDownloadDone(Error.NONE));
        return true;
    }
}
