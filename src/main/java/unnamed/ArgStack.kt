/*
 * A fixed-size array buffer where push and pop both advance top, and reset moves it back to zero.
 */
package unnamed

class ArgStack(val context: CoroutineContext, size: Int) {
    var stack = arrayOfNulls<Any>(size)
    var top = 0

    fun reset() {
        top = 0
    }

    fun pop(): Any? {
        return stack[top++]
    }

    fun push(arg: Any?) {
        stack[top++] = arg
    }
}
