/*
 * Lets the user pick the app's display language from a popup and keeps that choice in sync with a
 * stored language code. The popup is built with the currently stored selection highlighted, and a
 * tap sends the list index to setLanguageParam. That method applies a Locale through
 * MultiLanguages, saves a matching LANGUAGE_* code through MmkvUtils, and posts an event when the
 * apply call reports success. getLanguagePosition reads the stored code back into an index, and
 * languageToLocale and getSystemLanguage convert between codes and the device locale. The index
 * and code pairs must match across showSetLanguage, setLanguageParam and getLanguagePosition, or
 * the highlight and the applied language drift apart.
 */
package com.drarotor.androidtcu.utils

import android.content.Context
import com.drarotor.androidtcu.bean.event.SystemOperationEvent
import com.drarotor.tculib.R
import com.hjq.language.MultiLanguages
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import java.util.Locale
import org.greenrobot.eventbus.EventBus

/**
 * Shows a centered, unanimated list of language entries, each with a flag icon, and applies
 * whichever entry is tapped. The caller only needs a Context that can host the popup.
 */
fun showSetLanguage(context: Context) {
    // The popup is destroyed when dismissed, so each call builds a fresh one. The preselected row
    // comes from getLanguagePosition. For example, with "LANGUAGE_DE_DE" stored, row 8 is
    // highlighted. The click lambda ignores the row text and forwards only the index, so the order
    // of these labels defines the meaning of each index in setLanguageParam.
    val xPopup = XPopup.Builder(context)
        .hasNavigationBar(false)
        .isDestroyOnDismiss(true)
        .isViewMode(true)
        .popupAnimation(PopupAnimation.NoAnimation)
        .maxWidth(500)
        .asCenterList(
            context.getString(R.string.text_set_system_language),
            arrayOf(
                context.getString(R.string.text_set_language_follow_system),
                context.getString(R.string.text_set_language_zh_cn),
                context.getString(R.string.text_set_language_en_en),
                context.getString(R.string.text_set_language_zh_hk),
                context.getString(R.string.text_set_language_es_es),
                context.getString(R.string.text_set_language_ko_ko),
                context.getString(R.string.text_set_language_it_it),
                context.getString(R.string.text_set_language_ru_ru),
                context.getString(R.string.text_set_language_de_de),
                context.getString(R.string.text_set_language_ja_ja),
                context.getString(R.string.text_set_language_uk_ua),
                context.getString(R.string.text_set_language_nl_nl),
                context.getString(R.string.text_set_language_ro_ro),
                context.getString(R.string.text_set_language_pt_pt)
            ),
            intArrayOf(
                R.drawable.flag_auto, //自动
                R.drawable.flag_cn, //中文
                R.drawable.flag_us, //英文
                R.drawable.flag_hk, //繁体
                R.drawable.flag_es, //西班牙语
                R.drawable.flag_kr, //韩语
                R.drawable.flag_it, //意大利语
                R.drawable.flag_ru, //俄语
                R.drawable.flag_de, //德语
                R.drawable.flag_jp, //日语
                R.drawable.flag_ua, //乌克兰语
                R.drawable.flag_nl, //荷兰语
                R.drawable.flag_ro, //罗马语
                R.drawable.flag_pt, //葡萄牙语
                R.drawable.flag_ro, //罗马语
                R.drawable.flag_th,  //泰语
                R.drawable.flag_my,  //马来语
                R.drawable.flag_id,  //印尼语
            ),
            getLanguagePosition()
        ) { position, _ ->
            setLanguageParam(position, context)
        }
    // Nothing is applied until the user taps a row. Dismissing the popup without tapping leaves
    // the stored language and app locale unchanged.
    xPopup.show()
}

/**
 * 获取系统语言
 */
fun getSystemLanguage(context: Context): String {
    // Maps the device's system locale to one of the LANGUAGE_* codes. If MultiLanguages reports
    // that the app is following the system language, it returns "LANGUAGE_FOLLOW_SYSTEM" without
    // inspecting the locale. The checks run top to bottom and the first match wins. A locale that
    // matches none of them, such as fr_CA or de_AT, also yields "LANGUAGE_FOLLOW_SYSTEM".
    return if (MultiLanguages.isSystemLanguage(context)) {
        "LANGUAGE_FOLLOW_SYSTEM"
    } else {
        // Each check reads the device system locale, not the app locale. English and Japanese
        // compare the language only; the others need both language and country to match.
        if (contrastLocale(context, Locale.CHINA)) {
            "LANGUAGE_ZH_CN"
        } else {
            // Traditional Chinese is detected as zh_TW but reported as "LANGUAGE_ZH_HK". This is
            // the same pairing that languageToLocale and setLanguageParam use.
            if (contrastLocale(context, Locale.TAIWAN)) {
                "LANGUAGE_ZH_HK"
            } else {
                // Because this check compares the language only, en_GB and en_US both return
                // "LANGUAGE_EN_EN".
                if (MultiLanguages.equalsLanguage(MultiLanguages.getSystemLanguage(context), Locale.ENGLISH)) {
                    "LANGUAGE_EN_EN"
                } else {
                    if (contrastLocale(context, Locale.FRANCE)) {
                        "LANGUAGE_FR_FR"
                    } else {
                        if (contrastLocale(context, Locale.GERMANY)) {
                            "LANGUAGE_DE_DE"
                        } else {
                            if (contrastLocale(context, Locale("ru", "RU"))) {
                                "LANGUAGE_RU_RU"
                            } else {
                                if (contrastLocale(context, Locale("es", "ES"))) {
                                    "LANGUAGE_ES_ES"
                                } else {
                                    if (contrastLocale(context, Locale.KOREA)) {
                                        "LANGUAGE_KO_KO"
                                    } else {
                                        if (contrastLocale(context, Locale("it", "IT"))) {
                                            "LANGUAGE_IT_IT"
                                        } else {
                                            // As with English, any Japanese locale, whatever its
                                            // country, returns "LANGUAGE_JA_JA".
                                            if (MultiLanguages.equalsLanguage(MultiLanguages.getSystemLanguage(context), Locale.JAPANESE)) {
                                                "LANGUAGE_JA_JA"
                                            } else {
                                                if (contrastLocale(context, Locale("uk", "UA"))) {
                                                    "LANGUAGE_UK_UA"
                                                } else {
                                                    if (contrastLocale(context, Locale("nl", "NL"))) {
                                                        "LANGUAGE_NL_NL"
                                                    } else {
                                                        if (contrastLocale(
                                                                context,
                                                                Locale("ro", "RO")
                                                            )
                                                        ) {
                                                            "LANGUAGE_RO_RO"
                                                        } else {
                                                            if (contrastLocale(
                                                                    context,
                                                                    Locale("pt", "PT")
                                                                )
                                                            ) {
                                                                "LANGUAGE_PT_PT"
                                                            } else {
                                                                if (contrastLocale(
                                                                        context,
                                                                        Locale("th", "TH")
                                                                    )
                                                                ) {
                                                                    "LANGUAGE_TH_TH"
                                                                } else {
                                                                    if (contrastLocale(
                                                                            context,
                                                                            Locale("ms", "MY")
                                                                        )
                                                                    ) {
                                                                        "LANGUAGE_MS_MY"
                                                                    } else {
                                                                        if (contrastLocale(
                                                                                context,
                                                                                Locale("id", "ID")
                                                                            )
                                                                        ) {
                                                                            "LANGUAGE_ID_ID"
                                                                        } else {
                                                                            "LANGUAGE_FOLLOW_SYSTEM"
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Returns true only when the system locale matches the given locale in both language and country.
 * For example, a system locale of es_MX compared with Locale("es", "ES") has the same language but
 * a different country, so the result is false.
 */
fun contrastLocale(context: Context, locale: Locale): Boolean {
    // The system locale is read once here and reused for both comparisons.
    val systemLanguage = MultiLanguages.getSystemLanguage(context)
    return MultiLanguages.equalsLanguage(
        systemLanguage,
        locale
    ) && MultiLanguages.equalsCountry(
        systemLanguage,
        locale
    )
}

/**
 * Converts a stored LANGUAGE_* code back into a Locale. Any unrecognised code falls through to
 * English, including "LANGUAGE_FOLLOW_SYSTEM" and an empty string.
 */
fun languageToLocale(code: String): Locale {
    return when (code) {
        "LANGUAGE_EN_EN" -> {
            Locale.ENGLISH
        }

        "LANGUAGE_FR_FR" -> {
            Locale.FRANCE
        }

        "LANGUAGE_DE_DE" -> {
            Locale.GERMANY
        }

        "LANGUAGE_RU_RU" -> {
            Locale("ru", "RU")
        }

        "LANGUAGE_ES_ES" -> {
            Locale("es", "ES")
        }

        "LANGUAGE_KO_KO" -> {
            Locale.KOREA
        }

        "LANGUAGE_IT_IT" -> {
            Locale("it", "IT")
        }

        "LANGUAGE_JA_JA" -> {
            Locale.JAPANESE
        }

        "LANGUAGE_UK_UA" -> {
            Locale("uk", "UA")
        }

        "LANGUAGE_NL_NL" -> {
            Locale("nl", "NL")
        }

        "LANGUAGE_RO_RO" -> {
            Locale("ro", "RO")
        }

        "LANGUAGE_PT_PT" -> {
            Locale("pt", "PT")
        }

        "LANGUAGE_TH_TH" -> {
            Locale("th", "TH")
        }

        "LANGUAGE_MS_MY" -> {
            Locale("ms", "MY")
        }

        "LANGUAGE_ID_ID" -> {
            Locale("id", "ID")
        }

        "LANGUAGE_ZH_CN" -> {
            Locale.CHINA
        }

        "LANGUAGE_ZH_HK" -> {
            // "LANGUAGE_ZH_HK" maps to zh_TW here, which keeps it consistent with setLanguageParam
            // branch 3.
            Locale.TAIWAN
        }

        else -> {
            // Defaulting to English means callers always get a usable Locale, even for a code this
            // function does not know.
            Locale.ENGLISH
        }
    }

}

/**
 * Applies the language for a list index and persists its code. Each branch calls MultiLanguages
 * first, then saves the code. The code is saved whether or not the call returns true, but the
 * event is posted only on true. An index outside 0 to 17 changes nothing: no code is saved and no
 * event is posted.
 */
fun setLanguageParam(position: Int, context: Context) {
    val isSuccess = when (position) {
        0 -> {
            // 跟随系统语言
            val result = MultiLanguages.clearAppLanguage(context)
            MmkvUtils.saveAppLanguage("LANGUAGE_FOLLOW_SYSTEM")
            result
        }

        1 -> {
            // Example: tapping row 1 applies Locale.CHINA and stores "LANGUAGE_ZH_CN".
            // getLanguagePosition then maps that code back to 1, so the next popup highlights the
            // same row.
            val result = MultiLanguages.setAppLanguage(context, Locale.CHINA)
            MmkvUtils.saveAppLanguage("LANGUAGE_ZH_CN")
            result
        }

        2 -> {
            val result = MultiLanguages.setAppLanguage(context, Locale.ENGLISH)
            MmkvUtils.saveAppLanguage("LANGUAGE_EN_EN")
            result
        }

        3 -> {
            // Row 3 applies zh_TW but stores "LANGUAGE_ZH_HK", matching the code that
            // getSystemLanguage reports for zh_TW.
            val result = MultiLanguages.setAppLanguage(context, Locale.TAIWAN)
            MmkvUtils.saveAppLanguage("LANGUAGE_ZH_HK")
            result
        }

        4 -> {
            val result = MultiLanguages.setAppLanguage(context, Locale("es", "ES"))
            MmkvUtils.saveAppLanguage("LANGUAGE_ES_ES")
            result
        }

        5 -> {
            val result = MultiLanguages.setAppLanguage(context, Locale.KOREA)
            MmkvUtils.saveAppLanguage("LANGUAGE_KO_KO")
            result
        }

        6 -> {
            val result = MultiLanguages.setAppLanguage(context, Locale("it", "IT"))
            MmkvUtils.saveAppLanguage("LANGUAGE_IT_IT")
            result
        }

        7 -> {
            val result = MultiLanguages.setAppLanguage(context, Locale("ru", "RU"))
            MmkvUtils.saveAppLanguage("LANGUAGE_RU_RU")
            result
        }

        8 -> {
            val result = MultiLanguages.setAppLanguage(context, Locale.GERMANY)
            MmkvUtils.saveAppLanguage("LANGUAGE_DE_DE")
            result
        }

        9 -> {
            val result = MultiLanguages.setAppLanguage(context, Locale.JAPANESE)
            MmkvUtils.saveAppLanguage("LANGUAGE_JA_JA")
            result
        }

        10 -> {
            val result = MultiLanguages.setAppLanguage(context, Locale("uk", "UA"))
            MmkvUtils.saveAppLanguage("LANGUAGE_UK_UA")
            result
        }

        11 -> {
            val result = MultiLanguages.setAppLanguage(context, Locale("nl", "NL"))
            MmkvUtils.saveAppLanguage("LANGUAGE_NL_NL")
            result
        }

        12 -> {
            val result = MultiLanguages.setAppLanguage(context, Locale("ro", "RO"))
            MmkvUtils.saveAppLanguage("LANGUAGE_RO_RO")
            result
        }
        13 -> {
            val result = MultiLanguages.setAppLanguage(context, Locale("pt", "PT"))
            MmkvUtils.saveAppLanguage("LANGUAGE_PT_PT")
            result
        }

        14 -> {
            val result = MultiLanguages.setAppLanguage(context, Locale("th", "TH"))
            MmkvUtils.saveAppLanguage("LANGUAGE_TH_TH")
            result
        }

        15 -> {
            val result = MultiLanguages.setAppLanguage(context, Locale("ms", "MY"))
            MmkvUtils.saveAppLanguage("LANGUAGE_MS_MY")
            result
        }

        16 -> {
            val result = MultiLanguages.setAppLanguage(context, Locale("id", "ID"))
            MmkvUtils.saveAppLanguage("LANGUAGE_ID_ID")
            result
        }

        17 -> {
            // French is reached through index 17, and getLanguagePosition maps "LANGUAGE_FR_FR"
            // back to 17. Both sides must change together if this number moves.
            val result = MultiLanguages.setAppLanguage(context, Locale.FRANCE)
            MmkvUtils.saveAppLanguage("LANGUAGE_FR_FR")
            result
        }

        else -> {
            // Returning false here keeps unknown indexes from posting the event.
            false
        }
    }
    // Subscribers to SystemOperationEvent(2) on the default bus are notified only when the
    // MultiLanguages call returned true.
    if (isSuccess) {
        EventBus.getDefault().post(SystemOperationEvent(2))
    }
}

/**
 * Maps the stored LANGUAGE_* code to its row index, the inverse of setLanguageParam. It is used to
 * preselect a row in showSetLanguage.
 */
fun getLanguagePosition(): Int {
    return when (MmkvUtils.getAppLanguage()) {
        "LANGUAGE_FOLLOW_SYSTEM" -> 0
        "LANGUAGE_ZH_CN" -> 1
        "LANGUAGE_EN_EN" -> 2
        "LANGUAGE_ZH_HK" -> 3
        "LANGUAGE_ES_ES" -> 4
        "LANGUAGE_KO_KO" -> 5
        "LANGUAGE_IT_IT" -> 6
        "LANGUAGE_RU_RU" -> 7
        "LANGUAGE_DE_DE" -> 8
        "LANGUAGE_JA_JA" -> 9
        "LANGUAGE_UK_UA" -> 10
        "LANGUAGE_NL_NL" -> 11
        "LANGUAGE_RO_RO" -> 12
        "LANGUAGE_PT_PT" -> 13
        "LANGUAGE_TH_TH" -> 14
        "LANGUAGE_MS_MY" -> 15
        "LANGUAGE_ID_ID" -> 16
        "LANGUAGE_FR_FR" -> 17
        else -> {
            // An unknown or unset stored code selects row 0, the follow-system entry.
            0
        }
    }
}
