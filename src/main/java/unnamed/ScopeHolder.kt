/*
 * Combines Kotlin reflection's declaration container, annotated element and classifier interfaces,
 * adding nothing.
 */
package unnamed

import kotlin.reflect.KDeclarationContainer
import kotlin.reflect.KAnnotatedElement
import kotlin.reflect.KClassifier

public interface ScopeHolder<T> : KDeclarationContainer, KAnnotatedElement, KClassifier
