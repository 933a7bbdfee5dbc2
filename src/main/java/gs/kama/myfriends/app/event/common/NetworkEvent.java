/*
 * Groups plain value holders for network-related events as nested classes of an interface, which
 * makes them implicitly public and static; each keeps its constructor arguments and returns them
 * through getters.
 */
package gs.kama.myfriends.app.event.common;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * список событий сетевых подключений
 */
public interface NetworkEvent {
	class NetworkChangeEvent {
		private final boolean mConnected;

		public NetworkChangeEvent(final boolean connected) {
			mConnected = connected;
		}

		public boolean isConnected() {
			return mConnected;
		}
	}

	class RequestProgressEvent {
		/**
		 * Any object or null; nothing here reads it, it is only handed back by getProgressTag, so
		 * what it identifies is settled by the code that creates the event and the code that
		 * receives it.
		 */
		@Nullable private Object mProgressTag;
		private float mProgress;

		public RequestProgressEvent(@Nullable final Object progressTag, final float progress) {
			mProgressTag = progressTag;
			mProgress = progress;
		}

		@Nullable
		public Object getProgressTag() {
			return mProgressTag;
		}

		public float getProgress() {
			return mProgress;
		}
	}

	/**
	 * Bundles a block period as start and finish DateTime values plus a type string, all non-null
	 * by annotation; the constructor stores them without comparing the two times.
	 */
	class UserBlockedEvent {
		@NonNull private final DateTime mStarted;
		@NonNull private final DateTime mFinished;
		@NonNull private final String mType;

		public UserBlockedEvent(@NonNull final DateTime started, @NonNull final DateTime finished, final @NonNull String type) {
			mStarted = started;
			mFinished = finished;
			mType = type;
		}

		@NonNull
		public DateTime getStarted() {
			return mStarted;
		}

		@NonNull
		public DateTime getFinished() {
			return mFinished;
		}

		@NonNull
		public String getType() {
			return mType;
		}
	}
}
