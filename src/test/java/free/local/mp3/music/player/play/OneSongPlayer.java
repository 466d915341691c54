/*
 * A fixed Player holding one song, for tests that need to read back which control call was made
 * last: play sets state to 10, pause to 13 and release to 14. The queue, index, progress and mode
 * never change, and next and previous keep returning the same song.
 */
package free.local.mp3.music.player.play;

import android.media.MediaPlayer;
import java.util.ArrayList;
import java.util.List;
import free.local.mp3.music.player.aidl.PlaySong;
import unnamed.Player;

/** A player with one song, in the state it was last put in (10 playing, 13 paused, 14 released). */
public class OneSongPlayer implements Player {
    public final PlaySong song = new PlaySong("/sdcard/Music/a.mp3");
    /**
     * Starts at 10, so a fresh player already counts as playing. Tests read this field directly to
     * see whether play, pause or release was reached.
     */
    public int state = 10;
    @Override public PlaySong currentPlaySong() { return song; }
    @Override public List<PlaySong> playList() { List<PlaySong> l = new ArrayList<>(); l.add(song); return l; }
    @Override public PlaySong playList(List<PlaySong> list, int index, int progress) { return song; }
    @Override public int index() { return 0; }
    @Override public int progress() { return 0; }
    @Override public int playMode() { return 21; }
    @Override public void setPlayMode(int mode) { }
    @Override public int playState() { return state; }
    @Override public int play() { state = 10; return 1; }
    @Override public int pause() { state = 13; return state; }
    @Override public int seekTo(int msec) { return 1; }
    @Override public PlaySong next() { return song; }
    @Override public PlaySong previous() { return song; }
    @Override public void release() { state = 14; }
    @Override public MediaPlayer getMediaPlayer() { return null; }
}
