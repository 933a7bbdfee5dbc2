package gs.kama.myfriends.app.ui.view.recycler;

/**
 * Marks a view that keeps itself square.
 */
public interface ISquareView {
}
