package unnamed

/**
 * Treats value as dp and returns the pixel count from DensityUtils.
 */
fun fromInt(value: Int): Int {
    return DensityUtils.dpToPx(value)
}
