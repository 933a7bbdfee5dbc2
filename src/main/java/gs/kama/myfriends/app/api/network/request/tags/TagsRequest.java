/*
 * Searches tags for a query string and returns a Tag.List capped at the inherited limit; unlike
 * the paged requests, it passes no from offset to the service.
 */
package gs.kama.myfriends.app.api.network.request.tags;

import gs.kama.myfriends.app.api.model.Tag;
import gs.kama.myfriends.app.api.network.request.BaseQueryRequest;
import gs.kama.myfriends.app.api.network.service.TagsApiService;

public class TagsRequest extends BaseQueryRequest<Tag.List, TagsApiService> {

    private final String mQuery;

    public TagsRequest(String query) {
        super(Tag.List.class, TagsApiService.class);
        mQuery = query;
    }

    protected String getQuery() {
        return mQuery;
    }

    @Override
    public Tag.List loadData() throws Exception {
        return getService().getTags(mQuery, getLimit()).get();
    }
}
