/*
 * Declares a lock whose suspending acquire and plain release both take an owner.
 */
package app.sync

public interface Mutex {
    public suspend fun lock(owner: Any?)

    public fun unlock(owner: Any?)
}
