package unnamed

/**
 * Only combines the three interfaces and declares no members of its own.
 */
public interface ScopeHolder<T> : DeclarationContainer, AnnotatedElement, Classifier
