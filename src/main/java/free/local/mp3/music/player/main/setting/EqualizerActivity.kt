/*
 * Shows an equalizer screen that edits the player's audio effects and saves every setting in MMKV
 * so it survives restarts. getLayoutId gets an AudioEffectManager for the current MediaPlayer.
 * initViews builds the reverb labels and preset tab names and replays the saved band levels, then
 * initData builds the preset tabs and wires the bass, virtualizer, reverb and on/off controls.
 * Choosing a tab creates or refreshes one vertical slider per equalizer band, and moving a slider
 * saves the level and jumps back to the "Customize" tab. While the stored on/off flag is false, an
 * overlay swallows touches on the controls.
 */
package free.local.mp3.music.player.main.setting

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.media.audiofx.PresetReverb
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

import com.tencent.mmkv.MMKV

import free.local.mp3.music.player.R
import free.local.mp3.music.player.base.BaseActivity
import free.local.mp3.music.player.colorful.view.CustomSwitchCompat
import free.local.mp3.music.player.colorful.view.TintColorTransitionPagerTitleView
import free.local.mp3.music.player.colorful.view.TintLinePagerIndicator
import free.local.mp3.music.player.play.PlayControlManager
import free.local.mp3.music.player.view.VerticalSeekBar

import kotlin.math.ceil

import kotlinx.android.synthetic.main.activity_equilizer.*

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

import unnamed.AudioEffectManager
import com.blankj.utilcode.util.SizeUtils
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import unnamed.ListPopup
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class EqualizerActivity : BaseActivity() {
    /**
     * Set only in getLayoutId. Every use goes through ?., so while it is null the effect calls do
     * nothing and only MMKV is written.
     */
    private var equalizerController: AudioEffectManager? = null
    /**
     * Assigned only when the player control returns a MediaPlayer, and read only for its audio
     * session id in the fallback intent.
     */
    private lateinit var mediaPlayer: MediaPlayer
    /**
     * Keys used here are "bass" and "vir" for effect strengths, "envir" for the reverb preset,
     * "equalizer_state" for the on/off flag, and "equalizer0", "equalizer1" and so on for each
     * band's level in the equalizer's own units.
     */
    private val storage = MMKV.defaultMMKV()
    /**
     * Index 0 is "Customize" and index n+1 is the equalizer's preset n, which is why applyPreset
     * subtracts one.
     */
    private val presetNames = ArrayList<String>()
    /**
     * Filled in initViews. initControls and selectEnvir read it, so as a lateinit it must be set
     * before initData runs or access throws.
     */
    private lateinit var envirList: List<String>
    override fun initListeners() {
    }

    override fun getStatusBarMode(): Int {
        return 2
    }

    override fun initData() {
        setupIndicator()
        initControls()
    }

    /**
     * Restores the saved slider values and reverb choice, then wires the listeners. updateControls
     * runs last so the overlay and effect state match the stored flag.
     */
    private fun initControls() {
        this.bass.setRealShowProgress(storage.decodeInt("bass", 0))
        this.bass.setValueChangeListener {
            setBass(it)
        }
        this.virt.setRealShowProgress(storage.decodeInt("vir", 0))
        this.virt.setValueChangeListener {
            setVirtualizer(it)
        }
        this.envir.setOnClickListener {
            ListPopup(this).show(this.envir, this@EqualizerActivity.envirList) {
                selectEnvir(it)
            }
        }
        // The stored value is read back as a list position, and selectEnvir treats anything
        // outside 0..6 as no reverb.
        val selectedEnvir = storage.decodeInt("envir", 0)
        selectEnvir(selectedEnvir)
        this.header_title.text = getString(R.string.equalizer_title)
        this.header_back.setOnClickListener {
            finish()
        }

        // The flag is persisted first because updateControls reads it from storage, not from
        // isChecked.
        this.lock_check.setOnCheckedChangeListener { buttonView, isChecked ->
            storage.encode("equalizer_state", isChecked)
            updateControls()
            buttonView.refreshSwitch()
        }

        // The listener returns true for every event, so while touch_fra is visible no touch
        // reaches the controls beneath it.
        this.touch_fra.setOnTouchListener(ConsumeTouchListener)
        updateControls()
    }

    private fun updateControls() {
        val equalizerPreference = storage.decodeBool("equalizer_state", false)
        // The overlay is shown while the equalizer is off and removed while it is on.
        this.touch_fra.visibility = if (!equalizerPreference) View.VISIBLE else View.GONE
        equalizerController?.setEnabled(equalizerPreference)
        if (equalizerPreference) {
            setBass(this.bass.realShowProgress.toInt())
            setVirtualizer(this.virt.realShowProgress.toInt())
            // The reverb is applied from the label shown on envir, turned into its index in
            // envirList.
            applyEnvir(this@EqualizerActivity.envirList.indexOf(this@EqualizerActivity.envir.text).toShort())
        }
        this.lock_check.isChecked = equalizerPreference
        this.lock_check.refreshSwitch()
    }


    private fun setupIndicator() {
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return presetNames.size
            }

            @SuppressLint("SetTextI18n")
            override fun getTitleView(context: Context, i: Int): IPagerTitleView {
                return object :
                    TintColorTransitionPagerTitleView(context) {
                    override fun onSelected(index: Int, totalCount: Int) {
                        Log.i("FilterFragment", "${presetNames[index]}")
                        // Posted to pro_ly's queue, so applyPreset runs after this selection
                        // callback returns.
                        pro_ly.post {
                            applyPreset(index)
                        }
                        super.onSelected(index, totalCount)
                    }
                }.apply {
                    setNormalColorID(R.color.color_dark_white_text)
                    setSelectedColorID(R.color.color_text)
                    text = "${presetNames[i]}"
                    textSize = 16f
                    gravity = Gravity.CENTER
                    // A tap selects the tab directly and redraws the navigator.
                    setOnClickListener {
                        this@EqualizerActivity.equalizer_indicator.onPageSelected(i)
                        commonNavigator.notifyDataSetChanged()
                    }
                }
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator =
                    TintLinePagerIndicator(context)
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                linePagerIndicator.setColor(R.color.color_text)
                linePagerIndicator.lineWidth =
                    SizeUtils.dp2px(10F).toFloat()
                linePagerIndicator.yOffset =
                    SizeUtils.dp2px(10F).toFloat()
                return linePagerIndicator
            }
        }
        equalizer_indicator.navigator = commonNavigator
        commonNavigator.setPadding(SizeUtils.dp2px(10F), 0, SizeUtils.dp2px(15F), 0)
        // Starts on tab 0, "Customize", whose branch in applyPreset shows the stored levels
        // instead of a preset.
        this.equalizer_indicator.onPageSelected(0)
    }

    // Blocks touches on the controls while the equalizer is switched off
    private object ConsumeTouchListener : View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
            return true
        }

    }

    /**
     * Writes every band's current level to "equalizer<band>", so initViews and the Customize tab
     * replay it later.
     */
    private fun saveBandLevels() {
        val equalizer = equalizerController?.equalizer
        if (equalizer != null) {
            for (i in 0 until equalizer.numberOfBands) {
                val level = equalizer.getBandLevel(i.toShort())
                Log.i("更新", "${i} ${level} ${equalizer.enabled}")
                storage.encode("equalizer$i", level.toInt())
            }
        }
    }


    /**
     * Position 0 leaves the equalizer as it is and shows the stored levels. Any other position
     * applies preset position-1 and saves its levels as the new custom values.
     */
    private fun applyPreset(position: Int) {
        val equalizer = equalizerController?.equalizer
        if (equalizer != null) {
            if (position != 0) {
                equalizer.usePreset((position - 1).toShort())
                for (i in 0 until equalizer.numberOfBands) {
                    storage.encode("equalizer$i", equalizer.getBandLevel(i.toShort()).toInt())
                }
            }
            val minEQLevel: Short = equalizer.bandLevelRange[0]
            val maxEQLevel: Short = equalizer.bandLevelRange[1]
            val numberOfBands = equalizer.numberOfBands
            // Sliders are created only when pro_ly is empty. Later calls reuse its children by
            // index and only update the title, range and progress, so pro_ly must hold one
            // VerticalSeekBar per band.
            var createSliders = pro_ly.childCount < 1
            for (i in 0 until numberOfBands) {
                val seekBar: VerticalSeekBar = if (createSliders) {
                    VerticalSeekBar(this)
                } else {
                    pro_ly.getChildAt(i) as VerticalSeekBar
                }
                // getCenterFreq returns milliHertz, so freqHz holds hertz. For example, 60000 gives
                // "60Hz", and 3600000 gives 3600 Hz, shown as "4kHz" because of ceil.
                val centerFreq = equalizer.getCenterFreq(i.toShort())
                val freqLabel: String
                val freqHz = centerFreq / 1000
                freqLabel = if (freqHz <= 1000) {
                    "${freqHz}Hz"
                } else {
                    "${ceil(freqHz / 1000.toDouble()).toInt()}kHz"
                }
                seekBar.title = freqLabel
                // Levels are divided by 100, so a band range of -1500..1500 becomes a slider range
                // of -15..15. Integer division truncates, so a stored -250 shows as -2.
                seekBar.max = maxEQLevel / 100
                seekBar.min = minEQLevel / 100
                seekBar.progress = (
                    if (position == 0) {
                        storage.decodeInt(
                            "equalizer$i",
                            0
                        ) / 100
                    } else {
                        equalizer.getBandLevel(i.toShort()) / 100
                    }
                )
                Log.i("progress", "${numberOfBands} ${i} ${seekBar.max} ${seekBar.min} ${seekBar.progress}")
                // The band index travels as a string id and is parsed back with toInt in the
                // listener.
                seekBar.changeID = "$i"
                // A change is scaled back by 100 (7 becomes 700) and applied. All bands are then
                // saved and the tabs move to Customize, since the levels no longer match a preset.
                seekBar.changeListener = VerticalSeekBar.OnProgressChangedListener { bandId, progress ->
                    if (bandId != null) {
                        Log.i("设置", "${bandId} ${progress} ${equalizer.getBandLevel(bandId.toShort())}")
                        setBand(bandId.toInt(), progress * 100)
                        saveBandLevels()
                        equalizer_indicator.onPageSelected(0)
                        equalizer_indicator.getNavigator().notifyDataSetChanged()
                    }
                }
                if (createSliders) {
                    val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
                    layoutParams.weight = 1F
                    pro_ly.addView(seekBar, layoutParams)
                } else {
                    seekBar.postInvalidate()
                }

            }
        }
    }


    /**
     * Besides choosing the layout, this creates the effects. It returns the equalizer layout only
     * when a MediaPlayer exists and initEffects returns non-null. If initEffects throws, it opens
     * the system audio effect panel for the player's session and finishes only if that also fails.
     */
    override fun getLayoutId(): Int {
        PlayControlManager.instance.playControl?.getMediaPlayer()?.let {
            this.mediaPlayer = it
            try {
                equalizerController = AudioEffectManager.instance.initEffects()
                if (equalizerController != null) {
                    return R.layout.activity_equilizer
                }
            } catch (e: Exception) {
                // Fall back to the system audio effect panel
                try {
                    val broadcastIntent = Intent("android.media.action.DISPLAY_AUDIO_EFFECT_CONTROL_PANEL")
                    broadcastIntent.putExtra("android.media.extra.AUDIO_SESSION", this.mediaPlayer.audioSessionId)
                    startActivity(broadcastIntent)
                } catch (e2: Exception) {
                    Log.i("EqualizerActivity", "设备不支持均衡！")
                    finish()
                }
            }

        }
        // Reached when there is no player, when initEffects returns null, or after a handled
        // exception.
        return 0
    }

    /**
     * Positions 0..6 follow the order of envirList, and any other value, including a negative one,
     * falls back to PRESET_NONE. The label changes only for a valid position, so an out-of-range
     * value keeps the old text.
     */
    private fun selectEnvir(pos: Int) {
        when (pos) {
            0 -> {
                applyEnvir(PresetReverb.PRESET_NONE)
            }
            1 -> {
                applyEnvir(PresetReverb.PRESET_SMALLROOM)
            }
            2 -> {
                applyEnvir(PresetReverb.PRESET_MEDIUMROOM)
            }
            3 -> {
                applyEnvir(PresetReverb.PRESET_LARGEROOM)
            }
            4 -> {
                applyEnvir(PresetReverb.PRESET_MEDIUMHALL)
            }
            5 -> {
                applyEnvir(PresetReverb.PRESET_LARGEHALL)
            }
            6 -> {
                applyEnvir(PresetReverb.PRESET_PLATE)
            }
            else -> {
                applyEnvir(PresetReverb.PRESET_NONE)
            }
        }
        if (pos >= 0 && this.envirList.size > pos) {
            this.envir.text = this.envirList[pos]
        }
    }

    /**
     * The preset is written to storage before applyEnvironmentReverb is called, and that call
     * takes no argument.
     */
    private fun applyEnvir(preset: Short) {
        storage.encode("envir", preset.toInt())
        equalizerController?.applyEnvironmentReverb()
    }

    /**
     * Turns the effects on and replays the stored band levels, so the sound matches the saved
     * custom values before any tab is chosen. A band that was never saved gets 0.
     */
    override fun initViews() {
        equalizerController?.setEnabled(true)
        this.envirList = listOf(
            getString(R.string.env_non),
            getString(R.string.env_small),
            getString(R.string.env_medium),
            getString(R.string.env_large),
            getString(R.string.env_big_hall),
            getString(R.string.env_99),
            getString(R.string.env_disc)
        )

        // Added first so the equalizer presets start at index 1.
        presetNames.add("Customize")
        equalizerController?.equalizer?.let { equalizer ->
            for (i in 0 until equalizer.numberOfPresets) {
                val presetName = equalizer.getPresetName(i.toShort())
                presetNames.add(presetName)
            }
            for (i in 0 until equalizer.numberOfBands) {
                setBand(
                    i,
                    storage.decodeInt("equalizer$i", 0)
                )
            }
        }
    }

    /**
     * Same pattern as applyEnvir: the strength is stored, then an apply call with no argument
     * follows.
     */
    private fun setVirtualizer(strength: Int) {
        storage.encode("vir", strength)
        equalizerController?.applyVirtualizer()
    }

    private fun setBass(strength: Int) {
        storage.encode("bass", strength)
        equalizerController?.applyBassBoost()
    }

    /**
     * level is in the equalizer's units, so sliders pass their value times 100.
     */
    private fun setBand(band: Int, level: Int) {
        Log.i("setBands", "${band}" + ":" + level)
        equalizerController?.setBandLevel(band, level)
    }


    /**
     * Acts only on a CustomSwitchCompat and returns at once for any other View.
     */
    private fun View.refreshSwitch() {
        if (this !is CustomSwitchCompat) {
            return
        }
        // A checked switch uses the thumb tint from XML and an unchecked one uses white. applySkin
        // then redraws with that tint.
        this.thumbTintID = if (this.isChecked) this.xmlThumbTintID else R.color.color_white
        this.applySkin()
    }

    companion object
}
