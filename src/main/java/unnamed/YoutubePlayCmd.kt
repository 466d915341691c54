package unnamed

/**
 * A command from the YouTube player, posted on the EventBus; EmptyActivity closes on codes 4 and 6.
 */
class YoutubePlayCmd(val code: Int)
