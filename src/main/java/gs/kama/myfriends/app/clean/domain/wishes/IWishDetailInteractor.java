/*
 * Contract for observing map camera moves and then releasing the listener.
 */
package gs.kama.myfriends.app.clean.domain.wishes;

import java.util.Observable;

public interface IWishDetailInteractor {
  Observable detectCameraChange();
  void release();
}
