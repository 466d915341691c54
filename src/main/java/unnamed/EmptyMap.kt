/*
 * A single shared map with no entries; its Nothing value type lets it serve as any read-only Map.
 * Deserialized copies resolve back to this one object, and it equals any empty map.
 */
package unnamed

import java.io.Serializable

/**Map 空实例*/
object EmptyMap : Map<Any?, Nothing>, Serializable {

    const val serialVersionUID: Long = 8246714829545688274L

    /**
     * Deserialization returns the singleton instead of a new instance, so identity checks against
     * EmptyMap keep holding.
     */
    private fun readResolve(): Any = EmptyMap

    override val entries get() = emptySet<Map.Entry<Any?, Nothing>>()

    /** 返回0 */
    override val size: Int         get              () = 0

    override val values: Collection<Nothing>
        get() = emptyList()

    override val keys: Set<Any?>
        get() = emptySet()

    /** 空合集不包含任何元素 */
    override fun isEmpty(): Boolean = true

    /** 空合集不包含任何元素 */
    override fun containsKey(key: Any?): Boolean = false

    /** 空合集不包含任何对象 */
    override fun containsValue(value: Nothing): Boolean = false

    /** 我们总是返回 null */
    override fun get(key: Any?): Nothing? = null

    /**
     * Equal to every empty Map of any type; hashCode 0 matches the sum of entry hashes of an empty
     * map.
     */
    override fun equals(other: Any?): Boolean = other is Map<*, *> && other.isEmpty()

    override fun hashCode(): Int = 0
    override fun toString(): String = "{}"
}
