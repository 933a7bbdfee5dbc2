/*
 * Wire enum for why a call ended, numbered 0 to 3 in declaration order; getValue returns that
 * number.
 */
package protos;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum EndCallReason implements WireEnum {
  MANUAL(0),

  REJECTED(1),

  BUSY(2),

  SERVER(3);

  public static final ProtoAdapter<EndCallReason> ADAPTER = ProtoAdapter.newEnumAdapter(EndCallReason.class);

  private final int value;

  private EndCallReason(int value) {
    this.value = value;
  }

  @Override public int getValue() {
    return value;
  }

  /**
   * Numbers outside 0 to 3, negatives included, map to null.
   */
  public static EndCallReason fromValue(int value) {
    switch (value) {
      case 0: return MANUAL;
      case 1: return REJECTED;
      case 2: return BUSY;
      case 3: return SERVER;
      default: return null;
    }
  }
}
