// Stands in for kotlinx.coroutines.internal.ThreadSafeHeap (internal in kotlinx-coroutines): the
// heap an IndexedItem (copy of ThreadSafeHeapNode) belongs to; the copies name only its type.
package unnamed

class ThreadSafeHeap<T : IndexedItem>
