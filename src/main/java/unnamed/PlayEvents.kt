package unnamed

/**
 * Posted on every play, pause, mode and song change; the play bars and the player screen
 * refresh on it.
 */
class PlayStateChangeEvent

/** Posted when the playing song changes. */
class PlayingSongChangeEvent
