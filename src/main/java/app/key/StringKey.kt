/*
 * Key whose identity is its string alone, usable as a hash map key.
 */
package app.key

class StringKey(override val value: String) : Key {
    /**
     * Equal exactly when the value strings match, which keeps equals consistent with hashCode
     * below.
     */
    override fun equals(other: Any?) = when {
        this === other -> true
        other !is StringKey -> false
        value != other.value -> false
        else -> true
    }

    override fun hashCode() = value.hashCode()

    /**
     * Returns the bare string, with no quoting or prefix.
     */
    override fun toString() = value
}
