/*
 * Runs EqualizerActivity over a play control whose MediaPlayer comes from a MusicPlayer. The
 * audio-effect shadows answer parameter queries from fixed tables, so effects report bands,
 * presets and strengths before anything is set. Each control change is checked both on the effect
 * objects held by AudioEffectManager and under its MMKV key. The second half reopens MMKV,
 * installs a new ServicePlayer and calls resetPlayer. It then checks that new effect objects carry
 * the stored values and that a newly built screen shows them.
 */
package free.local.mp3.music.player.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mmkv.MMKV;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import free.local.mp3.music.player.R;
import free.local.mp3.music.player.play.OneSongPlayer;
import free.local.mp3.music.player.view.KnobView;
import free.local.mp3.music.player.view.VerticalSeekBar;
import unnamed.AudioEffectManager;
import unnamed.MusicPlayer;

/**
 * The equalizer screen with a song playing: the switch, a band, a preset, bass, virtualizer and
 * reverb reach the audio effects on the player's session, and a new player (a restart) gets them
 * back from storage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = {
        EqualizerTest.DeviceEqualizer.class, EqualizerTest.DeviceBassBoost.class,
        EqualizerTest.DeviceVirtualizer.class, EqualizerTest.DevicePresetReverb.class})
public class EqualizerTest {

    // ---- A device's audio effects: what the effect engine answers before anything is set. ----

    static ByteBuffer ints(int... values) {
        // Packs each value as a 4-byte int in native order, then rewinds. The rewind matters
        // because ByteBuffer equals and hashCode use only the bytes from position to limit, so
        // without it every key would compare as empty. ints(2, 1) is eight bytes.
        ByteBuffer b = ByteBuffer.allocate(4 * values.length).order(ByteOrder.nativeOrder());
        for (int v : values) b.putInt(v);
        b.rewind();
        return b;
    }

    static ByteBuffer shorts(int... values) {
        // Same layout with 2-byte shorts: shorts(-1500, 1500) is four bytes.
        ByteBuffer b = ByteBuffer.allocate(2 * values.length).order(ByteOrder.nativeOrder());
        for (int v : values) b.putShort((short) v);
        b.rewind();
        return b;
    }

    static ByteBuffer text(String s) {
        // The trailing NUL ends the name when the bytes are read as text; wrap leaves the position
        // at 0, so no rewind is needed.
        byte[] bytes = (s + "\0").getBytes(StandardCharsets.ISO_8859_1);
        return ByteBuffer.wrap(bytes);
    }

    static Optional<ByteBuffer> lookUp(Map<ByteBuffer, ByteBuffer> defaults, ByteBuffer param) {
        ByteBuffer v = defaults.get(param);
        // Returning a duplicate means a reader moves only its own position, leaving the stored
        // default intact for later queries.
        return v == null ? Optional.empty() : Optional.of(v.duplicate());
    }

    /** Five bands of ±15 dB at 60 Hz .. 14 kHz, and two presets. */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        private static final Map<ByteBuffer, ByteBuffer> DEFAULTS = new HashMap<>();
        static {
            DEFAULTS.put(ints(1), shorts(-1500, 1500));           // PARAM_LEVEL_RANGE
            // Center frequencies are in millihertz: 60_000 is 60 Hz and 14_000_000 is 14 kHz.
            int[] freq = {60_000, 230_000, 910_000, 3_600_000, 14_000_000};
            for (int band = 0; band < 5; band++) {
                DEFAULTS.put(ints(2, band), shorts(0));            // PARAM_BAND_LEVEL
                DEFAULTS.put(ints(3, band), ints(freq[band]));     // PARAM_CENTER_FREQ
            }
            DEFAULTS.put(ints(6), shorts(0));                      // PARAM_CURRENT_PRESET
            DEFAULTS.put(ints(7), shorts(2));                      // PARAM_GET_NUM_OF_PRESETS
            DEFAULTS.put(ints(8, 0), text("Normal"));              // PARAM_GET_PRESET_NAME
            DEFAULTS.put(ints(8, 1), text("Rock"));
        }

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            Optional<ByteBuffer> mine = lookUp(DEFAULTS, parameter);
            // Parameters missing from this table fall back to ShadowEqualizer's own defaults.
            return mine.isPresent() ? mine : super.getDefaultParameter(parameter);
        }
    }

    /** Strength is supported (PARAM_STRENGTH_SUPPORTED) and starts at 0 (PARAM_STRENGTH). */
    @Implements(BassBoost.class)
    public static class DeviceBassBoost extends ShadowAudioEffect {
        static final Map<ByteBuffer, ByteBuffer> DEFAULTS = new HashMap<>();
        static {
            DEFAULTS.put(ints(0), ints(1));
            DEFAULTS.put(ints(1), shorts(0));
        }

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // Unlisted parameters give an empty Optional, with no fallback to a parent default.
            return lookUp(DEFAULTS, parameter);
        }
    }

    @Implements(Virtualizer.class)
    public static class DeviceVirtualizer extends ShadowAudioEffect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // Answers from the bass boost's table, so it too reports strength as supported and
            // starting at 0.
            return lookUp(DeviceBassBoost.DEFAULTS, parameter);
        }
    }

    /** The preset (PARAM_PRESET) starts at PRESET_NONE. */
    @Implements(PresetReverb.class)
    public static class DevicePresetReverb extends ShadowAudioEffect {
        private static final Map<ByteBuffer, ByteBuffer> DEFAULTS = new HashMap<>();
        static {
            DEFAULTS.put(ints(0), shorts(0));
        }

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            return lookUp(DEFAULTS, parameter);
        }
    }

    // ---- The player: the service's binder hands out its MusicPlayer's MediaPlayer. ----

    static final class ServicePlayer extends OneSongPlayer {
        /**
         * getMediaPlayer hands out this MusicPlayer's own mediaPlayer, so effects made for the
         * play control's session belong to it.
         */
        final MusicPlayer music = new MusicPlayer(RuntimeEnvironment.getApplication(), null, null, null, null, null);
        @Override public MediaPlayer getMediaPlayer() { return music.mediaPlayer; }
    }

    /** The effects the app holds now. */
    private static <T extends AudioEffect> T effect(String field) {
        // Reads a private field of the AudioEffectManager singleton by name, cast to whatever T
        // the caller expects; the names passed must match those fields.
        return ReflectionHelpers.getField(AudioEffectManager.instance, field);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the final 0 is the meta state.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /** A press and a move to (x, y) in the view's own coordinates. */
    private static void drag(View view, float x, float y) {
        // The events go straight to onTouchEvent, and all three carry the same point.
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, x, y));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
    }

    private MMKV store;

    @Before
    public void start() {
        LitePal.initialize(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        store = MMKV.defaultMMKV();
        // Utils.init hands AndroidUtilCode the application before any screen is built.
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        // Clearing the shared play control keeps a ServicePlayer from this test out of others.
        free.local.mp3.music.player.play.PlayControlManager.INSTANCE.setPlayControl(null);
    }

    @Test
    public void settingsReachTheEffectsAndComeBackAfterARestart() {
        ServicePlayer player = new ServicePlayer();
        free.local.mp3.music.player.play.PlayControlManager.INSTANCE.setPlayControl(player);
        // a new process: the effects are made for this player's session
        AudioEffectManager.instance.initEffects(true);
        ActivityController<EqualizerActivity> controller = Robolectric.buildActivity(EqualizerActivity.class).setup();
        EqualizerActivity screen = controller.get();
        idle();
        // Kept to compare with the equalizer made after the restart.
        Equalizer equalizer = AudioEffectManager.instance.getEqualizer();

        // off at first: the effects are off and the controls are covered
        SwitchCompat onOff = screen.findViewById(R.id.lock_check);
        assertFalse(onOff.isChecked());
        assertFalse(equalizer.getEnabled());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.touch_fra).getVisibility());

        // the switch
        onOff.performClick();
        idle();
        assertTrue(onOff.isChecked());
        assertEquals(View.GONE, screen.findViewById(R.id.touch_fra).getVisibility());
        assertTrue(equalizer.getEnabled());
        assertTrue(effect("bassBoost").getEnabled());
        assertTrue(effect("virtualizer").getEnabled());
        assertTrue(effect("presetReverb").getEnabled());
        // The on state saved under "equalizer_state" is what brings the effects back enabled after
        // the restart.
        assertTrue(store.decodeBool("equalizer_state", false));

        // a preset: the tabs are "Customize", then the device's presets
        MagicIndicator tabs = screen.findViewById(R.id.equalizer_indicator);
        CommonNavigator navigator = (CommonNavigator) tabs.getNavigator();
        // Three titles: Customize plus the shadow's two presets, so tab 2 is preset 1, Rock.
        assertEquals(3, navigator.getTitleContainer().getChildCount());
        assertEquals("Rock", ((TextView) navigator.getPagerTitleView(2)).getText().toString());
        ((View) navigator.getPagerTitleView(2)).performClick();
        idle();
        // Tab index 2 gives preset index 1, one less, because tab 0 is Customize.
        assertEquals(1, equalizer.getCurrentPreset());

        // a band: dragging the first slider to its top sets +15 dB on band 0
        LinearLayout bands = screen.findViewById(R.id.pro_ly);
        assertEquals(5, bands.getChildCount());
        VerticalSeekBar first = (VerticalSeekBar) bands.getChildAt(0);
        // Progress 15 at the top stands for level 1500 (+15 dB), as the checks after the drag and
        // after the restart show.
        assertEquals(15, first.getMax());
        // drawn, as on a screen: the track it is dragged along is measured then
        first.draw(new Canvas(Bitmap.createBitmap(first.getWidth(), first.getHeight(), Bitmap.Config.ARGB_8888)));
        // A y of 0 is the slider's top edge, which sets its maximum.
        drag(first, 10f, 0f);
        idle();
        assertEquals(1500, equalizer.getBandLevel((short) 0));
        // Band levels are stored under "equalizer" plus the band index.
        assertEquals(1500, store.decodeInt("equalizer0", 0));

        // bass: the knob's left edge is 45 of its 270 degrees, 166 of 1000
        KnobView bass = screen.findViewById(R.id.bass);
        // The drag points are taken from the knob's size, so setup must already have laid it out.
        assertTrue(bass.getWidth() > 0);
        // The left edge at mid-height is 45 of 270 degrees: 45 / 270 × 1000 = 166.7, kept as 166.
        drag(bass, 0f, bass.getHeight() / 2f);
        assertEquals(166, bass.getRealShowProgress());
        assertEquals(166, store.decodeInt("bass", 0));
        assertEquals(166, ((BassBoost) effect("bassBoost")).getRoundedStrength());

        // virtualizer: the knob's right edge is 225 of 270 degrees, 833
        KnobView virt = screen.findViewById(R.id.virt);
        // The right edge is 225 of 270 degrees: 225 / 270 × 1000 = 833.3, kept as 833.
        drag(virt, virt.getWidth(), virt.getHeight() / 2f);
        assertEquals(833, virt.getRealShowProgress());
        assertEquals(833, store.decodeInt("vir", 0));
        assertEquals(833, ((Virtualizer) effect("virtualizer")).getRoundedStrength());

        // reverb: the list under "envir", sixth entry (large hall)
        TextView envir = screen.findViewById(R.id.envir);
        envir.performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = (RecyclerView) popup.getContentView();
        // The popup's list is measured and laid out by hand so its rows exist as children; 5000 px
        // is tall enough for getChildAt(5).
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        // Child 5 is the sixth row, and PresetReverb.PRESET_LARGEHALL is 5, so the row index and
        // the preset value coincide.
        list.getChildAt(5).findViewById(R.id.envir_lopayout).performClick();
        idle();
        assertFalse(popup.isShowing());
        assertEquals(PresetReverb.PRESET_LARGEHALL, ((PresetReverb) effect("presetReverb")).getPreset());
        String largeHall = envir.getText().toString();
        // The label is kept to compare with the screen built after the restart.
        assertEquals(screen.getString(R.string.env_99), largeHall);
        assertEquals(PresetReverb.PRESET_LARGEHALL, store.decodeInt("envir", 0));

        // The first screen is destroyed so the second can only get its values from storage and the
        // effects.
        controller.pause().stop().destroy();

        // ---- a restart: the store opens again, and the service's new player gets new effects ----
        MMKV.initialize(RuntimeEnvironment.getApplication());
        store = MMKV.defaultMMKV();
        ServicePlayer restarted = new ServicePlayer();
        free.local.mp3.music.player.play.PlayControlManager.INSTANCE.setPlayControl(restarted);
        // Nothing here calls initEffects again, so the new effects and their stored settings must
        // come through resetPlayer.
        restarted.music.resetPlayer();
        Equalizer again = AudioEffectManager.instance.getEqualizer();
        // A different Equalizer object shows the effects were made anew, not kept from before.
        assertNotSame(equalizer, again);
        assertTrue(again.getEnabled());
        assertEquals(1500, again.getBandLevel((short) 0));
        assertEquals(166, ((BassBoost) effect("bassBoost")).getRoundedStrength());
        assertEquals(833, ((Virtualizer) effect("virtualizer")).getRoundedStrength());
        assertEquals(PresetReverb.PRESET_LARGEHALL, ((PresetReverb) effect("presetReverb")).getPreset());
        assertTrue(effect("bassBoost").getEnabled());

        // and the screen shows them
        controller = Robolectric.buildActivity(EqualizerActivity.class).setup();
        screen = controller.get();
        idle();
        assertTrue(((SwitchCompat) screen.findViewById(R.id.lock_check)).isChecked());
        assertEquals(166, ((KnobView) screen.findViewById(R.id.bass)).getRealShowProgress());
        assertEquals(833, ((KnobView) screen.findViewById(R.id.virt)).getRealShowProgress());
        assertEquals(largeHall, ((TextView) screen.findViewById(R.id.envir)).getText().toString());
        // The stored level 1500 is shown as progress 15 on the first slider.
        assertEquals(15, ((VerticalSeekBar) ((LinearLayout) screen.findViewById(R.id.pro_ly)).getChildAt(0)).getProgress());
        controller.pause().stop().destroy();
    }
}
