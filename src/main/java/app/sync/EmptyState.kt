/*
 * Wraps a token in a holder whose string form is Empty[token].
 */
package app.sync

class EmptyState(@JvmField val token: Any?) {
    override fun toString(): String = "Empty[$token]"
}
