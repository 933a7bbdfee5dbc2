/*
 * Wire enum for the kind of communication, with AUDIO as 0 and VIDEO as 1.
 */
package protos;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum CommType implements WireEnum {
  AUDIO(0),

  VIDEO(1);

  public static final ProtoAdapter<CommType> ADAPTER = ProtoAdapter.newEnumAdapter(CommType.class);

  private final int value;

  private CommType(int value) {
    this.value = value;
  }

  @Override public int getValue() {
    return value;
  }

  /**
   * Returns null for any number other than 0 and 1, such as 2.
   */
  public static CommType fromValue(int value) {
    switch (value) {
      case 0: return AUDIO;
      case 1: return VIDEO;
      default: return null;
    }
  }
}
