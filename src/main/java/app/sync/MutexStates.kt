/*
 * Named constants for lock states; the two EmptyState values wrap LOCKED and UNLOCKED.
 */
package app.sync

import ac.q_2

@JvmField
val UNLOCK_FAIL = q_2("UNLOCK_FAIL")

@JvmField
val LOCKED = q_2("LOCKED")

@JvmField
val UNLOCKED = q_2("UNLOCKED")

@JvmField
val EMPTY_LOCKED = EmptyState(LOCKED)

@JvmField
val EMPTY_UNLOCKED = EmptyState(UNLOCKED)
