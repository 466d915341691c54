/*
 * Pairs a skin name with its JSON content, which may be null.
 */
package free.local.mp3.music.player.colorful.bean

import com.google.gson.JsonObject

data class SkinJsonBean(
        val name: String,
        val content: JsonObject?
)
