/*
 * A growable ring-buffer queue: addLast writes at tail and removeFirstOrNull reads at head, both
 * wrapping by masking with size minus one.
 */
package unnamed

open class ArrayQueue<T : Any> {
    private var elements = arrayOfNulls<Any>(16)
    private var head = 0
    private var tail = 0

    fun addLast(element: T) {
        elements[tail] = element
        // Masking only works while the size is a power of two, which holds because it starts at 16
        // and only doubles.
        tail = (tail + 1) and (elements.size - 1)
        if (tail == head) expand()
    }

    fun isEmpty(): Boolean = head == tail

    fun removeFirstOrNull(): T? {
        if (head == tail) return null
        val element = elements[head]
        elements[head] = null
        head = (head + 1) and (elements.size - 1)
        @Suppress("UNCHECKED_CAST")
        return element as T
    }

    fun expand() {
        val currentSize = elements.size
        val newSize = currentSize shl 1
        val newElements = arrayOfNulls<Any>(newSize)
        // This unrolls the ring: with size 16 and head 3, slots 3..15 move to 0..12, slots 0..2
        // move to 13..15, and tail becomes 16.
        val before = currentSize - head
        elements.copyInto(newElements, 0, head, head + before)
        elements.copyInto(newElements, before, 0, head)
        elements = newElements
        head = 0
        tail = currentSize
    }
}
