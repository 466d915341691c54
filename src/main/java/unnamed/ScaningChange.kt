package unnamed

/**
 * Holds one flag. Equality compares only scaning.
 */
data class ScaningChange(val scaning: Boolean)
