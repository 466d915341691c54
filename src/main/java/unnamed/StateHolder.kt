package unnamed

/**
 * Wraps a single JobState for passing as one value.
 */
class StateHolder(
    @JvmField val state: JobState
)
