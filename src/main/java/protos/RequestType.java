/*
 * Wire enum of request types numbered 0 to 8 in declaration order; getValue gives the number and
 * fromValue reverses it.
 */
package protos;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum RequestType implements WireEnum {
  PING(0),

  SESSION_START(1),

  MAKE_CALL(2),

  CALL_INVITE(3),

  CALL_CONTROL(4),

  SET_PUSH_TOKEN(5),

  LOG_CALL(6),

  CALL(7),

  LINK_REQUEST(8);

  public static final ProtoAdapter<RequestType> ADAPTER = ProtoAdapter.newEnumAdapter(RequestType.class);

  private final int value;

  private RequestType(int value) {
    this.value = value;
  }

  @Override public int getValue() {
    return value;
  }

  /**
   * Numbers outside 0 to 8 map to null; a new constant needs both its own number and a matching
   * case here.
   */
  public static RequestType fromValue(int value) {
    switch (value) {
      case 0: return PING;
      case 1: return SESSION_START;
      case 2: return MAKE_CALL;
      case 3: return CALL_INVITE;
      case 4: return CALL_CONTROL;
      case 5: return SET_PUSH_TOKEN;
      case 6: return LOG_CALL;
      case 7: return CALL;
      case 8: return LINK_REQUEST;
      default: return null;
    }
  }
}
