/*
 * Edge callbacks of a scroll view; RecommendFragment loads its next goods page in onBottom.
 */
package app.net;

public interface OnScrollViewListener {
    void onTop();

    void onBottom();
}
