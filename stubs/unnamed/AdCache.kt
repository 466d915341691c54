// Part of the stand-in for the ad layer this app names in package `unnamed` (its ad library is
// not in the tree; Kotlin because its callers use named and default arguments). AdCache holds the
// interstitial ads loaded for one placement. Its loads go through AdManager to a network with no
// ad to give, so each load ends in a failure reported to the Logger and the cache stays empty.
package unnamed

class AdCache(val placement: String, private val timeoutMs: Long, private val tag: String) {
    private val ads = ArrayList<AdWrapper>()

    /** The first held ad, not yet destroyed, that the predicate accepts; null if none. */
    fun findAd(predicate: (AdWrapper) -> Boolean): AdWrapper? =
        ads.firstOrNull { !it.isDestroyed && predicate(it) }

    fun getAd(key: String): AdWrapper? = ads.firstOrNull { it.key == key }

    /** Drops the destroyed ads, so the cache holds only ads that can still be shown. */
    fun reload() {
        ads.removeAll { it.isDestroyed }
    }

    /**
     * Makes sure an ad is held. If one is, no request is made, and with show the listener is
     * handed that ad through logEvent. Otherwise an ad is requested (see AdManager.load).
     */
    fun load(config: AdConfig2, listener: Logger, show: Boolean = false) {
        val held = findAd { true }
        if (held != null) {
            if (show) AdManager.post { listener.logEvent(AdManager.CHANNEL, held) }
            return
        }
        AdManager.load(AdManager.Kind.INTERSTITIAL, placement, config, timeoutMs, tag, listener) {
            ads.add(it)
        }
    }
}
