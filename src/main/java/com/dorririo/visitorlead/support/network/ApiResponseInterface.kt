package com.dorririo.visitorlead.support.network

/**
 * Listener for CommonCall results; code tells which request answered.
 */
interface ApiResponseInterface {
    fun isSuccess(response: Any, code: Int)
    fun isError(message: String, code: Int)
}
