package free.local.mp3.music.player.aidl;

import org.litepal.crud.LitePalSupport;

/**
 * A row of the play queue (LitePal table PlaySong): the song's file path and its place in the
 * queue. Two PlaySongs are equal when their paths are, whatever their sortIndex.
 */
public class PlaySong extends LitePalSupport {

    public String path;

    public int sortIndex;

    public PlaySong(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PlaySong)) return false;
        String otherPath = ((PlaySong) other).path;
        return path == null ? otherPath == null : path.equals(otherPath);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
