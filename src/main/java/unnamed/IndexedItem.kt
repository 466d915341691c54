/*
 * An item that carries a mutable ThreadSafeHeap parent reference and an Int index.
 */
package unnamed

interface IndexedItem {
    var parent: ThreadSafeHeap<*>
    var index: Int
}
