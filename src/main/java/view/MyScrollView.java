/*
 * A ScrollView that reports scroll direction to one listener and reaching the top or bottom to
 * another. Each change in vertical offset calls onScrollDown when the offset grows and onScrollUp
 * when it shrinks. Arriving at offset 0 or at the child's bottom edge calls onTop or onBottom
 * once. A flag then blocks repeat calls until the inner handler clears it 200 ms later.
 */
package view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import app.net.OnScrollViewListener;
import core.ScrollStateListener;

public class MyScrollView extends ScrollView {
    OnScrollViewListener scrollListener;
    ScrollStateListener stateListener;
    /**
     * Set when onTop fires and cleared by handler message 0 after 200 ms. bottomTriggered works
     * the same way for onBottom, using message 1.
     */
    boolean topTriggered = false;
    boolean bottomTriggered = false;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // A purely horizontal change, where y equals oldY, sends no direction call.
        if (stateListener != null && y != oldY) {
            if (y > oldY) {
                stateListener.onScrollDown();
            } else {
                stateListener.onScrollUp();
            }
        }
        if (scrollListener != null) {
            if (getScrollY() == 0) {
                if (!topTriggered) {
                    topTriggered = true;
                    handler.sendEmptyMessageDelayed(0, 200);
                    scrollListener.onTop();
                }
            } else {
                View child = getChildAt(0);
                if (child != null) {
                    // The bottom is reached when the child's measured height equals the scroll
                    // offset plus this view's height. For example, a 2000 px child in an 800 px
                    // view reaches it at scrollY 1200.
                    if (child.getMeasuredHeight() == getScrollY()
                            + getHeight()) {

                        if (!bottomTriggered) {
                            bottomTriggered = true;
                            handler.sendEmptyMessageDelayed(1, 200);
                            scrollListener.onBottom();
                        }
                    }
                }
            }
        }
    }

    /**
     * The two overloads share a name, and the argument's type decides which listener is set. Each
     * replaces any earlier listener of its kind.
     */
    public void setOnScrollViewListener(OnScrollViewListener l) {
        this.scrollListener = l;
    }

    public void setOnScrollViewListener(ScrollStateListener l) {
        this.stateListener = l;
    }

    //延时后允许再次触发
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            // Message 0 re-enables onTop and message 1 re-enables onBottom; any other value is
            // ignored.
            switch (message.what) {
                case 0:
                    topTriggered = false;
                    break;
                case 1:
                    bottomTriggered = false;
                    break;
                default:
                    break;
            }
        }
    };
}
