/*
 * Wire enum for call control commands; getValue gives each constant's wire number, ANSWER 0 and
 * END 1.
 */
package protos;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum CallControlCommand implements WireEnum {
  ANSWER(0),

  END(1);

  public static final ProtoAdapter<CallControlCommand> ADAPTER = ProtoAdapter.newEnumAdapter(CallControlCommand.class);

  private final int value;

  private CallControlCommand(int value) {
    this.value = value;
  }

  @Override public int getValue() {
    return value;
  }

  /**
   * Maps a wire number back to its constant, or null for any other number, such as 2.
   */
  public static CallControlCommand fromValue(int value) {
    switch (value) {
      case 0: return ANSWER;
      case 1: return END;
      default: return null;
    }
  }
}
