package unnamed

/** Posted to lock (false) or unlock (true) the main screen's drawer. */
class AdVisibilityEvent(val isEnabled: Boolean)
