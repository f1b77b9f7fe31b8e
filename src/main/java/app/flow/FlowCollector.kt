/*
 * A fun interface, so a suspending lambda can serve as the receiver of emitted values.
 */
package app.flow

fun interface FlowCollector<in T> {
    suspend fun emit(value: T)
}
