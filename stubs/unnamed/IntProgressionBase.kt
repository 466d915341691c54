// Stands in for kotlin.ranges.IntProgression, whose constructor is internal in the Kotlin standard
// library: the ints from [first] by [step], up to [last] (the base of the copy IntRange).
package unnamed

open class IntProgressionBase(start: Int, endInclusive: Int, val step: Int) : Iterable<Int> {
    init {
        require(step != 0) { "Step must be non-zero." }
    }

    val first: Int = start

    /** The last value reached from [first] by [step] that does not pass endInclusive. */
    val last: Int = when {
        step > 0 -> if (start >= endInclusive) endInclusive else endInclusive - Math.floorMod(endInclusive.toLong() - start, step.toLong()).toInt()
        else -> if (start <= endInclusive) endInclusive else endInclusive + Math.floorMod(start.toLong() - endInclusive, (-step).toLong()).toInt()
    }

    open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    override fun iterator(): Iterator<Int> = object : Iterator<Int> {
        private var next = first
        private var hasNext = !isEmpty()
        override fun hasNext(): Boolean = hasNext
        override fun next(): Int {
            if (!hasNext) throw NoSuchElementException()
            val value = next
            if (value == last) hasNext = false else next += step
            return value
        }
    }
}
