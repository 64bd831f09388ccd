/*
 * Robolectric tests for LanguageManager's language choice, LogTexts lookup and fallback, and
 * CountryPresets ordering. Each test starts and ends with the system locale restored and
 * LanguageManager's cached context cleared.
 */
package com.github.symerio.data

import com.github.symerio.manager.LogTexts
import java.util.Locale
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LanguageTest {
    private val context get() = RuntimeEnvironment.getApplication()
    private val systemLocale = Locale.getDefault()

    @Before @After fun reset() {
        Locale.setDefault(systemLocale)
        // Clears the private static cachedAppContext through reflection, so a context cached by
        // one test cannot carry into the next.
        LanguageManager::class.java.getDeclaredField("cachedAppContext").apply { isAccessible = true }.set(null, null)
    }

    @Test fun logTextsFallBackToEnglishThenToTheKey() {
        // Before initApp is called, the lookup gives the English text.
        assertEquals("Restore failed: x", LogTexts.t("reset_failed", "x"))
        LanguageManager.initApp(context)
        LanguageManager.writeLanguage(context, "zh-TW")
        // A saved zh-TW choice gives the Traditional Chinese text. An unknown key comes back as
        // the key itself.
        assertEquals("還原失敗: x", LogTexts.t("reset_failed", "x"))
        assertEquals("no_such_key", LogTexts.t("no_such_key"))
        LanguageManager.writeLanguage(context, "zh")
        // Plain "zh" resolves to English, as the resolveLocale check in the next test also shows,
        // so the English text returns.
        assertEquals("Restore failed: x", LogTexts.t("reset_failed", "x"))
    }

    @Test fun languageFollowsTheSavedChoiceThenTheSystem() {
        // With no saved choice, the system locale decides: HK maps to zh-TW, SG to zh-CN, and
        // FRANCE to en.
        Locale.setDefault(Locale("zh", "HK"))
        assertEquals("zh-TW", LanguageManager.currentLang(context))
        Locale.setDefault(Locale("zh", "SG"))
        assertEquals("zh-CN", LanguageManager.currentLang(context))
        Locale.setDefault(Locale.FRANCE)
        assertEquals("en", LanguageManager.currentLang(context))
        LanguageManager.writeLanguage(context, "zh-CN")
        // A saved choice overrides the system locale.
        assertEquals("zh-CN", LanguageManager.currentLang(context))
        assertEquals(Locale.ENGLISH, LanguageManager.resolveLocale("zh"))
    }

    @Test fun countriesPutChinaRegionsFirstThenSortByName() {
        val countries = CountryPresets.countries
        // The China regions lead in a fixed order. The remaining countries are sorted by name, and
        // countryOrder's ranks reproduce the whole list order.
        assertEquals(listOf("CN", "HK", "MO", "TW"), countries.take(4).map { it.code })
        assertEquals(countries.drop(4).map { it.name }.sorted(), countries.drop(4).map { it.name })
        assertEquals(countries.map { it.code }, CountryPresets.countryOrder.entries.sortedBy { it.value }.map { it.key })
    }
}
