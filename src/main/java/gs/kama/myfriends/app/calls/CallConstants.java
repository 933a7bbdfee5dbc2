/*
 * Shared call constants: a comma splitter, media names, and permission states from -2 up to video
 * (2).
 */
package gs.kama.myfriends.app.calls;

public interface CallConstants {
    String SPLITTER = ",";
    String AUDIO = "audio";
    String VIDEO = "video";
    int PERMISSION_NOT_INITED = -2;
    int PERMISSION_UNSET = -1;
    int PERMISSION_EMPTY = 0;
    int PERMISSION_AUDIO = 1;
    int PERMISSION_VIDEO = 2;
}
