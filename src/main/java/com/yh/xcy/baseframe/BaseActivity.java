/*
 * Gives every screen one onCreate sequence: register the activity, set up image loading, then call
 * the subclass hooks initViews, initData and process in that order. Clicks from any view that uses
 * the activity as its listener go to allClick. A static list shared by all subclasses holds the
 * created activities so closeActivity can finish them together, and onDestroy takes each one back
 * out.
 */
package com.yh.xcy.baseframe;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.smile.imagemanage.FinalBitmap;
import com.yh.xcy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity的基类
 */
public abstract class BaseActivity extends MyFragmentActivity implements View.OnClickListener{


    /**
     * 全局的图片处理类
     */
    public FinalBitmap finalBitmap;

    /**
     * Static, so every subclass posts to this one Handler.
     */
    public static Handler handler = new Handler();

    /**
     * 用于存放所有启动的Activity，方便管理
     */
    private static List<Activity> activityList = new ArrayList<>();

    /**
     * Read once in onCreate after initViews, so a subclass that calls setIsAddactivity(false)
     * before super.onCreate or inside initViews stays out of activityList; later calls change
     * nothing.
     */
    private boolean isAddactivity = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration happens for every instance whatever isAddactivity says, and onDestroy
        // undoes it.
        ActivityCollector.addActivity(this);

        //首先初始化imageLoader
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        //初始化图片加载器
        initFB(this);
        //初始化界面元素
        initViews();
        //添加到集合中
        if(isAddactivity){
            activityList.add(this);
        }
        //初始化数据
        initData();
        //处理主要内容
        process();

    }



    /**
     * 初始化图片加载器
     */
    private void initFB(Context activity) {

        finalBitmap = FinalBitmap.create(activity);
        finalBitmap.configLoadfailImage(R.drawable.ease_default_image);
        finalBitmap.configRecycleImmediately(true);
        finalBitmap.configLoadingImage(R.drawable.ease_default_image);
    }



    /**
     * 设置是否添加Activity中的集合中
     */
    public void setIsAddactivity(boolean isAddactivity){
        this.isAddactivity = isAddactivity;
    }

    /**
     * 关闭所有的Activity
     */
    public void closeActivity(){
        // finish() only asks the system to close each activity, so the matching removals in
        // onDestroy come later, not during this loop.
        for(Activity activity : activityList){
            activity.finish();
        }
    }


    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void allClick(View v);

    protected abstract void process();

    public <T extends View> T getId(int IdRes) {
        // T is inferred from the assignment target, e.g. TextView tv = getId(R.id.x); the cast is
        // unchecked, so a wrong type fails with ClassCastException where the result is assigned.
        return (T) findViewById(IdRes);
    }
    //统一处理点击事件
    @Override
    public void onClick(View v) {
        allClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
        activityList.remove(this);
    }
    public void DisplayToast(String toastMessage) {
        Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT)
                .show();
    }
}
