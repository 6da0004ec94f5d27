/*
 * A one-method callback, fired with no data, for load-more events.
 */
package app.net;

public interface OnLoadMoreListener {
    void onLoadMore();
}
