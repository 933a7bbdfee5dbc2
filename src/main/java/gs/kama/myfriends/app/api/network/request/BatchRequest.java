/*
 * Sends several GET URLs in one call and returns a BatchResult that fills each task. The converter
 * set on the request is needed to decode the response.
 */
package gs.kama.myfriends.app.api.network.request;

import gs.kama.myfriends.app.api.network.model.BatchResult;
import gs.kama.myfriends.app.api.network.service.CommonApiService;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit.client.Response;

public class BatchRequest extends BaseRequest<BatchResult,CommonApiService> {

    private final List<BatchTask> mRequestList;

    public BatchRequest(List<BatchTask> list) {
        super(BatchResult.class, CommonApiService.class);
        mRequestList = list;
    }

    @Override
    public BatchResult loadData() throws Exception {
        // The insertion-ordered map keeps task order. Tasks with the same name collapse to the
        // last URL, while BatchResult still gives each of them the entry for that name.
        Map<String, String> map = new LinkedHashMap<String, String>();

        for (BatchTask item: mRequestList) {
            map.put(item.getName(), item.getUrl());
        }

        Response response = getService().batch(map);
        return new BatchResult(mRequestList, response, getConverter());
    }
}
