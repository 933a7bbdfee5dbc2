/*
 * Backend operations for actions: uploading a file and posting an action, each answered
 * asynchronously through an Observable.
 */
package gs.kama.myfriends.app.clean.data.action.datasource;

import gs.kama.myfriends.app.api.network.service.body.ActionBody;

import java.io.File;
import java.util.Observable;

public interface IActionDataSource {

    Observable uploadFile(File uploadFile);
    Observable uploadAction(ActionBody.Action action);

}
