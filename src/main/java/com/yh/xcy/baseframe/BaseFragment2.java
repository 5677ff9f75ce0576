/*
 * Fixes the order in which a fragment builds its view: inflate through loadLayout, bind views,
 * attach click handlers, load data, then run process, and return the inflated view to the
 * framework.
 */
package com.yh.xcy.baseframe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Fragment的基类
 * 在Fragment的生命周期中，将常用的方法都提取了出来，在实现Fragment基类时，就不需要过多的考虑生命周期中方法调用顺序
 */
public abstract class BaseFragment2 extends Fragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Runs on every onCreateView ahead of the hooks, so image loading is ready when initViews
        // and process use it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getContext()));

        //加载视图
        View view = loadLayout(inflater);

        //加载之后，初始化界面元素
        initViews(view);

        //设置所有元素的响应事件
        setAllClick();

        //初始化数据
        initData();

        //视图加载完成后，相应布局设置
        process();

        return view;
    }

    /**
     * 加载视图
     */
    protected abstract View loadLayout(LayoutInflater inflater);

    protected abstract void initViews(View view);

    protected abstract void setAllClick();

    protected abstract void initData();

    protected abstract void process();
}
