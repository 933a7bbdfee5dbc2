/*
 * Wire enum with REQUEST as 0 and RESPONSE as 1.
 */
package protos;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum P2PType implements WireEnum {
  REQUEST(0),

  RESPONSE(1);

  public static final ProtoAdapter<P2PType> ADAPTER = ProtoAdapter.newEnumAdapter(P2PType.class);

  private final int value;

  private P2PType(int value) {
    this.value = value;
  }

  @Override public int getValue() {
    return value;
  }

  /**
   * Returns null for any other number, so callers must check the result.
   */
  public static P2PType fromValue(int value) {
    switch (value) {
      case 0: return REQUEST;
      case 1: return RESPONSE;
      default: return null;
    }
  }
}
