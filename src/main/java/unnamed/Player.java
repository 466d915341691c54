package unnamed;

import android.media.MediaPlayer;

import java.util.List;

import free.local.mp3.music.player.aidl.PlaySong;

/**
 * The play service's binder as the app sees it (in process, no AIDL).
 */
public interface Player {

    PlaySong currentPlaySong();

    List<PlaySong> playList();

    /** Replaces the queue and moves to index; a progress of -1 starts playing. */
    PlaySong playList(List<PlaySong> list, int index, int progress);

    int index();

    /** Position in the current song, in ms. */
    int progress();

    /** 21 list loop, 22 repeat one, 23 shuffle. */
    int playMode();

    void setPlayMode(int mode);

    /** 10 playing, 13 paused, 14 released. */
    int playState();

    int play();

    int pause();

    int seekTo(int msec);

    PlaySong next();

    PlaySong previous();

    void release();

    MediaPlayer getMediaPlayer();
}
