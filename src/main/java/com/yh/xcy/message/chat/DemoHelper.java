/*
 * Process-wide singleton that tracks which Activities are registered as in front and decides how
 * to signal a new chat message. Notifier is an inner class, so it reads this helper's appContext
 * and activityList directly. init must run before the first onNewMsg, because both branches of the
 * notifier use appContext.
 */
package com.yh.xcy.message.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.hyphenate.chat.EMMessage;
import com.yh.xcy.MainActivity;
import com.yh.xcy.R;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.os.MyNotificationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天的全局帮助类：记录前台页面（onResume 时 push，onStop 时 pop），
 * 并通过 Notifier 提示新消息。
 */
public class DemoHelper {

    private static DemoHelper instance;

    private Context appContext;

    /** 当前处于前台的页面，最后一个在最上面 */
    private List<Activity> activityList = new ArrayList<>();

    private Notifier notifier = new Notifier();

    /**
     * Lazy singleton; synchronized so two first calls on different threads cannot create two
     * helpers.
     */
    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public void pushActivity(Activity activity) {
        // A second push of the same Activity is ignored, so one pop is always enough to remove it.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public void popActivity(Activity activity) {
        // Removing an Activity that was never pushed changes nothing.
        activityList.remove(activity);
    }

    public Notifier getNotifier() {
        return notifier;
    }

    /**
     * 新消息提示：开启了消息提醒时，有前台页面则振动，没有则发状态栏通知（点击打开 MainActivity）。
     */
    public class Notifier {

        public void onNewMsg(EMMessage message) {
            // When message alerts are turned off in PrefUtils, no vibration and no notification
            // happen.
            if (!PrefUtils.isOpenMessageNotfy()) {
                return;
            }
            if (!activityList.isEmpty()) {
                Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    // Pattern in milliseconds: wait 0, vibrate 180, pause 80, vibrate 120; repeat
                    // index -1 plays it only once.
                    vibrator.vibrate(new long[]{0, 180, 80, 120}, -1);
                }
            } else {
                Intent intent = new Intent(appContext, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The extra marks the launch as coming from a notification; NEW_TASK is needed
                // because the intent starts from an application context rather than an Activity.
                intent.putExtra(MyNotificationManager.Intent_isNotification, "serviceNotificationManager");
                MyNotificationManager.getInitialise().displayMessageNotification(appContext, R.drawable.logo,
                        appContext.getString(R.string.app_name), "您有新消息", intent,
                        MyNotificationManager.Notification_newMessage);
            }
        }
    }
}
