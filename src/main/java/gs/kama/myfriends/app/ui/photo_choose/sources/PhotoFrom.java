/*
 * Lists the places a chosen photo can come from.
 */
package gs.kama.myfriends.app.ui.photo_choose.sources;

public enum PhotoFrom {
    GALLERY,
    INSTAGRAM,
    FACEBOOK,
    VKONTAKTE,
    CAMERA,
    SHARE
}
