/*
 * Builds the main coroutine dispatcher from this factory, falling back to a MissingMainDispatcher
 * that carries the thrown error and the factory's hint.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package unnamed

import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.internal.MainDispatcherFactory

fun MainDispatcherFactory.tryCreateDispatcher(factories: List<MainDispatcherFactory>): MainCoroutineDispatcher =
    try {
        createDispatcher(factories)
    } catch (e: Throwable) {
        MissingMainDispatcher(e, hintOnError())
    }
