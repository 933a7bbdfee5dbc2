/*
 * Holds paging parameters for subclasses to send: a page size that defaults to 50 and a start
 * position of a subclass-chosen type.
 */
package gs.kama.myfriends.app.api.network.request;

public abstract class BasePagingRequest<T, R, P> extends BaseRequest<T, R> {

    private static final int DEFAULT_PAGE_COUNT = 50;

    private int mCount = DEFAULT_PAGE_COUNT;
    /**
     * Null until set, and its meaning is left to each subclass.
     */
    private P mFrom;

    public BasePagingRequest(Class<T> tClass, Class<R> service) {
        super(tClass, service);
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public P getFrom() {
        return mFrom;
    }

    public void setFrom(P from) {
        mFrom = from;
    }
}
