// Stands in for kotlinx.coroutines.internal.MissingMainDispatcher (internal in kotlinx-coroutines):
// the Main dispatcher given when none could be created; every use throws, naming the cause.
package unnamed

import kotlinx.coroutines.MainCoroutineDispatcher
import kotlin.coroutines.CoroutineContext

class MissingMainDispatcher(private val cause: Throwable?, private val errorHint: String? = null) : MainCoroutineDispatcher() {
    override val immediate: MainCoroutineDispatcher get() = this

    override fun isDispatchNeeded(context: CoroutineContext): Boolean = missing()

    override fun dispatch(context: CoroutineContext, block: Runnable): Nothing = missing()

    private fun missing(): Nothing =
        throw IllegalStateException("Module with the Main dispatcher is missing" + (errorHint?.let { ". $it" } ?: ""), cause)

    override fun toString(): String = "Dispatchers.Main[missing${if (cause != null) ", cause=$cause" else ""}]"
}
