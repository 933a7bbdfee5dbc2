/*
 * Wire enum for a peer's state, numbered 0 to 3 in declaration order.
 */
package protos;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum PeerState implements WireEnum {
  UNKNOWN(0),

  RINGING(1),

  CONNECTED(2),

  DISCONNECTED(3);

  public static final ProtoAdapter<PeerState> ADAPTER = ProtoAdapter.newEnumAdapter(PeerState.class);

  private final int value;

  private PeerState(int value) {
    this.value = value;
  }

  @Override public int getValue() {
    return value;
  }

  /**
   * UNKNOWN is a real constant for 0, distinct from the null returned for numbers outside 0 to 3.
   */
  public static PeerState fromValue(int value) {
    switch (value) {
      case 0: return UNKNOWN;
      case 1: return RINGING;
      case 2: return CONNECTED;
      case 3: return DISCONNECTED;
      default: return null;
    }
  }
}
