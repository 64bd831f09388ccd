package com.github.symerio.manager

import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException

/**
 * 检查更新与下载安装包。
 *
 * 发布源是一个 GitHub 风格的 release 描述(JSON)，地址取自系统属性 [SOURCE_PROPERTY]。
 */
object AppUpdateManager {

    /** The setting that holds the release source's address; without it the check fails. */
    const val SOURCE_PROPERTY = "krfr.release.url"

    /** notes is null when the release has no text, so the dialog shows its default notes. */
    data class Release(val version: String, val notes: String?, val apkUrl: String)

    /** Dotted numeric compare; a leading "v" is ignored and a missing part counts as 0, so "1.2" equals "1.2.0". */
    fun isNewerVersion(latest: String, current: String): Boolean {
        val a = versionParts(latest)
        val b = versionParts(current)
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            if (x != y) return x > y
        }
        return false
    }

    // Only the leading digits of each part count, so "3-beta" reads as 3.
    private fun versionParts(version: String): List<Int> =
        version.trim().removePrefix("v").removePrefix("V").split('.')
            .map { part -> part.takeWhile { it.isDigit() }.toIntOrNull() ?: 0 }

    /** 拉取发布源描述的最新版本。 */
    fun fetchLatestRelease(): Release {
        val source = System.getProperty(SOURCE_PROPERTY)
            ?: throw IllegalStateException("no release source set ($SOURCE_PROPERTY)")
        val conn = open(source)
        try {
            return parseRelease(conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() })
        } finally {
            conn.disconnect()
        }
    }

    /** tag_name is the version, body the notes, and the first .apk asset the package. */
    fun parseRelease(json: String): Release {
        val root = JSONObject(json)
        val assets = root.optJSONArray("assets") ?: JSONArray()
        val apk = (0 until assets.length()).map { assets.getJSONObject(it) }
            .firstOrNull { it.optString("name").endsWith(".apk", ignoreCase = true) }
            ?: throw IllegalArgumentException("the release has no .apk package")
        return Release(
            version = root.getString("tag_name"),
            notes = root.optString("body").trim().ifEmpty { null },
            apkUrl = apk.getString("browser_download_url"),
        )
    }

    /**
     * 下载安装包到 [dest]，按百分比报告进度(长度未知时不报告)。
     * [isCancelled] 在每块之间查询；取消或失败时删除不完整的文件并抛出。
     */
    fun downloadApk(url: String, dest: File, isCancelled: () -> Boolean, onProgress: (Int) -> Unit) {
        dest.parentFile?.mkdirs()
        val conn = open(url)
        try {
            val total = conn.contentLengthLong
            var done = 0L
            var lastPercent = -1
            conn.inputStream.use { input ->
                dest.outputStream().use { output ->
                    val buf = ByteArray(16 * 1024)
                    while (true) {
                        if (isCancelled()) throw CancellationException("download cancelled")
                        val n = input.read(buf)
                        if (n < 0) break
                        output.write(buf, 0, n)
                        done += n
                        val percent = if (total > 0) (done * 100 / total).toInt() else -1
                        if (percent >= 0 && percent != lastPercent) {
                            lastPercent = percent
                            onProgress(percent)
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            dest.delete()
            throw t
        } finally {
            conn.disconnect()
        }
    }

    private fun open(url: String): HttpURLConnection {
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.connectTimeout = 15_000
        conn.readTimeout = 15_000
        // A status outside 2xx is a failure with the status as its reason.
        val code = conn.responseCode
        if (code !in 200..299) {
            conn.disconnect()
            throw IOException("HTTP $code")
        }
        return conn
    }
}
