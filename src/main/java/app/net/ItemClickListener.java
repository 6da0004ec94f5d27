/*
 * Reports a tapped item; HotGoodsAdapter passes its position and null data.
 */
package app.net;

public interface ItemClickListener {
    void onItemClick(int index, String data);
}
