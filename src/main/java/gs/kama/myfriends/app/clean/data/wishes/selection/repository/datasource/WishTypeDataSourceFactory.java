/*
 * Each call builds a new source, so a cache source's saved list lives only as long as the caller
 * keeps that same instance.
 */
package gs.kama.myfriends.app.clean.data.wishes.selection.repository.datasource;

public class WishTypeDataSourceFactory {

    public final IWishTypeDataSource createLocalDataSource() {
        return new WishTypesLocalDataSource();
    }

    public final IWishTypeDataSource createCloudDataSource() {
        return new WishTypesCloudDataSource();
    }

    public final IWishTypeDataSource createCacheDataSource() {
        return new WishTypesMemoryCacheDataSource();
    }
}
