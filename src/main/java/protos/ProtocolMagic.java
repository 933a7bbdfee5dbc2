/*
 * Wire enum with the single constant MAGIC_V1, whose wire number is 1.
 */
package protos;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum ProtocolMagic implements WireEnum {
  MAGIC_V1(1);

  public static final ProtoAdapter<ProtocolMagic> ADAPTER = ProtoAdapter.newEnumAdapter(ProtocolMagic.class);

  private final int value;

  private ProtocolMagic(int value) {
    this.value = value;
  }

  @Override public int getValue() {
    return value;
  }

  /**
   * Every number but 1, including 0, maps to null.
   */
  public static ProtocolMagic fromValue(int value) {
    switch (value) {
      case 1: return MAGIC_V1;
      default: return null;
    }
  }
}
