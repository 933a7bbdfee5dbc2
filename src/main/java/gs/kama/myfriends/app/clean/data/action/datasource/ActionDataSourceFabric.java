/*
 * Creates the action data source, always the cloud implementation.
 */
package gs.kama.myfriends.app.clean.data.action.datasource;

public class ActionDataSourceFabric {

    public IActionDataSource createCloudDataSource() {
        return new ActionCloudDataSource();
    }


}
