/*
 * Asks AudioManager for focus on the music stream. PlayService sets the player field after
 * construction, and that player is paused when focus is lost.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;

/** Asks for audio focus before playing; on a loss of focus the player pauses. */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    public final AudioManager audioManager;
    public MusicPlayer player;

    public AudioFocusManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean requestFocus() {
        // Asks for lasting focus (AUDIOFOCUS_GAIN) and returns true only when it is granted.
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonFocus() {
        audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // AudioManager's negative focus changes are all losses, whether transient, duckable or
        // lasting, and each one pauses; a regained focus does not resume playback.
        if (focusChange < 0 && player != null) {
            player.pause();
        }
    }
}
