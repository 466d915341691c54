/*
 * Holds one Int that cannot be changed, readable as a Java field or through value().
 */
package unnamed

class IntValue {
	@JvmField val value: Int

	constructor(value: Int) {
		this.value = value
	}

	fun value() = value
}
