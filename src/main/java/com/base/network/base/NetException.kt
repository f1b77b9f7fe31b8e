package com.base.network.base

import java.io.IOException

/**
 * An IOException that carries a numeric error code and a message.
 */
data class NetException(val errorCode: Int, val errorMsg: String) : IOException() {
    override fun toString(): String {
        return "NetException(errorCode=$errorCode, errorMsg=$errorMsg)"
    }
}
