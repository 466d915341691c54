// Part of the stand-in for the ad layer this app names in package `unnamed` (its ad library is
// not in the tree; Kotlin because its callers use named and default arguments). AdManager keeps
// what App.initAds gives it and runs each ad request against Google Mobile Ads, whose stand-in
// is a network with no ad to give: every request ends in a failure, reported to the caller's
// Logger on the main thread, and the app goes on as after any failed load.
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

object AdManager {
    /** The channel every event is reported under: the one network this layer asks. */
    internal const val CHANNEL = "admob"

    private var context: Context? = null
    private var timeoutMs = 10_000L
    private var requestAction: ((String) -> Unit)? = null
    private var clickRecorder: ((String) -> Unit)? = null
    private val main = Handler(Looper.getMainLooper())
    private var loadCount = 0

    fun init(
        _context: Context,
        appKey: String,
        adUnits: Map<String, List<String>>,
        testDeviceIdOrNull: String? = null
    ) {
        context = _context.applicationContext ?: _context
        AdConfig2.install(AdConfig2(appKey, adUnits, testDeviceIdOrNull))
    }

    /** How long, in milliseconds, one ad unit may take to answer before it counts as failed. */
    fun setTimeout(timeout: Long) {
        timeoutMs = timeout
    }

    /** Called with the ad unit id each time a request goes to the network. */
    fun setRequestAction(action: (String) -> Unit) {
        requestAction = action
    }

    /** Called with the placement each time a shown ad is clicked. */
    fun setClickRecorder(recorder: (String) -> Unit) {
        clickRecorder = recorder
    }

    internal enum class Kind { INTERSTITIAL, NATIVE }

    internal fun post(block: () -> Unit) {
        main.post(Runnable { block() })
    }

    /**
     * Requests one ad for the placement, trying its ad units in order until one fills. The
     * listener hears info(null, placement) when the request starts, then either
     * logEvent(channel, ad) or, once every unit has failed, infoWithArg(channel, placement,
     * reason). A filled ad is given to keep before the listener hears of it. timeoutMs of 0 or
     * less means the one set with setTimeout.
     */
    internal fun load(
        kind: Kind,
        placement: String,
        config: AdConfig2,
        timeoutMs: Long,
        tag: String,
        listener: Logger,
        keep: (AdWrapper) -> Unit
    ) {
        post { listener.info(null, placement) }
        val units = config.unitsFor(placement)
        val ctx = context
        when {
            ctx == null -> post { listener.infoWithArg(CHANNEL, placement, "AdManager.init has not run") }
            units.isEmpty() -> post { listener.infoWithArg(CHANNEL, placement, "no ad unit for $placement") }
            else -> {
                val limit = if (timeoutMs > 0) timeoutMs else this.timeoutMs
                Attempt(ctx, kind, placement, units, config, limit, tag, listener, keep).next()
            }
        }
    }

    /** One request for a placement, walking its ad units. Runs on the main thread. */
    private class Attempt(
        val context: Context,
        val kind: Kind,
        val placement: String,
        val units: List<String>,
        val config: AdConfig2,
        val timeoutMs: Long,
        val tag: String,
        val listener: Logger,
        val keep: (AdWrapper) -> Unit
    ) {
        private var index = 0
        private var lastError: Any = "no ad unit answered"

        fun next() {
            if (index >= units.size) {
                post { listener.infoWithArg(CHANNEL, placement, lastError) }
                return
            }
            val unitId = units[index++]
            if (unitId.isBlank()) {
                failed("blank ad unit id for $placement")
                return
            }
            requestAction?.invoke(unitId)
            val unit = UnitRequest(this, unitId)
            unit.startTimer(timeoutMs)
            val request = AdRequest.Builder().apply {
                config.testDeviceId?.let { addTestDevice(it) }
            }.build()
            when (kind) {
                Kind.INTERSTITIAL -> {
                    val ad = InterstitialAd(context)
                    ad.setAdUnitId(unitId)
                    ad.setAdListener(unit.adListener { ad })
                    ad.loadAd(request)
                }
                Kind.NATIVE -> {
                    AdLoader.Builder(context, unitId)
                        .forUnifiedNativeAd { ad -> unit.filled(ad) }
                        .withAdListener(unit.adListener(null))
                        .build()
                        .loadAd(request)
                }
            }
        }

        fun failed(error: Any) {
            lastError = error
            next()
        }
    }

    /** The answer of one ad unit: the first of fill, failure or timeout counts. */
    private class UnitRequest(val attempt: Attempt, val unitId: String) {
        private var answered = false
        private var wrapper: AdWrapper? = null
        private val timer = Runnable { fail("no answer from $unitId within ${attempt.timeoutMs} ms") }

        fun startTimer(timeoutMs: Long) {
            main.postDelayed(timer, timeoutMs)
        }

        private fun answer(): Boolean {
            if (answered) return false
            answered = true
            main.removeCallbacks(timer)
            return true
        }

        fun fail(error: Any) {
            if (!answer()) return
            attempt.failed(error)
        }

        fun filled(ad: Any) {
            if (!answer()) return
            val loaded = AdWrapper(ad, "${attempt.placement}#${++loadCount}", attempt.tag)
            wrapper = loaded
            attempt.keep(loaded)
            attempt.listener.logEvent(CHANNEL, loaded)
        }

        /**
         * The GMS listener for this unit. For an interstitial, interstitial gives the ad that
         * onAdLoaded stands for; a native ad comes through filled instead.
         */
        fun adListener(interstitial: (() -> Any)?): AdListener = object : AdListener() {
            override fun onAdLoaded() {
                if (interstitial != null) filled(interstitial())
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                fail("error code $errorCode from $unitId")
            }

            override fun onAdOpened() {
                wrapper?.let { attempt.listener.warn(CHANNEL, it.key) }
            }

            override fun onAdClicked() {
                clickRecorder?.invoke(attempt.placement)
                wrapper?.let { attempt.listener.error(CHANNEL, it.key) }
            }

            override fun onAdClosed() {
                wrapper?.let { attempt.listener.debug(CHANNEL, it.key) }
            }
        }
    }
}
