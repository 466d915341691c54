package unnamed

import android.content.Context
import com.blankj.utilcode.util.LanguageUtils
import java.util.Locale

object LocaleUtils {
    /** Makes the app use this locale from now on (kept across restarts) and updates the context's resources. */
    fun setLocale(context: Context, locale: Locale) {
        LanguageUtils.applyLanguage(locale, false)
        val config = context.resources.configuration
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        context.resources.updateConfiguration(config, context.resources.displayMetrics)
    }
}
