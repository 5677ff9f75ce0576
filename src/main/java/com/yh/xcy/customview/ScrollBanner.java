/*
 * Shows a list of items two at a time in two stacked row pairs that slide upward in turn, like a
 * vertical ticker. The constructor inflates the layout and, after the first layout, records its
 * height as the slide distance. setList must supply a non-null list before startScroll; the
 * handler then runs a self-reposting Runnable on the thread that built the view. Each row gets a
 * MyOnClickListener carrying its item index, which forwards taps to the ItemClickListener.
 */
package com.yh.xcy.customview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.xcy.R;
import com.yh.xcy.bean.HomeRollImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下翻滚的banner广告栏目
 */
public class ScrollBanner extends LinearLayout {

    /**
     * Flipped at the start of every pass. When true, layout1 is refilled and slides out while
     * layout2 slides into place; when false, the roles reverse.
     */
    private boolean isShow = false;
    /**
     * Index of the next item to show. It can run one past the end when a pair's second slot finds
     * no item, and is reset to 0 at the start of the next pass.
     */
    private int position = 0;
    /**
     * Slide distance in pixels; it stays 0 until the first global layout, so passes before that
     * animate nothing.
     */
    private int offsetY = 0;
    /**
     * True only until the first pass finishes, so the opening pass is immediately followed by a
     * second one.
     */
    private boolean isTemp = true;
    // 竖向滚动的第一，第二个children

    private LinearLayout view_scroll_layout1;
    private LinearLayout view_scroll_layout2;

    private TextView mBannerTV1;
    private TextView mBannerTV2;

    private TextView view_scroll_text1;
    private TextView view_scroll_text2;
    private TextView view_scroll_text3;
    private TextView view_scroll_text4;
    private List<HomeRollImage.HomeData.ResultData> list;

    View view;


    private ItemClickListener itemClickListener;
    private List<MyOnClickListener> myOnClickListenersList = new ArrayList<>();

    public ScrollBanner(Context context) {
        this(context, null);
    }

    public ScrollBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 加载 xml 布局
        view = LayoutInflater.from(context).inflate(R.layout.view_scroll_banner, this);
        // 初始化控件
        view_scroll_layout1 = view.findViewById(R.id.view_scroll_layout1);
        view_scroll_layout2 = view.findViewById(R.id.view_scroll_layout2);

        mBannerTV1 = view.findViewById(R.id.tv_banner1);
        mBannerTV1.setVisibility(View.GONE);
        mBannerTV2 = view.findViewById(R.id.tv_banner2);
        mBannerTV2.setVisibility(View.GONE);

        view_scroll_text1 = view.findViewById(R.id.view_scroll_text1);
        view_scroll_text2 = view.findViewById(R.id.view_scroll_text2);
        view_scroll_text3 = view.findViewById(R.id.view_scroll_text3);
        view_scroll_text4 = view.findViewById(R.id.view_scroll_text4);

        // 竖向滚动的每一个控件的宽高以及首次进去的位置
        ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so offsetY is captured from the first layout only; later size
                // changes leave it unchanged.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                view.getMeasuredWidth();
                int height = view.getMeasuredHeight();
                Log.d("ScrollBanner", "height=" + height);
                // 竖向位移距离以父View的高为标准
                offsetY = height;
            }
        });
    }

    /**
     * Fills the first pair with items 0 and 1. With a null list or too few items, the exception is
     * caught and printed and the rest is left untouched; with one item, text1 is set but text2
     * gets only its listener.
     */
    public void setdefault() {
        try {
            view_scroll_text1.setOnClickListener(new MyOnClickListener(0));
            view_scroll_text1.setText(list.get(0).getName());
            view_scroll_text2.setOnClickListener(new MyOnClickListener(1));
            view_scroll_text2.setText(list.get(1).getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<HomeRollImage.HomeData.ResultData> getList() {
        return list;
    }

    public void setList(List<HomeRollImage.HomeData.ResultData> list) {
        this.list = list;
    }

    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Throws if setList was never called, since list is null then; an empty list ends the
            // chain without reposting.
            if (list.isEmpty()) {
                return;
            }
            isShow = !isShow;
            if (position >= list.size())    //已滚动到列表末尾
                position = 0;            //重置position标志;
            if (isShow) {
                view_scroll_text1.setOnClickListener(new MyOnClickListener(position));//设置点击监听
                // position++ advances before get() runs, so a missing second item still moves
                // position on. With three items, pass one shows 0 and 1 (position 2), pass two
                // shows 2 and blanks the fourth text (position 4), and pass three wraps to 0.
                view_scroll_text1.setText(list.get(position++).getName());
                try {
                    view_scroll_text2.setOnClickListener(new MyOnClickListener(position));//设置点击监听
                    view_scroll_text2.setText(list.get(position++).getName());
                } catch (Exception e) {
                    view_scroll_text2.setText("");
                }
            } else {
                view_scroll_text3.setOnClickListener(new MyOnClickListener(position));//设置点击监听
                view_scroll_text3.setText(list.get(position++).getName());
                try {
                    view_scroll_text4.setOnClickListener(new MyOnClickListener(position));//设置点击监听
                    view_scroll_text4.setText(list.get(position++).getName());
                } catch (Exception e) {
                    view_scroll_text4.setText("");
                }
            }
            // Each pass shows the pair filled on the pass before and refills the layout that is
            // leaving. Pass one loads items into layout1 as it moves to -offsetY; pass two brings
            // layout1 back to 0 while layout2 takes the next pair and moves up and out.
            int startY1 = isShow ? 0 : offsetY;
            int endY1 = isShow ? -offsetY : 0;

            // 向上滚动, startY:在父View竖向范围的底部.endY:在父View竖向范围的顶部
            ObjectAnimator oa1 = ObjectAnimator.ofFloat(view_scroll_layout1, "translationY", startY1, endY1);
            oa1.setDuration(300).start();// 动画时间消耗300ms

            int startY2 = isShow ? offsetY : 0;
            int endY2 = isShow ? 0 : -offsetY;

            // 向上滚动, startY:在父View竖向范围的底部.endY:在父View竖向范围的顶部
            ObjectAnimator oa2 = ObjectAnimator.ofFloat(view_scroll_layout2, "translationY", startY2, endY2);
            oa2.setDuration(300).start();// 动画时间消耗300ms

            // 首次立即再滚动一次,之后每3秒滚动一次
            if (isTemp) {
                isTemp = false;
                // Reposting with no delay runs the first two passes back to back, so the first
                // visible pair appears at once instead of after 3 seconds.
                handler.postDelayed(runnable, 0);
            } else {
                handler.postDelayed(runnable, 3000);
            }

        }
    };

    // 开始滚动
    public void startScroll() {
        // Each call posts another run, and every run reposts itself, so two calls without
        // stopScroll between them leave two chains alternating the rows.
        handler.postDelayed(runnable, 0);
    }

    // 停止滚动
    public void stopScroll() {
        // Removes all pending posts of the runnable. isTemp is not reset, so a restart has no
        // double opening pass.
        handler.removeCallbacks(runnable);
    }

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class MyOnClickListener implements OnClickListener {
        private int index = 0;

        public MyOnClickListener(int pos) {
            // The index is fixed when the listener is made, so a tap reports the position the row
            // was filled from on that pass.
            index = pos;
        }

        @Override
        public void onClick(View v) {
            // All four row ids forward the same stored index. Taps on any other view do nothing,
            // as does any tap while no ItemClickListener is set.
            switch (v.getId()) {
                case R.id.view_scroll_text1:
                    if (itemClickListener != null) {
                        itemClickListener.onItemClickListener(index);
                    }
                    break;
                case R.id.view_scroll_text2:
                    if (itemClickListener != null) {
                        itemClickListener.onItemClickListener(index);
                    }
                    break;
                case R.id.view_scroll_text3:
                    if (itemClickListener != null) {
                        itemClickListener.onItemClickListener(index);
                    }
                    break;
                case R.id.view_scroll_text4:
                    if (itemClickListener != null) {
                        itemClickListener.onItemClickListener(index);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    public interface ItemClickListener {
        void onItemClickListener(int position);
    }
}
