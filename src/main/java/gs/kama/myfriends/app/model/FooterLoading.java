package gs.kama.myfriends.app.model;

/**
 * Footer item of a paged list: the row that shows the next page is loading.
 */
public class FooterLoading {
}
