/*
 * Holds an EventHeader together with a typed message; both are final, set once in the constructor
 * and returned as-is by the getters.
 */
package gs.kama.myfriends.app.event.comet;

import android.support.annotation.NonNull;

import gs.kama.myfriends.app.api.model.comet.EventHeader;

abstract class AbstractCometEvent<T> {
	private final EventHeader mHeader;
	private final T mMessage;

	public AbstractCometEvent(@NonNull final EventHeader header, @NonNull final T message) {
		mHeader = header;
		mMessage = message;
	}

	@NonNull
	public EventHeader getHeader() {
		return mHeader;
	}

	@NonNull
	public T getMessage() {
		return mMessage;
	}
}
