/*
 * A Player that only stores what playList is given, so tests can check which queue and position
 * other code hands to the player. Every other call returns 0, null or nothing.
 */
package unnamed;

import android.media.MediaPlayer;

import free.local.mp3.music.player.aidl.PlaySong;

import java.util.ArrayList;
import java.util.List;

/** A player that keeps the queue and the index it is handed, as PlayService's binder does. */
final class FakePlayer implements Player {
    List<PlaySong> queue = new ArrayList<>();
    /**
     * -1 means no song has been chosen. currentPlaySong returns null for any index outside the
     * queue.
     */
    int index = -1;

    @Override public PlaySong currentPlaySong() { return index >= 0 && index < queue.size() ? queue.get(index) : null; }
    /**
     * Returns a copy, so changes to the result leave queue untouched.
     */
    @Override public List<PlaySong> playList() { return new ArrayList<>(queue); }
    @Override public PlaySong playList(List<PlaySong> list, int index, int progress) {
        // Copies list, so later changes to the caller's list do not reach the stored queue.
        queue = new ArrayList<>(list);
        this.index = index;
        return currentPlaySong();
    }
    @Override public int index() { return index; }
    @Override public int progress() { return 0; }
    @Override public int playMode() { return 0; }
    @Override public void setPlayMode(int mode) { }
    @Override public int playState() { return 0; }
    @Override public int play() { return 0; }
    @Override public int pause() { return 0; }
    @Override public int seekTo(int msec) { return 0; }
    @Override public PlaySong next() { return null; }
    @Override public PlaySong previous() { return null; }
    @Override public void release() { }
    @Override public MediaPlayer getMediaPlayer() { return null; }
}
