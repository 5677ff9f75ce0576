// Stand-in for lzy OkHttpUtils: a small replacement written from this app's callers (they only call init).
package com.lzy.okhttputils;

import android.app.Application;

/**
 * init does nothing here, while the library's init keeps the Application for later requests.
 */
public class OkHttpUtils {
    /**
     * 必须在全局 Application 先调用
     */
    public static void init(Application app) {
    }
}
