/*
 * Wire enum of response statuses; NO_ERROR is 0 and the six error statuses are 1 to 6 in
 * declaration order.
 */
package protos;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum ResponseStatus implements WireEnum {
  NO_ERROR(0),

  AUTH_ERROR(1),

  UNAUTHORIZED(2),

  BUSY_ERROR(3),

  SESSION_PERSISTENT_ERROR(4),

  TARGET_NOT_SUPPORT_CALLS(5),

  INTERNAL_ERROR(6);

  public static final ProtoAdapter<ResponseStatus> ADAPTER = ProtoAdapter.newEnumAdapter(ResponseStatus.class);

  private final int value;

  private ResponseStatus(int value) {
    this.value = value;
  }

  @Override public int getValue() {
    return value;
  }

  /**
   * Returns null for numbers outside 0 to 6, so callers must handle a status this code does not
   * know.
   */
  public static ResponseStatus fromValue(int value) {
    switch (value) {
      case 0: return NO_ERROR;
      case 1: return AUTH_ERROR;
      case 2: return UNAUTHORIZED;
      case 3: return BUSY_ERROR;
      case 4: return SESSION_PERSISTENT_ERROR;
      case 5: return TARGET_NOT_SUPPORT_CALLS;
      case 6: return INTERNAL_ERROR;
      default: return null;
    }
  }
}
