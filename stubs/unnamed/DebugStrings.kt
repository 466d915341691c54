// Stands in for kotlinx.coroutines.DebugStringsKt (internal in kotlinx-coroutines): the class and
// address names the copies print in toString.
package unnamed

val Any.classSimpleName: String get() = this::class.java.simpleName

val Any.hexAddress: String get() = Integer.toHexString(System.identityHashCode(this))
