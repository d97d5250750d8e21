/*
 * Finds the device's default country and builds the names, flag, section letter and search
 * matching used by a country picker. resolveDefault gets an ISO code from resolveLocalCountryCode
 * and turns it into a CountryResp through fromCountryCode. The other helpers read a CountryResp
 * and prefer its stored names, falling back to names that java.util.Locale derives from its code.
 * The object holds no state.
 */
package com.fendavia.login.util

import android.content.Context
import android.telephony.TelephonyManager
import com.fendavia.login.data.model.response.CountryResp
import java.util.Locale

/**
 * 国家解析与展示。
 *
 * 优先级：网络运营商国家 → SIM 国家 → 系统 Locale → US。
 */
object CountryLocator {

    /**
     * 解析默认国家。
     */
    fun resolveDefault(context: Context): CountryResp {
        return fromCountryCode(resolveLocalCountryCode(context))
    }

    fun fromCountryCode(code: String): CountryResp {
        // Uppercasing with Locale.US gives the same ISO code whatever the device locale's casing
        // rules are; for example " gb" becomes "GB".
        val iso = code.trim().uppercase(Locale.US)
        // If Locale returns a blank name, for example for an empty code, the untrimmed input code
        // is used instead.
        val en = Locale("", iso).getDisplayCountry(Locale.ENGLISH).ifBlank { code }
        val zh = Locale("", iso).getDisplayCountry(Locale.CHINA).ifBlank { code }
        return CountryResp(
            countryEn = en,
            countryZh = zh,
            countryCode = iso,
        )
    }

    /** 根据当前语言返回国家显示名（不含区号） */
    fun localizedName(country: CountryResp): String {
        val locale = Locale.getDefault()
        // Every Chinese variant has language "zh", so all of them select countryZh.
        val isZh = locale.language.startsWith("zh")
        val api = if (isZh) country.countryZh else country.countryEn
        // The name from the response wins; otherwise the code's name in the current locale is
        // used, then the English displayName.
        if (!api.isNullOrBlank()) return api
        val byLocale = Locale("", country.countryCode.orEmpty())
            .getDisplayCountry(locale)
        return byLocale.ifBlank { displayName(country) }
    }

    /** 过滤 / 分组用英文名 */
    fun displayName(country: CountryResp): String {
        return country.countryEn?.takeIf { it.isNotBlank() }
            ?: Locale("", country.countryCode.orEmpty()).getDisplayCountry(Locale.ENGLISH).ifBlank {
                country.countryCode.orEmpty()
            }
    }

    /** 选国家列表用：国旗 + 英文国家名（不含区号） */
    fun displayLabel(country: CountryResp): String {
        val flag = flagEmoji(country.countryCode)
        val name = displayName(country)
        return if (flag.isNotEmpty()) "$flag $name" else name
    }

    /** A–Z 侧栏分组标题 */
    fun sectionLetter(country: CountryResp): String {
        val name = displayName(country)
        val first = name.firstOrNull { it.isLetter() }?.uppercaseChar()
        // A name whose first letter is not A to Z, such as one starting with "Å", or a name with
        // no letter at all, goes under "#".
        return if (first != null && first in 'A'..'Z') first.toString() else "#"
    }

    /** 搜索：中文名 / 英文名 / ISO */
    fun matchesQuery(country: CountryResp, query: String): Boolean {
        val q = query.trim()
        // A blank query matches every country, so the full list shows before the user types
        // anything.
        if (q.isEmpty()) return true
        val candidates = listOf(
            country.countryEn,
            country.countryZh,
            country.countryCode,
            displayName(country),
            localizedName(country),
        )
        return candidates.any { it.orEmpty().contains(q, ignoreCase = true) }
    }

    fun flagEmoji(countryCode: String?): String {
        val code = countryCode?.trim()?.uppercase(Locale.US) ?: return ""
        // Any input other than exactly two letters, such as "GBR" or null, gives no flag.
        if (code.length != 2 || !code[0].isLetter() || !code[1].isLetter()) return ""
        // Each letter is mapped to a Unicode regional indicator symbol starting at U+1F1E6 for
        // "A". For example, "U" gives 0x1F1E6 + 20 = 0x1F1FA. The pair of symbols renders as a
        // flag where the font supports it.
        val first = Character.codePointAt(code, 0) - 'A'.code + 0x1F1E6
        val second = Character.codePointAt(code, 1) - 'A'.code + 0x1F1E6
        return String(Character.toChars(first)) + String(Character.toChars(second))
    }

    /** @return ISO 3166-1 alpha-2 */
    fun resolveLocalCountryCode(context: Context): String {
        // If the telephony service is missing, the cast yields null and both telephony checks are
        // skipped, so the Locale decides.
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        // Each source is used only when it has exactly two characters, and it is uppercased to
        // match fromCountryCode.
        tm?.networkCountryIso?.takeIf { it.length == 2 }?.let { return it.uppercase(Locale.US) }
        tm?.simCountryIso?.takeIf { it.length == 2 }?.let { return it.uppercase(Locale.US) }
        Locale.getDefault().country.takeIf { it.length == 2 }?.let {
            return it.uppercase(Locale.US)
        }
        // This is the last fallback, for example when the locale has an empty country.
        return "US"
    }
}
