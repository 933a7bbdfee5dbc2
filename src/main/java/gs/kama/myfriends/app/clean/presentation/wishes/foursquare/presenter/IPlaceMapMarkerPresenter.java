package gs.kama.myfriends.app.clean.presentation.wishes.foursquare.presenter;

import com.mapbox.mapboxsdk.geometry.LatLng;

import gs.kama.myfriends.app.clean.presentation.BasePresenter;
import gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view.IPlaceMapMarkerView;

/**
 * Presenter for the map marker and its edit dialog; each callback handles one user action on the
 * map or the dialog.
 */
public interface IPlaceMapMarkerPresenter extends BasePresenter<IPlaceMapMarkerView> {

	/**
	 * Закрыть диалог
	 */
	public abstract void onDenyMarkerPlace();

	/**
	 * Применить результат диалога
	 */
	public abstract void onApplyMarkerPlace();

	/**
	 * Открыть диалог редактирования
	 */
	public abstract void onEditPlaceMapMarker();

	/**
	 * Сместили камеру карты
	 *
	 * @param position новая позиция камеры
	 */
	public abstract void onCameraChangePosition(LatLng position);

	/**
	 * Пользователь начал скролить карту
	 */
	public abstract void onMapScroll();

	/**
	 * Выбрать другое заведение
	 */
	public abstract void onChooseAnotherVenue();

	/**
	 * Удалить заведение из ввода в приложении
	 */
	public abstract void onDeleteVenue();


    /**
     * Attaches the view; implementations keep it until release.
     */
    void bindView(IPlaceMapMarkerView iPlaceMapMarkerView);

    /**
     * Casts the untyped view to IPlaceMapMarkerView and forwards it; any other type throws
     * ClassCastException.
     */
    static void bindUntypedView(final IPlaceMapMarkerPresenter presenter, final Object iPlaceMapMarkerView) {
        presenter.bindView((IPlaceMapMarkerView) iPlaceMapMarkerView);
    }
}
