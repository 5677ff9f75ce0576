/*
 * Runs fetchData at most once per fragment instance, at the first moment when the view exists and
 * the fragment is marked visible. Either callback can be the one that completes that pair, so both
 * go through prepareFetchData.
 */
package com.yh.xcy.baseframe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 懒加载的 Fragment 基类：视图已创建并且对用户可见时调用一次 fetchData()。
 * FragmentPagerAdapter 会在视图创建之前调用 setUserVisibleHint，所以两处都要检查。
 */
public abstract class BaseFragment extends Fragment {

    /** onCreateView 返回的视图已经存在 */
    private boolean isViewCreated = false;

    /** fetchData 已经调用过 */
    private boolean isDataFetched = false;

    /**
     * 加载数据，每个实例只调用一次。
     */
    public abstract void fetchData();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        prepareFetchData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        prepareFetchData();
    }

    private void prepareFetchData() {
        if (isViewCreated && getUserVisibleHint() && !isDataFetched) {
            // Neither flag is ever reset, so a view created again later does not fetch again.
            isDataFetched = true;
            fetchData();
        }
    }
}
