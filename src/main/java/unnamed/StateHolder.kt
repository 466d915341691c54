package unnamed

/**
 * Wraps a single Incomplete for passing as one value.
 */
class StateHolder(
    @JvmField val state: Incomplete
)
