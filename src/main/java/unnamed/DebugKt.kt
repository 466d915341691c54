package unnamed

import java.util.concurrent.atomic.AtomicLong

internal val assertionsEnabled = DebugFlags.assertionsEnabled()

/**
 * Unset or "auto" follows the JVM assertion status; any unrecognized value throws during
 * initialization.
 */
internal val DEBUG = when (val value = System.getProperty("kotlinx.coroutines.debug")) {
    null, "auto" -> assertionsEnabled
    "", "on" -> true
    "off" -> false
    else -> error("System property 'kotlinx.coroutines.debug' has unrecognized value '$value'")
}

// RECOVER_STACK_TRACES implies DEBUG, that way `DEBUG` is always true when using recovery
internal val RECOVER_STACK_TRACES = DEBUG && (System.getProperty("kotlinx.coroutines.stacktrace.recovery")?.toBoolean() ?: true)

/**
 * Shared counter starting at zero; AtomicLong lets threads increment it without locking.
 */
internal val id = AtomicLong(0)
