package com.sollezo.core.models

/**
 * Result of a request: [response] on success, [error] with the message on failure.
 */
data class ResponseHandler<T>(val response: T?, val error: String? = null)
