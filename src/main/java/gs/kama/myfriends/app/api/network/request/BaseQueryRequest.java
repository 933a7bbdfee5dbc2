/*
 * Network request that holds query parameters for subclasses to use: an optional start id, a limit
 * that defaults to 30, and a sort order that defaults to ascending.
 */
package gs.kama.myfriends.app.api.network.request;

import gs.kama.myfriends.app.api.network.service.SortOrder;

public abstract class BaseQueryRequest<T, R> extends BaseRequest<T, R> {

    private static final int DEFAULT_QUERY_LIMIT = 30;

    /**
     * Null until set, meaning no start position has been given.
     */
    private Long mFrom;
    private int mLimit = DEFAULT_QUERY_LIMIT;
    private SortOrder mOrder = SortOrder.ASC;

    public BaseQueryRequest(Class<T> tClass, Class<R> service) {
        super(tClass, service);
    }

    public Long getFrom() {
        return mFrom;
    }

    public void setFrom(Long from) {
        mFrom = from;
    }

    public int getLimit() {
        return mLimit;
    }

    public void setLimit(int limit) {
        mLimit = limit;
    }

    public SortOrder getOrder() {
        return mOrder;
    }

    public void setOrder(SortOrder order) {
        mOrder = order;
    }
}
