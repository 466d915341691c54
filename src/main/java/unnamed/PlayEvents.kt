package unnamed

/**
 * Posted on every play, pause, mode and song change; the play bars and the player screen
 * refresh on it. PlayListChangeEvent and PlayStateEvent are the same event.
 */
class PlayStateChangeEvent

typealias PlayListChangeEvent = PlayStateChangeEvent
typealias PlayStateEvent = PlayStateChangeEvent

/** Posted when the playing song changes. */
class PlayingSongChangeEvent

typealias ScanningChange = ScaningChange
