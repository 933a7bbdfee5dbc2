package gs.kama.myfriends.app.api.network.service;

/**
 * Sort direction sent as the "order" query parameter of the paged list calls.
 */
public enum SortOrder {
    ASC, DESC
}
