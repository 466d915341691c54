/*
 * Base for a coroutine that is its own job: it joins the JobSupport state machine with the
 * Continuation it resumes and the scope it exposes. startCoroutine first attaches to the Job found
 * in parentContext, then runs the block through the chosen CoroutineStart. Each resumeWith turns
 * its Result into a state and completes the job once. onCompletionInternal then sends the final
 * state to onCompletionException or onSuccess, and onCancelling forwards to onCancelled, so
 * subclasses override these open hooks rather than the final methods.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package unnamed

import kotlin.Result
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.handleCoroutineException

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job

public abstract class AbstractCoroutine<in T>(
    @JvmField val parentContext: CoroutineContext,
    active: Boolean
) : JobSupport(active), Continuation<T>, CoroutineScope {
    @Suppress("LeakingThis")
    public final override val context: CoroutineContext = parentContext + this

    public override val coroutineContext: CoroutineContext
        get() = context

    override val isActive: Boolean
        get() = super.isActive

    public open val resumeMode: Int get() = 0

    override fun nameString(): String {
        val name = context[CoroutineName]?.name ?: return super.nameString()
        // With a CoroutineName of io, the result is "io": followed by the default name.
        return "\"" + name + "\":" + super.nameString()
    }

    public open fun onCompletionException(exception: Throwable, handled: Boolean) {}

    public open fun onCancelled() {}

    public open fun onSuccess(value: T) {}

    public fun <R> startCoroutine(coroutineStart: CoroutineStart, receiver: R, block: suspend R.() -> T) {
        initParentJob()
        coroutineStart(block, receiver, this)
    }

    public fun initParentJob() {
        // Must run before the block starts so the parent can track this job.
        attachToParent(parentContext[Job])
    }

    protected final override fun onCompletionInternal(state: Any?) {
        if (state is ExceptionState) {
            onCompletionException(state.cause, state.isHandled)
        } else {
            @Suppress("UNCHECKED_CAST")
            onSuccess(state as T)
        }
    }

    protected final override fun onCancelling() {
        onCancelled()
    }

    public final override fun resumeWith(result: Result<T>) {
        makeCompletingOnce(result.toState(), resumeMode)
    }

    public final override fun handleException(exception: Throwable) {
        handleCoroutineException(context, exception)
    }
}
