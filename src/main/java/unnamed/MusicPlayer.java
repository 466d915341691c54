/*
 * Drives playback of a queue of PlaySong entries. Local songs play through an Android MediaPlayer,
 * while songs that MusicCache marks as type 1 are handed to PlaybackReporter. The navigation
 * methods (loadQueue, advance, playPrevious, replacePlaylist, setPlaylistAndSong) set index and
 * then call prepareCurrentAt. That method stops the player, loads the path, prepares
 * asynchronously, and starts the song from the prepared callback only when state is 10. The state
 * field, index and playlist are shared by all these methods, and the notifier and both listeners
 * are kept informed. Queue order is saved through PlaySongDao whenever the list is replaced or
 * reordered.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.util.Log;

import com.tencent.mmkv.MMKV;

import free.local.mp3.music.player.aidl.PlaySong;
import free.local.mp3.music.player.modle.SongInfo;
import unnamed.MusicDao.PlaySongDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 音乐播放控制类
 */
public class MusicPlayer {

    /**
     * Receives the current song, its index and a state code: play and the prepared callback pass
     * 12, and pause passes 14.
     */
    public interface PlaybackListener {
        void onStateChanged(PlaySong song, int position, int state);
    }

    /**
     * Called once a song has become current, with shouldPlay as isPlaying; an empty queue gives a
     * null song and position -1.
     */
    public interface PlaylistListener {
        void onSongChanged(PlaySong song, int position, boolean isPlaying);
    }

    public interface PlayerHost {
    }

    public final Context context;
    public final AudioFocusManager focusManager;
    public final PlayerNotifier notifier;
    public final PlaybackListener playbackListener;
    public final PlaylistListener playlistListener;
    // 10 playing, 13 paused, 14 released
    public int state;
    /**
     * release leaves this null; the next prepareCurrentAt then catches the NullPointerException
     * from isPlaying and rebuilds the player through resetPlayer.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile MusicPlayer instance = null;
    public int index = 0;
    /**
     * 用于播放的歌曲列表
     */
    public List<PlaySong> playlist = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set to true by advance and to false by playPrevious, then passed to onSongChanged as
     * isPlaying.
     */
    public boolean shouldPlay = true;
    /**
     * Stays false until the first setDataSource, so reset is only called on a player that already
     * holds a source.
     */
    public boolean sourceSet = false;
    // 21 loop list, 22 repeat one, 23 shuffle, anything else stops at the end of the list
    public int playMode = 21;


    /**
     * Starts in the released state 14 with a fresh player; host is not kept, and finishing a song
     * calls advance(true) so the play mode picks the next one.
     */
    public MusicPlayer(Context context, AudioFocusManager focusManager, PlayerNotifier notifier, PlaybackListener playbackListener, PlaylistListener playlistListener, PlayerHost host) {
        this.context = context;
        this.focusManager = focusManager;
        this.notifier = notifier;
        this.playbackListener = playbackListener;
        this.playlistListener = playlistListener;
        state = 14;
        mediaPlayer = new MediaPlayer();
        // A partial wake lock keeps the CPU running during playback while the screen is off.
        mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setOnCompletionListener(mp -> advance(true));
    }

    /**
     * The current song keeps its place in index: with index 2, swap(2, 5) moves index to 5, and
     * swap(1, 4) leaves it at 2.
     */
    public void swap(int a, int b) {
        Collections.swap(playlist, a, b);
        if (index == a) index = b; else if (index == b) index = a;
        PlaySongDao.INSTANCE.reorder(playlist);
    }

    /**
     * Expects index to be inside the list whenever the list is not empty.
     */
    public PlaySong getCurrentSong() {
        return playlist.size() == 0 ? null : playlist.get(index);
    }

    /**
     * startPosition must be below the size of the new list, so the cache must hold at least one
     * song for playlist.get to succeed.
     */
    public final PlaySong loadQueue(int startPosition) {
        List<SongInfo> source = MusicCache.INSTANCE.getAllSongs();
        // Only the first 20 cached songs form the queue: 35 songs give 20, and 7 songs give all 7.
        playlist = PlaySongMapper.INSTANCE.map(source.subList(0, Math.min(source.size(), 20)));
        index = startPosition;
        prepareCurrent();
        PlaySong song = playlist.get(index);
        PlaySongDao.INSTANCE.reorder(playlist);
        return song;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public int getPlayMode() {
        return playMode;
    }

    public int getState() {
        return state;
    }

    /**
     * Position in milliseconds, or 0 when the player is null or refuses the call.
     */
    public int getProgress() {
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            return 0;
        }
    }

    public List<PlaySong> getPlaylist() {
        return playlist;
    }

    /**
     * advance(false) moves to another song even in repeat-one mode (22); play only acts when state
     * is not already 10.
     */
    public PlaySong playNextSong() {
        PlaySong song = advance(false);
        play();
        return song;
    }

    /**
     * Acts only while playing (10), moving to paused (13). The returned state is unchanged in any
     * other state.
     */
    public int pause() {
        if (state == 10) {
            try {
                mediaPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            state = 13;
            notifier.updateNotification();
            playbackListener.onStateChanged(getCurrentSong(), index, 14);
            PlaybackReporter.INSTANCE.onPause(getCurrentSong());
        }
        return state;
    }

    public int requestPause() {
        return pause();
    }

    /**
     * Clears shouldPlay and keeps state, so the new song starts on preparation only if state was
     * already 10. Index 0 in a list of 5 wraps to 4.
     */
    public PlaySong playPrevious() {
        shouldPlay = false;
        if (playlist == null || playlist.size() == 0) return null;
        if (playMode == 23) {
            // Shuffle draws another song; a song alone in the list is drawn again.
            index = nextShuffleIndex();
            prepareCurrent();
        } else {
            if (index == 0) index = playlist.size() - 1; else index--;
            prepareCurrent();
        }
        return playlist.size() == 0 ? null : playlist.get(index);
    }

    /**
     * Replaces the player with a fresh one carrying the same wake mode and completion handler.
     * When the saved equalizer_state flag is true, every audio effect is re-applied.
     */
    public final void resetPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setOnCompletionListener(mp -> advance(true));
        if (MMKV.defaultMMKV().decodeBool("equalizer_state", false)) {
            if (AudioEffectManager.instance.initEffects(true) != null) {
                AudioEffectManager.instance.setEnabled(true);
                AudioEffectManager.instance.applyBassBoost();
                AudioEffectManager.instance.applyEqualizerBands();
                AudioEffectManager.instance.applyVirtualizer();
                AudioEffectManager.instance.applyEnvironmentReverb();
            }
        }
    }

    /**
     * The finally block nulls the player even if release throws; nothing happens when it is
     * already null.
     */
    public void release() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                mediaPlayer = null;
            }
            state = 14;
            notifier.cancelNotification();
        }
    }

    /**
     * Because state becomes 10 even when start cannot take effect yet, a prepare still in progress
     * starts the song from its prepared callback. Always returns 1.
     */
    public int play() {
        int result = 1;
        if (state != 10) {
            focusManager.requestFocus();
            startPlayback();
            state = 10;
            notifier.updateNotification();
            playbackListener.onStateChanged(getCurrentSong(), index, 12);
            PlaybackReporter.INSTANCE.onPlay(getCurrentSong());
        }
        return result;
    }

    /**
     * Errors from start are only logged, so callers continue as if playback began.
     */
    public final void startPlayback() {
        try {
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 1 songs seek through PlaybackReporter and others through the MediaPlayer; needs a
     * non-empty playlist. The prepared callback also calls this for a start offset.
     */
    public int seekTo(int msec) {
        notifier.updateNotification();
        String path = playlist.get(index).path;
        SongInfo songInfo = MusicCache.INSTANCE.getSongByPath(path);
        if (songInfo != null && songInfo.getType() == 1) {
            PlaybackReporter.INSTANCE.seekTo(msec);
        } else {
            try {
                mediaPlayer.seekTo(msec);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 1;
    }

    public MediaPlayer getMediaPlayer() {
        return this.mediaPlayer;
    }

    /**
     * The arguments are used only by the first call; later calls return the existing instance and
     * ignore them.
     */
    public static MusicPlayer getInstance(Context context, AudioFocusManager focusManager, PlayerNotifier notifier, PlaybackListener playbackListener, PlaylistListener playlistListener, PlayerHost host) {
        if (instance == null) {
            synchronized (MusicPlayer.class) {
                if (instance == null) {
                    instance = new MusicPlayer(context, focusManager, notifier, playbackListener, playlistListener, host);
                }
            }
        }
        return instance;
    }

    public int getCurrentIndex() {
        return index;
    }

    /**
     * A targetIndex of -1 keeps the current song if its path is in the new list. A progress of -1
     * means playback should continue. An empty list falls back to loadQueue(0), and the song now
     * current is returned.
     */
    public PlaySong replacePlaylist(List<PlaySong> songs, int targetIndex, int progress) {
        if (songs.isEmpty()) return loadQueue(0);
        // Cleared when the new list is not element-wise equal to the old one, which controls
        // whether the order is saved.
        boolean onlyListChanged = true;
        boolean needPreparing;
        // If the old index no longer fits the old list (an empty queue), start at the target, or at
        // the first new song when there is none.
        if (playlist.size() <= index) {
            // With an empty old queue, a target of 7 for 3 new songs becomes 0.
            if (targetIndex < 0 || targetIndex >= songs.size()) targetIndex = 0;
            needPreparing = true;
        } else {
            // If the current path sits at position 4 of the new list, targetIndex becomes 4 with
            // no re-prepare; if it is absent, the first song is prepared.
            if (targetIndex == -1) {
                needPreparing = true;
                String currentPath = playlist.get(index).path;
                for (int i = 0; i < songs.size(); i++) {
                    if (songs.get(i).path.equals(currentPath)) {
                        targetIndex = i;
                        needPreparing = false;
                        break;
                    }
                }
                if (needPreparing) targetIndex = 0;
            } else needPreparing = true;
            // The same path at the target keeps the loaded song, so playback goes on without a
            // reload.
            if (playlist.get(index).path.equals(songs.get(targetIndex).path)) needPreparing = false;
        }
        if (!playlist.equals(songs)) onlyListChanged = false;
        playlist = songs;
        index = targetIndex;
        // When the same song stays and progress is -1, play resumes it unless it is already marked
        // as playing.
        if (!needPreparing && progress == -1) {
            if (state != 12 && state != 10) {
                play();
            }
        }
        // Forcing 10 makes the prepared callback start the newly loaded song. Any other progress
        // leaves state as it is and is not used as a seek position here.
        if (progress == -1) state = 10;
        if (needPreparing) prepareCurrent();
        PlaySong song = songs.get(index);
        if (!onlyListChanged) PlaySongDao.INSTANCE.reorder(playlist);
        return song;
    }

    /**
     * A target not found in the list falls back to index 0. A non-zero progress is sought to, in
     * milliseconds, once preparation ends.
     */
    public void setPlaylistAndSong(List<PlaySong> songs, PlaySong target, int progress) {
        playlist = songs;
        index = playlist.indexOf(target);
        if (index < 0) index = 0;
        prepareCurrentAt(progress);
        PlaySongDao.INSTANCE.reorder(playlist);
    }

    /**
     * The completion argument is true when a song finishes. Mode 21 wraps around, and 22 repeats
     * the song on completion but moves on otherwise. Mode 23 draws another random song, and any
     * other mode stops after the last song. Returns null on an empty list.
     */
    public PlaySong advance(Boolean completion) {
        shouldPlay = true;
        switch (playMode) {
            case 21:
                // Index 2 of a 3-song list wraps to 0.
                if (index == playlist.size() - 1) index = 0; else index++;
                prepareCurrent();
                break;
            case 22:
                if (!completion) {
                    if (index == playlist.size() - 1) index = 0; else index++;
                }
                prepareCurrent();
                break;
            case 23:
                if (playlist != null && playlist.size() > 0) {
                    index = nextShuffleIndex();
                    prepareCurrent();
                }
                break;
            default:
                if (index == playlist.size() - 1) {
                    index = 0;
                    prepareCurrent();
                    // Pausing after prepareCurrent sets state 13 while it was 10, so the later
                    // prepared callback leaves the first song loaded but silent.
                    pause();
                } else {
                    index++;
                    prepareCurrent();
                }
        }
        return playlist == null || playlist.size() == 0 ? null : playlist.get(index);
    }

    /** A random index other than the current one, or the current one when the list holds one song. */
    public int nextShuffleIndex() {
        if (playlist.size() < 2) return 0;
        // For size 5 and index 3, nextInt gives 0 to 3, so the result is 4, 0, 1 or 2, never 3.
        return (index + 1 + new Random().nextInt(playlist.size() - 1)) % playlist.size();
    }

    public final int prepareCurrent() {
        return prepareCurrentAt(0);
    }


    /**
     * Synchronized so two prepares cannot interleave on the shared player. Returns -4 for an empty
     * queue, -3 when loading failed and the player was rebuilt, and 1 otherwise.
     */
    public final synchronized int prepareCurrentAt(int startAt) {
        try {
            Log.i("playing", mediaPlayer.isPlaying() + "");
            // Only a playing or paused player is stopped; other states skip stop.
            if (state == 10 || state == 13) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException | NullPointerException mediaPlayerException) {
            mediaPlayerException.printStackTrace();
            resetPlayer();
        }
        // An empty queue resets index and tells the playlist listener there is no song.
        if (playlist.size() == 0) {
            index = 0;
            playlistListener.onSongChanged(null, -1, shouldPlay);
            PlaybackReporter.INSTANCE.stop();
            return -4;
        }
        final String path = playlist.get(index).path;
        try {
            notifier.setCurrentPath(path);
            final SongInfo songInfo = MusicCache.INSTANCE.getSongByPath(path);
            // Songs of type 1 are not played by the local MediaPlayer; a song not yet in the cache
            // is local
            if (songInfo == null || songInfo.getType() != 1) {
                // setDataSource needs an idle player, so one that already held a source is reset
                // first.
                if (sourceSet) {
                    mediaPlayer.reset();
                }
                // Stops the PlaybackReporter playback so it does not run alongside the local
                // player.
                PlaybackReporter.INSTANCE.stop();
                mediaPlayer.setDataSource(path);
                if (!sourceSet) sourceSet = true;
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(mp -> {
                    // The song counts as recently played only once preparation succeeds, and it
                    // starts only if state is still 10 at that moment.
                    MusicCache.INSTANCE.updateRecentPlay(path, false);
                    Log.i("初始化完成", "进度:" + startAt);
                    if (startAt != 0) {
                        seekTo(startAt);
                    }
                    if (state == 10) {
                        focusManager.requestFocus();
                        notifier.updateNotification();
                        startPlayback();
                        // Reports the start as play() does, so a tapped or next song reaches startPlay.
                        playbackListener.onStateChanged(getCurrentSong(), index, 12);
                    }
                    playlistListener.onSongChanged(getCurrentSong(), index, shouldPlay);
                });
            } else {
                // Type 1 songs release the local player. A later prepareCurrentAt then catches the
                // IllegalStateException from the released player and rebuilds it through
                // resetPlayer.
                mediaPlayer.release();
                if (state == 10) {
                    focusManager.requestFocus();
                    notifier.updateNotification();
                    PlaybackReporter.INSTANCE.play(path);
                } else PlaybackReporter.INSTANCE.prepare(path);
                playlistListener.onSongChanged(getCurrentSong(), index, shouldPlay);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resetPlayer();
            return -3;
        }
        return 1;
    }

}
