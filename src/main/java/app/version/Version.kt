/*
 * Holds a three-part version packed into one Int, so ordering, equality and hashing all reduce to
 * that Int. CURRENT is 1.5.31.
 */
package app.version

class Version(val major: Int, val minor: Int, val patch: Int) : Comparable<Version> {
    companion object {
        val CURRENT = Version(1, 5, 31)
    }

    private val packed : Int

    init {
        require(major in 0..255 && minor in 0..255 && patch in 0..255) {
            "Version components are out of range: $major.$minor.$patch"
        }
        // Each part takes 8 bits, so major outweighs minor, which outweighs patch. For example,
        // 1.5.31 packs to 65536 + 1280 + 31 = 66847.
        packed =(major shl 16) + (minor shl 8) + patch
    }

    /**
     * The subtraction cannot overflow, because packed stays within 0..16777215.
     */
    override fun compareTo(other: Version): Int = packed - other.packed

    override fun equals(other: Any?): Boolean = (this === other) || (other is Version && packed == other.packed)

    override fun hashCode(): Int = packed

    override fun toString() = "$major.$minor.$patch"
}
