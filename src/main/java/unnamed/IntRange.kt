package unnamed

/**
 * A range of values of type `Int`.
 */
public class IntRange(start: Int, endInclusive: Int) : IntProgressionBase(start, endInclusive, 1), ClosedRange<Int> {
    override val start: Int get() = first
    override val endInclusive: Int get() = last

    public override fun equals(other: Any?): Boolean {
        // All empty ranges are equal whatever their bounds, so 1..0 equals 5..2.
        return other is IntRange && (isEmpty() && other.isEmpty() ||
                first == other.first && last == other.last)
    }

    public override fun hashCode(): Int {
        // Every empty range hashes to -1, consistent with equals.
        return if (isEmpty()) -1 else (31 * first + last)
    }

    /**
     * Checks if the range is empty.
     *
     * The range is empty if its start value is greater than the end value.
     */
    public override fun isEmpty(): Boolean = first > last

    public override fun toString(): String = "$first..$last"

    companion object {
        /**
         * An empty range of values of type `Int`.
         */
        public val EMPTY: IntRange = IntRange(1, 0)
    }
}
