/*
 * Keeps a process-wide, size-capped log in memory and can turn it into exportable text or save and
 * reload it through SharedPreferences. Each accessor of the buffer locks on the object, and the i,
 * w and e shortcuts go through add, so writers and readers from several threads do not interleave.
 * persist stores the buffer as JSON, and restore fills the buffer from that JSON only while it is
 * still empty.
 */
package com.github.symerio.manager

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 进程内环形日志，可导出为文本。
 *
 * 条数上限封顶，环形覆盖旧条目；可通过 [persist] / [restore] 在 SharedPreferences 中保存与恢复。
 */
object LogStore {
    /**
     * When the 201st entry is added, the oldest entry is removed.
     */
    private const val MAX_ENTRIES = 200

    private const val PREFS = "krfr_logs"
    private const val KEY_ENTRIES = "entries"

    data class Entry(val time: Long, val level: String, val message: String) {
        fun timeText(): String =
            SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date(time))

    }

    private val entries = ArrayDeque<Entry>()

    @Synchronized
    fun add(level: String, message: String) {
        entries.addLast(Entry(System.currentTimeMillis(), level, message))
        while (entries.size > MAX_ENTRIES) entries.removeFirst()
    }

    fun i(message: String) = add("I", message)
    fun w(message: String) = add("W", message)
    fun e(message: String) = add("E", message)

    /**
     * Returns a copy, so callers can iterate it while new entries keep arriving.
     */
    @Synchronized
    fun snapshot(): List<Entry> = entries.toList()

    /** 全部日志拼成文本，供导出。 */
    @Synchronized
    fun exportText(): String {
        // An empty buffer gives only the no-logs text, with no header.
        if (entries.isEmpty()) return LogTexts.t("no_logs")
        return buildString {
            appendLine(LogTexts.t("log_title", SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date())))
            appendLine("----------------")
            for (e in entries) {
                appendLine("${e.timeText()} [${e.level}] ${e.message}")
            }
        }
    }

    @Synchronized
    fun clear() {
        entries.clear()
    }

    /** 把内存中的全部日志写入 SharedPreferences，供进程重启后 [restore] 恢复。 */
    @Synchronized
    fun persist(context: Context) {
        val arr = JSONArray()
        for (e in entries) {
            // The short keys t, l and m must match the ones restore reads.
            arr.put(JSONObject().put("t", e.time).put("l", e.level).put("m", e.message))
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString(KEY_ENTRIES, arr.toString()).apply()
    }

    /** 从落盘恢复（仅当内存为空，避免运行中二次合并）。 */
    @Synchronized
    fun restore(context: Context) {
        // Returns early when entries already exist, so calling restore a second time adds nothing
        // twice.
        if (entries.isNotEmpty()) return
        val raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_ENTRIES, null) ?: return
        try {
            val arr = JSONArray(raw)
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                // Missing fields fall back to time 0, level "I" and an empty message. If parsing
                // fails partway, the entries added so far stay in the buffer.
                entries.addLast(
                    Entry(
                        time = o.optLong("t", 0L),
                        level = o.optString("l", "I"),
                        message = o.optString("m", "")
                    )
                )
            }
            // Trimming here also caps stored data that holds more than 200 entries.
            while (entries.size > MAX_ENTRIES) entries.removeFirst()
        } catch (_: Throwable) {
            // 落盘数据损坏时忽略，不影响启动。
        }
    }

}
