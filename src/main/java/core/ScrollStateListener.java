/*
 * Three callbacks for scroll direction: down, up and idle.
 */
package core;

public interface ScrollStateListener {
    void onScrollDown();

    void onScrollUp();

    void onScrollIdle();
}
