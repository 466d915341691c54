/*
 * Abstract single-method mapping from a nullable value to another nullable value.
 */
package unnamed

abstract class Transformer {
    abstract fun transform(input: Any?): Any?
}
