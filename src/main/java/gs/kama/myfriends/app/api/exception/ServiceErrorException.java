/*
 * Carries the error list of a failed service call. The list is kept as passed in, and toString
 * prints it.
 */
package gs.kama.myfriends.app.api.exception;

import gs.kama.myfriends.app.api.network.model.Error;

import java.util.List;

public class ServiceErrorException extends Exception {

	private final List<Error> mErrorList;

	public ServiceErrorException(List<Error> errorList) {
		mErrorList = errorList;
	}

	public List<Error> getErrorList() {
		return mErrorList;
	}

	@Override
	public String toString() {
		return "ServiceErrorException{" +
				"errors: " + mErrorList +
				'}';
	}
}
