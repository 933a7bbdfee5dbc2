/*
 * Display calls for one venue row: an image from a URL, plus name, description and distance text.
 */
package gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view;

public interface IPlaceHolderView {
    void showImage(String url);

    void showName(String name);

    void showDescription(String description);

    void showDistance(String distance);
}
