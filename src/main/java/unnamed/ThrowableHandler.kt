/*
 * An abstract function from Throwable to Unit whose subclasses must also implement handle.
 */
package unnamed

abstract class ThrowableHandler : UnaryFunction<Throwable, Unit> {
    abstract fun handle(throwable: Throwable)
}
