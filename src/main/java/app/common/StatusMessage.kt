package app.common

/**
 * An open holder of a mutable message and numeric state code, which default to empty text and 0.
 */
open class StatusMessage(var message: String = "", var stateCode: Int = 0)
