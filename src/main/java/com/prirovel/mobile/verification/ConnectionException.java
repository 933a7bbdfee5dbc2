package com.prirovel.mobile.verification;

/**
 * A request to a web service could not be completed: no connection, no usable answer, a bad
 * address or configuration.
 */
class ConnectionException extends RuntimeException {
}
