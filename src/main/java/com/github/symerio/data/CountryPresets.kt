/*
 * Builds a fixed table of countries, each with simplified Chinese, English and traditional Chinese
 * names, and exposes it in display order along with a code-to-position map. Both are computed
 * once, when the object is first initialized. The priority codes come first in their listed order,
 * and the rest are sorted by simplified name.
 */
package com.github.symerio.data

/**
 * 国家预设列表。顺序：中国地区置顶（大陆/香港/澳门/台湾），其余按 name 排序。
 * 每个条目 name(简体) / en(英文) / tw(繁体)。
 */
object CountryPresets {

    data class CountryInfo(val code: String, val name: String, val en: String, val tw: String)

    /**
     * Display order for the top entries; mapNotNull drops any code missing from ALL_COUNTRIES
     * instead of failing.
     */
    private val PRIORITY_CODES = listOf("CN", "HK", "MO", "TW")

    /**
     * Source order here only decides ties, because sortedBy is stable.
     */
    private val ALL_COUNTRIES = listOf(
        // ── 中国地区（置顶） ──
        CountryInfo("CN", "中国", "China", "中國"),
        CountryInfo("HK", "中国香港", "Hong Kong, China", "中國香港"),
        CountryInfo("MO", "中国澳门", "Macao, China", "中國澳門"),
        CountryInfo("TW", "中国台湾", "Taiwan, China", "中國臺灣"),

        // ── 东亚 & 东南亚 ──
        CountryInfo("JP", "日本", "Japan", "日本"),
        CountryInfo("KR", "韩国", "South Korea", "韓國"),
        CountryInfo("SG", "新加坡", "Singapore", "新加坡"),
        CountryInfo("MY", "马来西亚", "Malaysia", "馬來西亞"),
        CountryInfo("TH", "泰国", "Thailand", "泰國"),
        CountryInfo("VN", "越南", "Vietnam", "越南"),
        CountryInfo("ID", "印度尼西亚", "Indonesia", "印尼"),
        CountryInfo("PH", "菲律宾", "Philippines", "菲律賓"),

        // ── 欧洲 ──
        CountryInfo("GB", "英国", "United Kingdom", "英國"),
        CountryInfo("DE", "德国", "Germany", "德國"),
        CountryInfo("FR", "法国", "France", "法國"),
        CountryInfo("IT", "意大利", "Italy", "意大利"),
        CountryInfo("ES", "西班牙", "Spain", "西班牙"),
        CountryInfo("PT", "葡萄牙", "Portugal", "葡萄牙"),
        CountryInfo("RU", "俄罗斯", "Russia", "俄羅斯"),

        // ── 北美 & 拉美 ──
        CountryInfo("US", "美国", "United States", "美國"),
        CountryInfo("CA", "加拿大", "Canada", "加拿大"),
        CountryInfo("MX", "墨西哥", "Mexico", "墨西哥"),
        CountryInfo("BR", "巴西", "Brazil", "巴西"),
        CountryInfo("AR", "阿根廷", "Argentina", "阿根廷"),

        // ── 大洋洲 ──
        CountryInfo("AU", "澳大利亚", "Australia", "澳洲"),
        CountryInfo("NZ", "新西兰", "New Zealand", "紐西蘭"),

        // ── 其他 ──
        CountryInfo("IN", "印度", "India", "印度"),
        CountryInfo("ZA", "南非", "South Africa", "南非"),
    )

    /**
     * sortedBy compares names by character code order, not pinyin or locale collation.
     */
    val countries: List<CountryInfo> = buildList {
        // If a code were repeated, associateBy would keep only the last entry.
        val byCode = ALL_COUNTRIES.associateBy { it.code }
        // 中国置顶
        PRIORITY_CODES.mapNotNull(byCode::get).forEach { add(it) }
        // 其余按 name 排序
        ALL_COUNTRIES.filter { it.code !in PRIORITY_CODES }
            .sortedBy { it.name }
            .forEach { add(it) }
    }

    /** 按 countries 列表顺序构建 code → 下标的 Map */
    val countryOrder: Map<String, Int> = countries.mapIndexed { idx, c -> c.code to idx }.toMap()
}

/**
 * Matches exact tags only, so null, "zh" or "zh-Hans" fall back to English.
 */
fun CountryPresets.CountryInfo.nameFor(lang: String?): String = when (lang) {
    "zh-CN" -> name
    "zh-TW" -> tw
    else -> en
}
