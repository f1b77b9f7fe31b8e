/*
 * Singleton object whose only own behavior is printing itself as kotlin.Unit.
 */
package app.version

object UnitMarker {
    override fun toString(): String = "kotlin.Unit"
}
