package unnamed

import android.content.Context

object ResourceUtils {
    /** The id of the resource called name of type type (e.g. "drawable"); 0 if there is none. */
    fun getResourceId(context: Context, name: String, type: String): Int =
        context.resources.getIdentifier(name, type, context.packageName)
}
