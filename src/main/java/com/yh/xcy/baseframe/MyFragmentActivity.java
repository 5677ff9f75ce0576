package com.yh.xcy.baseframe;

import android.support.v4.app.FragmentActivity;

/**
 * BaseActivity 的父类。继承 support 包的 FragmentActivity，
 * 使所有页面都能使用 getSupportFragmentManager()。
 */
public abstract class MyFragmentActivity extends FragmentActivity {

}
