// Stands in for kotlin.sequences.ConstrainedOnceSequence (internal in the Kotlin standard library):
// a sequence that can be iterated only once (the copy Sequences).
package unnamed

import java.util.concurrent.atomic.AtomicReference

class ConstrainedOnceSequence<T>(sequence: Sequence<T>) : Sequence<T> {
    private val sequenceRef = AtomicReference(sequence)

    override fun iterator(): Iterator<T> {
        val sequence = sequenceRef.getAndSet(null) ?: throw IllegalStateException("This sequence can be consumed only once.")
        return sequence.iterator()
    }
}
