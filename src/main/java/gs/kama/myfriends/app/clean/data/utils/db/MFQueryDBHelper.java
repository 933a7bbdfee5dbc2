/*
 * Extends MFDBHelper with query settings kept through getters and setters: mFrom is null until
 * set, the limit defaults to 30, and the order defaults to SortOrder.ASC.
 */
package gs.kama.myfriends.app.clean.data.utils.db;

import gs.kama.myfriends.app.api.network.service.SortOrder;

public class MFQueryDBHelper<T> extends MFDBHelper<T> {

    private static final int DEFAULT_QUERY_LIMIT = 30;

    private Long mFrom;

    private int mLimit = DEFAULT_QUERY_LIMIT;

    private SortOrder mOrder = SortOrder.ASC;

    public Long getFrom() {
        return mFrom;
    }

    public void setFrom(Long mFrom) {
        this.mFrom = mFrom;
    }

    public int getLimit() {
        return mLimit;
    }

    public void setLimit(int mLimit) {
        this.mLimit = mLimit;
    }

    public SortOrder getOrder() {
        return mOrder;
    }

    public void setOrder(SortOrder mOrder) {
        this.mOrder = mOrder;
    }

}
