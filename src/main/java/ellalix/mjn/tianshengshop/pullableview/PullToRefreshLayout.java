/*
 * Wraps one scrolling child and takes over vertical drags the child can no longer scroll. Past the
 * top a drag becomes a pull-down, and past the bottom a pull-up. While pulling, the child is
 * shifted by half the finger distance. On release, a shift of at least 60 dp calls onRefresh or
 * onLoadMore; a smaller one snaps back. After a callback the shift stays until refreshFinish
 * resets it.
 */
package ellalix.mjn.tianshengshop.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 包裹列表的布局：列表在顶部时下拉刷新，在底部时上拉加载更多
 */
public class PullToRefreshLayout extends FrameLayout {

    private OnRefreshListener onRefreshListener;
    /**
     * 60 dp in pixels, for example 120 px at density 2.0. It is compared with the child's
     * translation, which is half the drag, so the finger must travel about 120 dp.
     */
    private final float refreshDistance;
    private final int touchSlop;
    private float downY;
    private boolean pulling;
    private boolean pullDown;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshDistance = 60 * getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getChildAt(0);
        // Computed before ACTION_DOWN updates downY, so on a down event it is stale; only the MOVE
        // branch uses it.
        float distance = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A pull starts once the finger has passed the system touch slop and the child
                // cannot scroll further that way: canScrollVertically(-1) tests for room above
                // when dragging down, and 1 tests for room below.
                if (!pulling && Math.abs(distance) > touchSlop
                        && !content.canScrollVertically(distance > 0 ? -1 : 1)) {
                    //开始拉动，列表不再处理这次触摸
                    pulling = true;
                    pullDown = distance > 0;
                    // A CANCEL copy of the event makes the child drop its own scroll or press
                    // handling before the layout takes over the gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (pulling) {
                    // The shift is clamped to the pull's direction, so moving back past the start
                    // point pins the child at 0 rather than shifting it the other way; a 200 px
                    // downward drag gives 100 px.
                    content.setTranslationY(pullDown ? Math.max(0, distance / 2) : Math.min(0, distance / 2));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // Below the threshold the pull is given up; above it the child stays shifted
                    // until refreshFinish.
                    if (Math.abs(content.getTranslationY()) < refreshDistance) {
                        content.setTranslationY(0);
                    } else if (pullDown) {
                        onRefreshListener.onRefresh(this);
                    } else {
                        onRefreshListener.onLoadMore(this);
                    }
                    // The release is consumed, so the child never sees an UP for a gesture it was
                    // told was cancelled.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 结束刷新或加载，0表示成功
     */
    public void refreshFinish(int refreshResult) {
        // Clears the shift left by a pull that reached the threshold.
        getChildAt(0).setTranslationY(0);
    }

    public interface OnRefreshListener {

        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
