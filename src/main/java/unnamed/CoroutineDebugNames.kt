/*
 * Resolves the three reflective methods that lead from a class to its module descriptor's name on
 * first use and caches them, then chains them on a continuation's class. Any lookup failure is
 * cached as an all-null sentinel, so later calls return null without reflecting again.
 */
package unnamed

import java.lang.reflect.Method

// Reads the module name of a continuation's class through reflection, caching the looked-up methods.
object CoroutineDebugNames {
    class ModuleNameMethods(
        val getModuleMethod: Method?,
        val getDescriptorMethod: Method?,
        val moduleNameMethod: Method?
    )

    private var cachedMethods: ModuleNameMethods? = null
    private val EMPTY_METHODS: ModuleNameMethods = ModuleNameMethods(null, null, null)
    /**
     * Stores whatever it resolves, including the sentinel, so a lookup is attempted only while the
     * cache is still null.
     */
    fun resolveModuleMethods(continuation: BaseContinuationImpl): ModuleNameMethods {
        val methods: ModuleNameMethods
        methods = try {
            val getModuleMethod = Class::class.java.getDeclaredMethod("getModule")
            val getDescriptorMethod =
                continuation.javaClass.classLoader.loadClass("java.lang.Module").getDeclaredMethod("getDescriptor")
            val moduleNameMethod = continuation.javaClass.classLoader.loadClass("java.lang.module.ModuleDescriptor").getDeclaredMethod("name")
            ModuleNameMethods(getModuleMethod, getDescriptorMethod, moduleNameMethod)
        } catch (e: Exception) {
            // Any missing class or method, for example on a runtime without java.lang.Module,
            // yields the shared sentinel.
            EMPTY_METHODS
        }
        cachedMethods = methods
        return methods
    }

    fun getCoroutineClassName(continuation: BaseContinuationImpl): String? {
        val methods = cachedMethods ?: resolveModuleMethods(continuation)
        // An identity check against the sentinel skips all reflection once the lookup has failed.
        if (methods === EMPTY_METHODS) {
            return null
        }
        val getModuleMethod = methods.getModuleMethod
        if (getModuleMethod != null) {
            // Each step stops with null when its result is null; exceptions thrown by invoke are
            // not caught here.
            val module = getModuleMethod.invoke(continuation.javaClass)
            if (module != null) {
                val getDescriptorMethod = methods.getDescriptorMethod
                if (getDescriptorMethod != null) {
                    val descriptor = getDescriptorMethod.invoke(module)
                    if (descriptor != null) {
                        val moduleNameMethod = methods.moduleNameMethod
                        return if (moduleNameMethod != null) {
                            moduleNameMethod.invoke(descriptor) as? String
                        } else {
                            null
                        }
                    }
                }
            }
        }
        return null
    }
}
