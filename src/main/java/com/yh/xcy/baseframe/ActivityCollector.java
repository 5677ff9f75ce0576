/*
 * Keeps a static list of live activities in creation order and can finish them all at once.
 * Activities add and remove themselves from their lifecycle. The list is public, so other code may
 * read it directly.
 */
package com.yh.xcy.baseframe;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录所有已创建、尚未销毁的 Activity（BaseActivity 在 onCreate 加入、onDestroy 移除），
 * 按创建顺序排列，最后一个是最新打开的页面。
 */
public class ActivityCollector {

    public static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有记录的 Activity。列表项在各自的 onDestroy 中移除。
     */
    public static void finishAll() {
        // Iterates over a copy because finishing can lead to removeActivity changing the list.
        // Activities already finishing are skipped.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
