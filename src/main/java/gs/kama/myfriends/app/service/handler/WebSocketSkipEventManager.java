/*
 * Coalesces bursts of comet events by message type. The first event of a type stores its header
 * and payload and starts a 500 ms timer. Later events of that type in the window replace the
 * stored one only when their numeric message id is higher. When the timer fires, the stored
 * payload is posted on the EventBus and the slot is cleared.
 */
package gs.kama.myfriends.app.service.handler;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.api.model.comet.EventHeader;
import gs.kama.myfriends.app.api.model.comet.EventMessageType;

import java.util.LinkedHashMap;
import java.util.Map;

public class WebSocketSkipEventManager extends Handler {

	private final EventBus mEventBus = EventBus.getDefault();
	
	private final Map<EventMessageType, Pair<EventHeader, Object>> mLastEvents = new LinkedHashMap<>();
	
	private static final int HANDLER_EVENT_DELAYED = 500;
	
	/**
	 * The default Handler constructor binds to the looper of the thread that calls newInstance.
	 */
	private WebSocketSkipEventManager() {
		
	}
	
	public static WebSocketSkipEventManager newInstance() {
		return new WebSocketSkipEventManager();
	}
	
	public void fireEvent(EventHeader header, Object payloadObject) {
		EventMessageType messageType = header.getMessageType();
		if (messageType == null) {
			return;
		}
		
		Pair<EventHeader, Object> lastEvent = mLastEvents.get(messageType);
		if (lastEvent == null) {
			mLastEvents.put(messageType, new Pair<EventHeader, Object>(header, payloadObject));
			Message msg = obtainMessage();
			// The enum ordinal serves as the message code, and handleMessage maps it back.
			msg.what = messageType.ordinal();
			sendMessageDelayed(msg, HANDLER_EVENT_DELAYED);
		} else {
			// Ids are parsed as longs, so a non-numeric id throws NumberFormatException out of
			// fireEvent. Example: ids 5, 7 and 6 in one window leave 7 stored.
			long newEventId = Long.parseLong(header.getMessageId());
			long lastEventId = Long.parseLong(lastEvent.first.getMessageId());
			if (newEventId > lastEventId) {
				mLastEvents.put(messageType, new Pair<EventHeader, Object>(header, payloadObject));
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		synchronized(this) {
			EventMessageType messageType = EventMessageType.values()[msg.what];
			Pair<EventHeader, Object> obj = mLastEvents.get(messageType);
			// Clearing the slot lets the next event of this type open a new window.
			mLastEvents.remove(messageType);
			mEventBus.post(obj.second);
		}
	}
	
	public void destroy() {
		// Cancels pending posts; events already stored stay in the map.
		removeCallbacksAndMessages(null);
	}
}
