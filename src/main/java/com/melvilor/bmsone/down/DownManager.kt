/*
 * Keeps update apks in one folder, one file per version, and does its network work on new threads:
 * checkAPK reports the kept file against the size the server gives, downloadAPK fetches the file
 * while posting start, progress and then finish or error, and installAPK hands the file to the
 * package installer. Results reach screens only through EventBus, posted from the worker thread.
 */
package com.melvilor.bmsone.down

import android.content.Context
import android.content.Intent
import android.support.v4.content.FileProvider
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads the new version's apk into mSavePath on a background thread and posts each step as a
 * DownEvent.
 */
class DownManager(val context: Context) {

    /**
     * Falls back to internal storage when external storage is unavailable, so the path is never
     * null.
     */
    val mSavePath: String = File(context.getExternalFilesDir(null) ?: context.filesDir, "apk").path

    fun apkFile(version: String) = File(mSavePath, "bms_$version.apk")

    /**
     * Compares the kept file with the size the server reports.
     */
    fun checkAPK(url: String, version: String) = Thread {
        val event = DownEvent(DownEvent.down_Check)
        val file = apkFile(version)
        event.exist = file.exists()
        // length is 0 when the file is missing, so exist tells a missing file from an empty one.
        event.fileLong = file.length()
        try {
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.requestMethod = "HEAD"
            event.netLong = conn.contentLengthLong
            conn.disconnect()
        } catch (e: Exception) {
            // -1 marks a failed HEAD request; the same value also comes back when the server sends
            // no length.
            event.netLong = -1
        }
        EventBus.getDefault().post(event)
    }.start()

    fun downloadAPK(url: String, version: String) = Thread {
        EventBus.getDefault().post(DownEvent(DownEvent.down_Start))
        val notifier = DownloadNotifier(context)
        try {
            val conn = URL(url).openConnection() as HttpURLConnection
            val total = conn.contentLengthLong
            val file = apkFile(version)
            file.parentFile.mkdirs()
            var done = 0L
            var last = -1
            conn.inputStream.use { input ->
                file.outputStream().use { output ->
                    val buf = ByteArray(8192)
                    while (true) {
                        val n = input.read(buf)
                        if (n < 0) break
                        output.write(buf, 0, n)
                        done += n
                        // Whole percent, e.g. 8192 of 200000 bytes gives 4; an unknown length
                        // keeps it at 0. Posting only on change caps progress events at 101.
                        val progress = if (total > 0) (done * 100 / total).toInt() else 0
                        if (progress != last) {
                            last = progress
                            notifier.setNotifyProgress(progress)
                            EventBus.getDefault().post(DownEvent(DownEvent.down_Progress).also { it.progress = progress })
                        }
                    }
                }
            }
            notifier.setNotifyFinsh()
            EventBus.getDefault().post(DownEvent(DownEvent.down_Finish))
        } catch (e: Exception) {
            notifier.setNotifyFail()
            EventBus.getDefault().post(DownEvent(DownEvent.down_Error).also { it.error_msg = e.toString() })
        }
    }.start()

    fun installAPK(version: String) {
        // The authority must match the manifest's FileProvider; NEW_TASK is needed because context
        // may not be an activity.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", apkFile(version))
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }
}
