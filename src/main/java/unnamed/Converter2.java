/*
 * Generic marker interface with type parameters T and R and no methods.
 */
package unnamed;

public interface Converter2<T, R> {
}
