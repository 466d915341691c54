package unnamed

import android.app.Activity
import android.content.res.Configuration

object SkinHelper {
    /** Gives the activity's resources the application's current locale, so texts read again follow a language change. */
    fun update(activity: Activity) {
        val locale = activity.applicationContext.resources.configuration.locales[0]
        val res = activity.resources
        val config = Configuration(res.configuration)
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        res.updateConfiguration(config, res.displayMetrics)
    }
}
