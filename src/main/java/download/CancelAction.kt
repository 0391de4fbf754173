/*
 * Clears a download task's running flag when invoked or posted.
 */
package download

class CancelAction(val task: FileDownloadTask) : () -> Unit {
        override fun invoke() {
            task.running = false
        }
    }
