package unnamed

/**
 * Holds one flag. Equality compares only scanning.
 */
data class ScanningChange(val scanning: Boolean)
