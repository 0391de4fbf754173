/*
 * Told when the HERE voice catalog has been refreshed for a guidance session. Guidance keeps the
 * voice it has: there is no other skin to switch to, so a finished or failed refresh changes
 * nothing.
 */
package app.voice

import com.here.android.mpa.guidance.VoiceCatalog
import navigation.NavigationController

class VoiceCatalogDownloadListener(
    private val catalog: VoiceCatalog,
    private val controller: NavigationController
) : VoiceCatalog.OnDownloadDoneListener {

    override fun onDownloadDone(error: VoiceCatalog.Error) {
    }
}
