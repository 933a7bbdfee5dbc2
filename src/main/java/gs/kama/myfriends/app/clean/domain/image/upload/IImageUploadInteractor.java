/*
 * Contract for uploading a file together with an action description, with the outcome delivered
 * through an Observable.
 */
package gs.kama.myfriends.app.clean.domain.image.upload;

import gs.kama.myfriends.app.api.network.service.body.ActionBody;

import java.io.File;
import java.util.Observable;

public interface IImageUploadInteractor {

    Observable uploadPost (final File file, final ActionBody.Action action);
}
