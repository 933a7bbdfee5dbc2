/*
 * Subtype of ServiceErrorException that adds only a fixed serialVersionUID, so callers can catch
 * it separately.
 */
package gs.kama.myfriends.app.api.exception;

import gs.kama.myfriends.app.api.network.model.Error;

import java.util.List;

public class UserBlockedException extends ServiceErrorException {

	private static final long serialVersionUID = -5366872884576852119L;

	public UserBlockedException(List<Error> mErrorList) {
		super(mErrorList);
	}
}
