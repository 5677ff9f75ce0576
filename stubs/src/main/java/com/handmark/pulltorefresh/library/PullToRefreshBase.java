// Stand-in for handmark PullToRefreshBase: a small working replacement written from this app's callers.
// A vertical host around one refreshable view; views declared inside it in XML go into that view.
// Pulling down at its top (or up at its bottom, in BOTH mode) past a threshold calls the listener;
// onRefreshComplete ends the refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Lacks the PULL_FROM_END and MANUAL_REFRESH_ONLY modes of the library's Mode.
     */
    public enum Mode {
        /** 不能拉 */
        DISABLED,
        /** 只能下拉刷新 */
        PULL_FROM_START,
        /** 下拉刷新和上拉加载 */
        BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;

    private T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing = false;
    private boolean mIsBeingDragged = false;
    private boolean mPullingStart = true;
    private float mInitialMotionY;
    private int mTouchSlop;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mRefreshableView, -1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /**
     * XML 里写在里面的子 View 加到可刷新的 View 里
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        mRefreshableView.setTranslationY(0);
    }

    private void checkDragging(float y) {
        float diff = y - mInitialMotionY;
        if (diff > mTouchSlop && isReadyForPullStart()) {
            mIsBeingDragged = true;
            mPullingStart = true;
        } else if (diff < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
            mIsBeingDragged = true;
            mPullingStart = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragging(event.getY());
                break;
            default:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    checkDragging(event.getY());
                }
                if (mIsBeingDragged) {
                    float offset = (event.getY() - mInitialMotionY) / FRICTION;
                    mRefreshableView.setTranslationY(mPullingStart ? Math.max(0, offset) : Math.min(0, offset));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    float pulled = Math.abs(mRefreshableView.getTranslationY());
                    // The view snaps back at once and no loading header shows during the refresh,
                    // unlike the library, which scrolls smoothly and keeps its header showing the
                    // refreshing label until onRefreshComplete.
                    mRefreshableView.setTranslationY(0);
                    // 拉过 60dp 才刷新
                    if (event.getAction() == MotionEvent.ACTION_UP
                            && pulled >= 60 * getResources().getDisplayMetrics().density) {
                        mRefreshing = true;
                        if (mOnRefreshListener2 != null) {
                            if (mPullingStart) {
                                mOnRefreshListener2.onPullDownToRefresh(this);
                            } else {
                                mOnRefreshListener2.onPullUpToRefresh(this);
                            }
                        }
                    }
                    return true;
                }
                break;
        }
        return false;
    }
}
