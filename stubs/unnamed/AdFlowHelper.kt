// Part of the stand-in for the ad layer this app names in package `unnamed` (its ad library is
// not in the tree; Kotlin because its callers use named and default arguments). AdFlowHelper holds
// the native ads loaded for one placement until the list that shows them takes them. Its loads go
// through AdManager to a network with no ad to give, so each load ends in a failure reported to
// the Logger and the helper stays empty.
package unnamed

/**
 * capacity is the most ads held at once (0: a loaded ad is only handed to the listener);
 * timeoutMs of 0 means AdManager's; tag marks the ads this helper loads.
 */
class AdFlowHelper(
    val placement: String,
    private val capacity: Int,
    private val timeoutMs: Long = 0,
    private val tag: String
) {
    private val held = ArrayList<AdWrapper>()

    fun size(): Int = held.size

    fun find(predicate: (AdWrapper) -> Boolean): AdWrapper? = held.firstOrNull(predicate)

    /** Takes the ad out of the helper, for its taker to show; it is not destroyed. */
    fun remove(key: String) {
        held.removeAll { it.key == key }
    }

    /** Destroys the ad and drops it: it is not to be shown again. */
    fun markFailed(key: String) {
        held.filter { it.key == key }.forEach { it.destroy() }
        remove(key)
    }

    /** Destroys every held ad. */
    fun destroyAds() {
        held.forEach { it.destroy() }
        held.clear()
    }

    /**
     * Makes sure an ad that the filter accepts (any ad if filter is null) is held. If one is, no
     * request is made, and with show the listener is handed that ad through logEvent. Otherwise an
     * ad is requested (see AdManager.load) and, while fewer than capacity are held, kept.
     */
    fun loadAds(
        config: AdConfig2,
        listener: Logger,
        filter: ((AdWrapper) -> Boolean)? = null,
        show: Boolean = false
    ) {
        val ready = held.firstOrNull { filter == null || filter(it) }
        if (ready != null) {
            if (show) AdManager.post { listener.logEvent(AdManager.CHANNEL, ready) }
            return
        }
        AdManager.load(AdManager.Kind.NATIVE, placement, config, timeoutMs, tag, listener) {
            if (held.size < capacity) held.add(it)
        }
    }
}
