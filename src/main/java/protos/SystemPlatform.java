/*
 * Maps platform names to fixed integer wire values for Wire enum encoding, and fromValue returns
 * null for any number other than 0, 1 or 2.
 */
package protos;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum SystemPlatform implements WireEnum {
  OTHER(0),

  APPLE(1),

  ANDROID(2);

  public static final ProtoAdapter<SystemPlatform> ADAPTER = ProtoAdapter.newEnumAdapter(SystemPlatform.class);

  private final int value;

  private SystemPlatform(int value) {
    this.value = value;
  }

  @Override public int getValue() {
    return value;
  }

  public static SystemPlatform fromValue(int value) {
    switch (value) {
      case 0: return OTHER;
      case 1: return APPLE;
      case 2: return ANDROID;
      default: return null;
    }
  }
}
