/*
 * Contract for uploading a file and posting an action, with results delivered through an
 * Observable.
 */
package gs.kama.myfriends.app.clean.data.action;

import gs.kama.myfriends.app.api.network.service.body.ActionBody;

import java.io.File;
import java.util.Observable;

public interface IActionRepository {
    Observable loadAction(File uploadFile, ActionBody.Action action);
}
