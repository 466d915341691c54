/*
 * Logger whose callbacks all do nothing, passed where an ad load needs a listener but its results
 * should be ignored.
 */
package unnamed

class EmptyAdFlowListener : Logger {
    override fun logEvent(channel: String, adWrapper: AdWrapper) {

    }

    override fun debug(channel: String, key: String) {
    }

    override fun info(channel: String?, key: String) {
    }

    override fun error(channel: String, key: String) {
    }

    override fun warn(channel: String, key: String) {
    }

    override fun infoWithArg(channel: String, key: String, other: Any) {
    }
}
