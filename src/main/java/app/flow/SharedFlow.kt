/*
 * A flow whose single suspending collect passes its values to the given collector.
 */
package app.flow

interface SharedFlow<out T> {
    suspend fun collect(collector: FlowCollector<T>)
}
