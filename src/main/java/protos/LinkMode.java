/*
 * Wire enum for the link mode, numbered 0 to 2 in declaration order.
 */
package protos;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum LinkMode implements WireEnum {
  SERVER_TCP(0),

  SERVER_UDP(1),

  DIRECT_UDP(2);

  public static final ProtoAdapter<LinkMode> ADAPTER = ProtoAdapter.newEnumAdapter(LinkMode.class);

  private final int value;

  private LinkMode(int value) {
    this.value = value;
  }

  @Override public int getValue() {
    return value;
  }

  /**
   * Unknown numbers, such as 3, map to null instead of throwing.
   */
  public static LinkMode fromValue(int value) {
    switch (value) {
      case 0: return SERVER_TCP;
      case 1: return SERVER_UDP;
      case 2: return DIRECT_UDP;
      default: return null;
    }
  }
}
