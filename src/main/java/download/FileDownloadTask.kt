/*
 * Downloads a URL to a file path on a background thread and reports to a Handler. doInBackground
 * streams the response in 1024-byte chunks and publishes percent changes. The running flag decides
 * both whether reading continues and whether onPostExecute sends SUCCESS or FAILED. Cancellation
 * and I/O errors clear that flag.
 */
package download

import android.os.AsyncTask
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL

class FileDownloadTask(private val filePath: String, var handler: Handler): AsyncTask<String, Int, String>() {

        private var bytesDownloaded: Long = 0
        var lastProgress: Int = 0
        @Volatile @JvmField var running = false

    override fun doInBackground(vararg params: String): String {
            var count: Int
            try {
                val file = File(filePath)
                if (file.exists()) {
                    file.delete()
                }
                val url = URL(params[0])
                val conection = url.openConnection()
                conection.connect()
                // getting file length
                val lenghtOfFile = conection.contentLength

                // input stream to read file - with 8k buffer
                val input = BufferedInputStream(url.openStream())
                input.use {

                // Output stream to write file
                val output = FileOutputStream(filePath)
                output.use {
                val data = ByteArray(1024)
                bytesDownloaded = 0.toLong()
                do{
                    count = input.read(data)
                    if (count != -1) {
                        bytesDownloaded += count
                        // stop reading once the task is no longer running
                        if (!running) {
                            // The chunk just read is counted but not written.
                            break
                        }
                        // Percent of the reported length, e.g. 512 of 2048 bytes gives 25; only
                        // changes below 100 are published, so 100 itself is never sent as
                        // progress.
                        val progress = (bytesDownloaded.toFloat() / lenghtOfFile * 100).toInt()
                        if (lastProgress != progress && progress < 100) {
                            lastProgress = progress
                            publishProgress(progress)
                        }

                        // writing data to file
                        output.write(data, 0, count)
                    }
                }while(count != -1)
                output.flush()
                // closing streams
                output.close()
                input.close()
                }
                }
            } catch (e: IOException) {
                e.printStackTrace()
                // On failure running is cleared at once, so onPostExecute sends FAILED.
                running = false
                val cancelAction = CancelAction(this)
                // run on the current looper, or post to a background looper thread if there is none
                if (Looper.myLooper() != null) {
                    cancelAction()
                } else {
                    val looper = if (Looper.myLooper() == null) {
                        // A new thread with its own looper is started to run the action.
                        val thread = HandlerThread("Scheduler-Realm-BackgroundThread", 10)
                        thread.start()
                        thread.looper
                    } else {
                        Looper.myLooper()
                    }
                    Handler(looper).post(cancelAction)
                    looper?.quitSafely()
                }
            }
            // The result string is unused; the outcome travels through running.
            return ""
        }
        override fun onPostExecute(result: String) {
            // A true value here means the loop reached end of stream without a stop or error.
            if (running) {
                handler.sendEmptyMessage(SUCCESS)
            } else {
                handler.sendEmptyMessage(FAILED)
            }
        }

    override fun onProgressUpdate(vararg progress: Int?) {
        super.onProgressUpdate(*progress)
        // Only signals that progress changed; the percentage itself is not sent.
        handler.sendEmptyMessage(PROGRESS)
    }

    /**
     * Cancelling stops the read loop at its next chunk.
     */
    override fun onCancelled() {
        running = false
    }

    companion object {

        @JvmField
        val IDLE = 0

        // handler message codes
        private const val SUCCESS = 1
        private const val FAILED = 2
        private const val PROGRESS = 3
    }
}
