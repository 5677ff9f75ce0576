/*
 * Every pull is done by changing one value: the header's top margin. At rest it equals minus the
 * header height, which hides the header above the view. Raising it toward 0 pulls the header into
 * view, and lowering it below rest pushes the content up so the footer shows.
 * onInterceptTouchEvent and onTouchEvent both use isRefreshViewScroll to decide when a gesture
 * becomes a pull, and they record its direction in mPullState. While the finger moves,
 * headerPrepareToRefresh or footerPrepareToRefresh shift the margin and update the label. On
 * release, the code either enters REFRESHING and calls the listener, or snaps the header back to
 * rest. While either side is REFRESHING no new pull can start, so the caller must call the
 * matching complete method.
 */
package com.yh.xcy.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新 / 上拉加载的容器（竖直 LinearLayout）。布局里写的子控件是内容，
 * 头部加在最前面、尾部加在最后面，都在代码里建。内容里第一个 ListView / GridView / ScrollView
 * 滚到顶时下拉出头部，滚到底时上拉出尾部；松手时拉够了就回调监听，
 * 刷新完由调用者调 onHeaderRefreshComplete / onFooterRefreshComplete 收回。
 */
public class PullToRefreshView extends LinearLayout {

    /**
     * Label states for the header and the footer. A pull is PULL_TO_REFRESH while it is short of
     * the threshold and RELEASE_TO_REFRESH once past it. REFRESHING lasts from release until
     * onHeaderRefreshComplete or onFooterRefreshComplete runs.
     */
    private static final int PULL_TO_REFRESH = 2;
    private static final int RELEASE_TO_REFRESH = 3;
    private static final int REFRESHING = 4;

    /**
     * The direction of the current pull, set only by isRefreshViewScroll. It is read only while
     * mPulling is true.
     */
    private static final int PULL_UP_STATE = 0;
    private static final int PULL_DOWN_STATE = 1;

    private View mHeaderView;
    private View mFooterView;
    private TextView mHeaderTextView;
    private TextView mHeaderUpdateTextView;
    private TextView mFooterTextView;
    private ProgressBar mHeaderProgressBar;
    private ProgressBar mFooterProgressBar;
    /**
     * Both are 60dp. Example at density 2: each is 120 px, the header rests at margin -120, and
     * the footer threshold is a margin of -240.
     */
    private int mHeaderViewHeight;
    private int mFooterViewHeight;

    /**
     * 判断能否再往上/往下滚的控件
     */
    private View mTarget;

    /**
     * Raw screen Y of the last handled touch event, used to work out each deltaY.
     */
    private int mLastMotionY;
    /**
     * A finger must move at least this far before a drag can count as a pull.
     */
    private int mTouchSlop;
    private int mHeaderState = PULL_TO_REFRESH;
    private int mFooterState = PULL_TO_REFRESH;
    private int mPullState;
    /**
     * 这一次触摸是否在拉头部/尾部
     */
    private boolean mPulling;

    /**
     * 头部是否显示“最后更新”时间
     */
    private boolean isFlush = true;
    /**
     * 是否可以上拉加载
     */
    private boolean isFooter = true;

    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    public PullToRefreshView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    /**
     * Runs from both constructors, before any XML children are added, so the header always becomes
     * child 0.
     */
    private void init() {
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        mHeaderViewHeight = (int) (60 * density);
        mFooterViewHeight = (int) (60 * density);

        LinearLayout header = new LinearLayout(getContext());
        header.setGravity(Gravity.CENTER);
        mHeaderProgressBar = new ProgressBar(getContext());
        mHeaderProgressBar.setVisibility(GONE);
        header.addView(mHeaderProgressBar, new LayoutParams((int) (30 * density), (int) (30 * density)));
        LinearLayout headerTexts = new LinearLayout(getContext());
        headerTexts.setOrientation(VERTICAL);
        headerTexts.setGravity(Gravity.CENTER_HORIZONTAL);
        mHeaderTextView = new TextView(getContext());
        mHeaderTextView.setText("下拉刷新");
        mHeaderUpdateTextView = new TextView(getContext());
        mHeaderUpdateTextView.setVisibility(GONE);
        headerTexts.addView(mHeaderTextView);
        headerTexts.addView(mHeaderUpdateTextView);
        header.addView(headerTexts);
        mHeaderView = header;
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
        // A negative margin equal to the header height hides the header. Every later move changes
        // this same margin.
        headerParams.topMargin = -mHeaderViewHeight;
        addView(mHeaderView, headerParams);
    }

    /**
     * This runs after the XML children are added, so the footer added here ends up as the last
     * child, after the content.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        float density = getResources().getDisplayMetrics().density;
        LinearLayout footer = new LinearLayout(getContext());
        footer.setGravity(Gravity.CENTER);
        mFooterProgressBar = new ProgressBar(getContext());
        mFooterProgressBar.setVisibility(GONE);
        footer.addView(mFooterProgressBar, new LayoutParams((int) (30 * density), (int) (30 * density)));
        mFooterTextView = new TextView(getContext());
        mFooterTextView.setText("上拉加载更多");
        footer.addView(mFooterTextView);
        mFooterView = footer;
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));

        // Child 0 is the header and the last child is the footer, so only the children in between
        // are searched. The first ListView, GridView or ScrollView found there becomes mTarget.
        for (int i = 1; i < getChildCount() - 1 && mTarget == null; i++) {
            mTarget = findScrollable(getChildAt(i));
        }
        // If no scrollable view is found, the first content child is used instead. If there is no
        // content at all, only the header and footer exist, so mTarget stays null and
        // isRefreshViewScroll refuses every pull.
        if (mTarget == null && getChildCount() > 2) {
            mTarget = getChildAt(1);
        }
    }

    /**
     * Depth-first search. It returns the view itself if it is an AbsListView or ScrollView,
     * otherwise the first match among its descendants in child order, or null if there is none.
     */
    private View findScrollable(View view) {
        if (view instanceof AbsListView || view instanceof ScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Events go to the children until a move counts as a pull. Returning true at that point sends
     * the rest of the gesture to onTouchEvent. mLastMotionY is set only on DOWN here, so deltaY is
     * measured from the touch-down point.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int y = (int) e.getRawY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isRefreshViewScroll(y - mLastMotionY)) {
                    mPulling = true;
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Refuses a pull while either side is refreshing, when there is no target, or when the move is
     * still inside touch slop. A pull down needs a header listener and a target that cannot scroll
     * further up. A pull up also needs isFooter, a footer listener and a target that cannot scroll
     * further down. Example with slop 16: a move of +20 on a list at its top sets PULL_DOWN_STATE.
     */
    private boolean isRefreshViewScroll(int deltaY) {
        if (mHeaderState == REFRESHING || mFooterState == REFRESHING || mTarget == null) {
            return false;
        }
        if (Math.abs(deltaY) < mTouchSlop) {
            return false;
        }
        if (deltaY > 0 && mOnHeaderRefreshListener != null && !mTarget.canScrollVertically(-1)) {
            mPullState = PULL_DOWN_STATE;
            return true;
        }
        if (deltaY < 0 && isFooter && mOnFooterRefreshListener != null && !mTarget.canScrollVertically(1)) {
            mPullState = PULL_UP_STATE;
            return true;
        }
        return false;
    }

    /**
     * Always returns true, so once DOWN reaches this view it keeps the whole gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Before a pull starts, the break below skips the update of mLastMotionY, so
                // deltaY keeps growing from touch-down until it passes touch slop. After that,
                // deltaY is the change since the previous move.
                int deltaY = y - mLastMotionY;
                if (!mPulling) {
                    // 没有子控件接手触摸时，拦截方法不再被调用，在这里判断是否开始拉动
                    if (!isRefreshViewScroll(deltaY)) {
                        break;
                    }
                    mPulling = true;
                }
                if (mPullState == PULL_DOWN_STATE) {
                    headerPrepareToRefresh(deltaY);
                } else if (mPullState == PULL_UP_STATE) {
                    footerPrepareToRefresh(deltaY);
                }
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mPulling) {
                    break;
                }
                mPulling = false;
                // The release decision reads the margin. A down pull refreshes at a margin of 0 or
                // more, meaning the header is fully shown. An up pull loads when the margin's size
                // reaches header height plus footer height. Example: with 120 px each, a margin of
                // -250 loads, while -200 snaps back to -120.
                int topMargin = getHeaderTopMargin();
                if (mPullState == PULL_DOWN_STATE) {
                    if (topMargin >= 0) {
                        headerRefreshing();
                    } else {
                        setHeaderTopMargin(-mHeaderViewHeight);
                    }
                } else if (mPullState == PULL_UP_STATE) {
                    if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
                        footerRefreshing();
                    } else {
                        setHeaderTopMargin(-mHeaderViewHeight);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Moves the margin by 30% of the finger's movement to give a feeling of resistance, so a
     * deltaY of 50 shifts it by 15 px. It returns the new margin, truncated to an int.
     */
    private int changingHeaderViewTopMargin(int deltaY) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        float newTopMargin = params.topMargin + deltaY * 0.3f;
        // 往回拉时不超过起始位置
        if (deltaY > 0 && mPullState == PULL_UP_STATE && newTopMargin > -mHeaderViewHeight) {
            newTopMargin = -mHeaderViewHeight;
        }
        if (deltaY < 0 && mPullState == PULL_DOWN_STATE && newTopMargin < -mHeaderViewHeight) {
            newTopMargin = -mHeaderViewHeight;
        }
        params.topMargin = (int) newTopMargin;
        mHeaderView.setLayoutParams(params);
        return params.topMargin;
    }

    /**
     * The label and state change only when the margin crosses 0, not on every move.
     */
    private void headerPrepareToRefresh(int deltaY) {
        int newTopMargin = changingHeaderViewTopMargin(deltaY);
        if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
            mHeaderTextView.setText("松开刷新");
            mHeaderState = RELEASE_TO_REFRESH;
        } else if (newTopMargin < 0 && mHeaderState != PULL_TO_REFRESH) {
            mHeaderTextView.setText("下拉刷新");
            mHeaderState = PULL_TO_REFRESH;
        }
    }

    /**
     * Works the same way for the footer. The threshold is a margin whose size is at least header
     * height plus footer height, meaning the content has moved up by one full footer height.
     */
    private void footerPrepareToRefresh(int deltaY) {
        int newTopMargin = changingHeaderViewTopMargin(deltaY);
        if (Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight && mFooterState != RELEASE_TO_REFRESH) {
            mFooterTextView.setText("松开加载");
            mFooterState = RELEASE_TO_REFRESH;
        } else if (Math.abs(newTopMargin) < mHeaderViewHeight + mFooterViewHeight && mFooterState != PULL_TO_REFRESH) {
            mFooterTextView.setText("上拉加载更多");
            mFooterState = PULL_TO_REFRESH;
        }
    }

    /**
     * Pins the header fully visible before calling the listener. REFRESHING then blocks new pulls
     * until onHeaderRefreshComplete runs.
     */
    private void headerRefreshing() {
        mHeaderState = REFRESHING;
        setHeaderTopMargin(0);
        mHeaderTextView.setText("正在刷新...");
        mHeaderProgressBar.setVisibility(VISIBLE);
        if (mOnHeaderRefreshListener != null) {
            mOnHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    /**
     * Holds the content shifted up by one footer height while loading. REFRESHING blocks new pulls
     * until onFooterRefreshComplete runs.
     */
    private void footerRefreshing() {
        mFooterState = REFRESHING;
        setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
        mFooterTextView.setText("正在加载...");
        mFooterProgressBar.setVisibility(VISIBLE);
        if (mOnFooterRefreshListener != null) {
            mOnFooterRefreshListener.onFooterRefresh(this);
        }
    }

    /**
     * Calling setLayoutParams is what makes the parent lay out again with the new margin.
     */
    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        params.topMargin = topMargin;
        mHeaderView.setLayoutParams(params);
    }

    private int getHeaderTopMargin() {
        return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
    }

    /**
     * 下拉刷新完成，收回头部
     */
    public void onHeaderRefreshComplete() {
        // Returning to the resting margin and PULL_TO_REFRESH lets pulls start again. When isFlush
        // is true, the current time is stamped in the format MM-dd HH:mm.
        setHeaderTopMargin(-mHeaderViewHeight);
        mHeaderTextView.setText("下拉刷新");
        mHeaderProgressBar.setVisibility(GONE);
        mHeaderState = PULL_TO_REFRESH;
        if (isFlush) {
            mHeaderUpdateTextView.setText("最后更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
            mHeaderUpdateTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * 上拉加载完成，收回尾部
     */
    public void onFooterRefreshComplete() {
        // The footer is hidden by restoring the header's resting margin, because the footer's
        // position depends on that same margin.
        setHeaderTopMargin(-mHeaderViewHeight);
        mFooterTextView.setText("上拉加载更多");
        mFooterProgressBar.setVisibility(GONE);
        mFooterState = PULL_TO_REFRESH;
    }

    /**
     * Without a header listener, isRefreshViewScroll never starts a downward pull.
     */
    public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
        mOnHeaderRefreshListener = headerRefreshListener;
    }

    /**
     * Without a footer listener, isRefreshViewScroll never starts an upward pull.
     */
    public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
        mOnFooterRefreshListener = footerRefreshListener;
    }

    /**
     * 头部是否显示“最后更新”时间
     */
    public void setFlush(boolean isFlush) {
        // Turning it off hides a time that is already shown. Turning it on takes effect at the
        // next onHeaderRefreshComplete.
        this.isFlush = isFlush;
        if (!isFlush) {
            mHeaderUpdateTextView.setVisibility(GONE);
        }
    }

    /**
     * 是否可以上拉加载
     */
    public void setIsfooter(boolean isFooter) {
        // This flag is checked only when a pull starts, so changing it during a pull does not
        // affect that pull.
        this.isFooter = isFooter;
    }

}
