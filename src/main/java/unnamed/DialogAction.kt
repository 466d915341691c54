package unnamed

enum class DialogAction(val value: Int) {
    POSITIVE(0),

    NEGATIVE(1),

    NEUTRAL(2);

    companion object {
        /**
         * Utility method to return an enum value for a given numerical index.
         *
         * @param index the enum ordinal.
         * @return the Action associated with the given index.
         */
        fun fromIndex(index: Int): DialogAction {
            // The indices match each constant's value; anything outside 0..2 throws instead of
            // falling back to a default.
            return when (index) {
                0 -> POSITIVE
                1 -> NEGATIVE
                2 -> NEUTRAL
                else -> throw IndexOutOfBoundsException("$index is not an action button index.")
            }
        }
    }
}
