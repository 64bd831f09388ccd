package com.github.symerio.data

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * 应用内语言切换。
 *
 * - 持久化目标语言代码到 SharedPreferences
 * - 无 Context 时通过 [currentLangCached] 获取当前语言
 */
object LanguageManager {

    /**
     * The file and key names are persisted on devices, so renaming them drops every saved
     * preference.
     */
    private const val PREFS = "krfr_settings"
    private const val KEY_LANG = "app_lang"

    /** Application 级别 Context 缓存 */
    @Volatile
    private var cachedAppContext: Context? = null

    /**
     * Keeps only the application context, so holding it in a static field does not retain an
     * Activity.
     */
    fun initApp(context: Context) {
        cachedAppContext = context.applicationContext
    }

    /** 获取当前语言代码（"en" / "zh-CN" / "zh-TW"），需先调用 [initApp]，否则返回 "en" */
    fun currentLangCached(): String = cachedAppContext?.let { currentLang(it) } ?: "en"

    /** 读取持久化语言偏好，null = 未设置 */
    fun readLanguage(context: Context): String? {
        // Returns null until writeLanguage has run, which lets currentLang fall back to the system
        // locale.
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return prefs.getString(KEY_LANG, null)
    }

    /** 写入语言偏好 */
    fun writeLanguage(context: Context, lang: String) {
        // apply() writes asynchronously, so a read right after this already sees the new value in
        // memory.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString(KEY_LANG, lang).apply()
    }

    /**
     * 解析语言代码为 [Locale]。
     * - "zh-CN" → 简体中文
     * - "zh-TW" → 繁体中文
     * - 其他 → English
     */
    fun resolveLocale(lang: String?): Locale = when (lang) {
        "zh-CN" -> Locale("zh", "CN")
        "zh-TW" -> Locale("zh", "TW")
        else    -> Locale.ENGLISH
    }

    /**
     * 根据系统区域设置返回默认语言。
     * - 简体中文区域 → "zh-CN"
     * - 繁体中文区域（TW/HK/MO）→ "zh-TW"
     * - 其他 → "en"
     */
    fun systemDefaultLang(context: Context): String {
        // Uses the JVM default locale, not the context. For example zh_HK maps to "zh-TW", and
        // zh_SG maps to "zh-CN".
        val locale = java.util.Locale.getDefault()
        return when (locale.language) {
            "zh" -> when (locale.country) {
                "TW", "HK", "MO" -> "zh-TW"
                else -> "zh-CN"
            }
            else -> "en"
        }
    }

    /** 当前保存的语言代码（未设置时返回系统默认） */
    fun currentLang(context: Context): String =
        readLanguage(context) ?: systemDefaultLang(context)

    /**
     * 在给定 [base] 的基础上应用当前语言 Locale，返回新的 [Context]。
     *
     * 用法（Application 或 Activity）：
     * ```
     * override fun attachBaseContext(base: Context) {
     *     super.attachBaseContext(LanguageManager.applyLocale(base))
     * }
     * ```
     */
    fun applyLocale(base: Context): Context {
        val locale = resolveLocale(currentLang(base))
        // Copies the configuration so that the base context's own configuration is not mutated.
        val config = Configuration(base.resources.configuration)
        config.setLocale(locale)
        return base.createConfigurationContext(config)
    }
}
