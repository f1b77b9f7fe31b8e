package params

/**
 * The same parameter map, under the name that the common params import.
 */
typealias ParamMap = request.ParamMap
