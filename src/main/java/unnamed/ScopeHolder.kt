package unnamed

import kotlin.reflect.KDeclarationContainer as DeclarationContainer
import kotlin.reflect.KAnnotatedElement as AnnotatedElement
import kotlin.reflect.KClassifier as Classifier

/**
 * Only combines the three interfaces and declares no members of its own.
 */
public interface ScopeHolder<T> : DeclarationContainer, AnnotatedElement, Classifier
