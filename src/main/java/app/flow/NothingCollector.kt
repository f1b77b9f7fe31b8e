/*
 * A collector whose emit throws NullPointerException for every value, including non-null ones.
 */
package app.flow

internal object NothingCollector : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        throw NullPointerException()
    }

}
