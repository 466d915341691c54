package unnamed;

import free.local.mp3.music.player.aidl.PlaySong;

/** What the play service tells the app: song changes, start and stop, and the end of the restore. */
public interface PlayerCallback {

    void songChanged(PlaySong song, int currentPosition, boolean listPosition);

    void startPlay(PlaySong song, int state, int offset);

    void stopPlay(PlaySong song, int state, int offset);

    void dataIsReady(Player playControl);
}
