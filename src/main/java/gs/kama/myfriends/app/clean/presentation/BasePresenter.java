/*
 * Presenter lifecycle: bindView hands the presenter its view of type T, and release ends that
 * binding.
 */
package gs.kama.myfriends.app.clean.presentation;

public interface BasePresenter<T> {
	void bindView(T view);

	void release();
}
