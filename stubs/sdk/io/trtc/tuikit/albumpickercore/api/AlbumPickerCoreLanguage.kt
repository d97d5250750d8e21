// Stand-in for the TUIKit album-picker core (io.trtc.tuikit.albumpickercore), which is renamed in
// this tree and served by no package: a small working replacement written from its callers.
package io.trtc.tuikit.albumpickercore.api

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/** Language of the picker's texts: the system's, or one chosen by the caller. */
class AlbumPickerCoreLanguage private constructor() {

    enum class Language(val tag: String?) {
        SYSTEM(null),
        ENGLISH("en"),
    }

    var current: Language = Language.SYSTEM

    companion object {
        val shared = AlbumPickerCoreLanguage()

        /** The string [resId] in the picker's language. */
        fun getString(context: Context, resId: Int, vararg args: Any): String {
            val tag = shared.current.tag
            val res = if (tag == null) {
                context.resources
            } else {
                val config = Configuration(context.resources.configuration)
                config.setLocale(Locale.forLanguageTag(tag))
                context.createConfigurationContext(config).resources
            }
            return if (args.isEmpty()) res.getString(resId) else res.getString(resId, *args)
        }
    }
}
