/*
 * Holds one set of Android audio effects (equalizer, bass boost, virtualizer and preset reverb)
 * bound to the current MediaPlayer's audio session, and pushes levels stored in MMKV into them.
 * initEffects must run first: it takes the player from PlayControlManager, releases any earlier
 * effects and builds new ones on that session. The apply methods then read the keys "bass",
 * "envir", "vir" and "equalizer<n>", each defaulting to 0, and return quietly when their effect is
 * absent. setEnabled switches all four effects together.
 */
package unnamed

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.media.audiofx.BassBoost
import android.media.audiofx.Equalizer
import android.media.audiofx.PresetReverb
import android.media.audiofx.Virtualizer
import com.tencent.mmkv.MMKV
import free.local.mp3.music.player.play.PlayControlManager

@SuppressLint("StaticFieldLeak")
object AudioEffectManager {
    /**
     * Exposes the object itself as a static field for Java callers.
     */
    @JvmField val instance = this

    /**
     * Set by initEffects to the player whose session the current effects are built on.
     */
    private var player: MediaPlayer? = null
    private val mmkv = MMKV.defaultMMKV()
    /**
     * Stays null until initEffects builds it, and initEffects checks it to skip rebuilding.
     */
    var equalizer: Equalizer? = null
        private set
    private var bassBoost: BassBoost? = null
    private var virtualizer: Virtualizer? = null
    private var presetReverb: PresetReverb? = null

    fun applyBassBoost() {
        try {
            // A missing effect and one without strength support take the same log-and-return path,
            // so no level is written.
            if (bassBoost == null || !bassBoost!!.strengthSupported) {
                LogUtil.log("音效", "不支持重低音")
                return
            }
            // BassBoost strength runs from 0 to 1000, which fits a Short; toShort keeps only the
            // low 16 bits of larger values.
            val level = mmkv.decodeInt("bass", 0).toShort()
            bassBoost?.setStrength(level)
        } catch (exception: Exception) {
            printStackTraceWhenDebug(exception)
            LogUtil.log("音效", "不支持重低音")
        }
    }

    fun applyEnvironmentReverb() {
        try {
            val reverb = presetReverb ?: return
            val preset = mmkv.decodeInt("envir", 0).toShort()
            // Settings is parsed from the current properties' string form, so fields other than
            // preset carry over unchanged.
            val settings = PresetReverb.Settings(reverb.properties.toString())
            settings.preset = preset
            // The preset is set through properties and again through the setter; a throw from
            // either lands in the catch.
            reverb.properties = settings
            reverb.preset = preset
        } catch (exception: Exception) {
            printStackTraceWhenDebug(exception)
            LogUtil.log("音效", "不支持环境音效")
        }
    }

    fun applyVirtualizer() {
        try {
            // Same guard as bass boost, but an exception below is only printed, not logged.
            if (virtualizer == null || !virtualizer!!.strengthSupported) {
                LogUtil.log("音效", "不支持虚拟化")
                return
            }
            val level = mmkv.decodeInt("vir", 0).toShort()
            virtualizer?.setStrength(level)
        } catch (exception: Exception) {
            printStackTraceWhenDebug(exception)
        }
    }

    /**
     * Returns at once when an equalizer already exists, unless force is set, and returns null when
     * no media player is available. If a constructor throws partway through, this is still
     * returned when the equalizer exists, even though later effects may be null or released with
     * the previous session.
     */
    fun initEffects(force: Boolean = false): AudioEffectManager? {
        try {
            if (equalizer != null && !force) return this
            // Without playback control or a player, nothing is released and null comes back.
            val mediaPlayer = PlayControlManager.instance.playControl?.mediaPlayer ?: return null
            player = mediaPlayer
            // The previous effects are released before new ones take their place.
            listOf(equalizer, bassBoost, virtualizer, presetReverb).forEach { it?.release() }
            // Each effect is attached at priority 0 to the same session; an unsupported one throws
            // into the catch.
            equalizer = Equalizer(0, mediaPlayer.audioSessionId)
            bassBoost = BassBoost(0, mediaPlayer.audioSessionId)
            virtualizer = Virtualizer(0, mediaPlayer.audioSessionId)
            presetReverb = PresetReverb(0, mediaPlayer.audioSessionId)
        } catch (exception: Exception) {
            printStackTraceWhenDebug(exception)
            return if (equalizer != null) this else null
        }
        return this
    }

    fun applyEqualizerBands() {
        try {
            // Zero bands when there is no equalizer, so the loop is skipped; with 5 bands it reads
            // equalizer0 through equalizer4.
            val bandCount = equalizer?.numberOfBands?.toInt() ?: 0
            for (band in 0 until bandCount) {
                // Levels are in millibels, so the default 0 leaves the band flat.
                val level = mmkv.decodeInt("equalizer$band", 0)
                setBandLevel(band, level)
            }
        } catch (exception: Exception) {
            printStackTraceWhenDebug(exception)
        }
    }

    fun setBandLevel(band: Int, level: Int) {
        // Does nothing before initEffects; a band index out of range throws, and that exception is
        // caught below.
        val eq = equalizer ?: return
        try {
            eq.setBandLevel(band.toShort(), level.toShort())
        } catch (exception: Exception) {
            printStackTraceWhenDebug(exception)
        }
    }

    /**
     * Null effects are skipped, and no exception is caught here, so a failure reaches the caller.
     */
    fun setEnabled(enabled: Boolean) {
        equalizer?.setEnabled(enabled)
        bassBoost?.setEnabled(enabled)
        virtualizer?.setEnabled(enabled)
        presetReverb?.setEnabled(enabled)
    }
}
