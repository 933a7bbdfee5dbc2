package com.prirovel.mobile.verification;

/**
 * Base of the failures of WebServiceClient's requests.
 */
class VerificationException extends ConnectionException {
}
