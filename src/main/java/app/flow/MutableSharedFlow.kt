/*
 * Combines collecting from a shared flow with emitting into it as a collector.
 */
package app.flow

interface MutableSharedFlow<T> : SharedFlow<T>, FlowCollector<T>
