/*
 * Posts and cancels status bar notifications for new messages through one shared instance obtained
 * from getInitialise. displayMessageNotification builds a notification with a custom RemoteViews
 * layout and posts it on every call. displayMessageNotification1 builds a standard notification
 * and posts it only while isOpen is false, then sets isOpen to true. removeNotification cancels an
 * id and clears isOpen, so after it the next displayMessageNotification1 call posts again;
 * setIsOpen can also clear the flag.
 */
package com.yh.xcy.os;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.yh.xcy.R;

/** 
 * @ClassName: MyNotificationManager 
 * @Description: 通知信息
 */
public class MyNotificationManager {
	/**
	 * Created lazily by getInitialise, so every caller shares this instance and its isOpen flag.
	 */
	private static MyNotificationManager myNotificationManager = null;// 通知信息
	/**
	 * 当前是否打开状态栏
	 */
	private boolean isOpen = false;

	/**
	 * 通知（收到新消息）
	 */
	public static final int Notification_newMessage = 112;

	/** The Constant Intent_isNotification. */
	public static final String Intent_isNotification = "isNotification";

	/**
	 * Synchronized so that two threads calling it at first use get the same instance rather than
	 * two.
	 */
	public static synchronized MyNotificationManager getInitialise() {
		if (myNotificationManager == null)
			myNotificationManager = new MyNotificationManager();
		return myNotificationManager;
	}

	/**
	 * 取消通知栏
	 */
	public void removeNotification(Context context, int nofiyId) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(nofiyId);
		// Cleared whichever id was cancelled, so the next displayMessageNotification1 call will
		// post again.
		isOpen = false;
	}

	/**
	 * Display message notification.
	 * 
	 * @param context
	 *            the context
	 * @param icon
	 *            the icon
	 * @param titleStr
	 *            the title str
	 * @param contentStr
	 *            the content str
	 * @param intent
	 *            the intent to launch when the notification is clicked
	 * @param msgId
	 *            the notification id
	 */
	public void displayMessageNotification(Context context, int icon, String titleStr, String contentStr, Intent intent, int msgId) {
		// Request code 0 with FLAG_UPDATE_CURRENT means that if a matching PendingIntent already
		// exists, its extras are replaced by this intent's extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = createMessageNotification(context, icon, titleStr, contentStr, pendingIntent);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting with an id that is already shown replaces that notification instead of adding a
		// second one.
		notificationManager.notify(msgId, notification);
	}

	public void displayMessageNotification1(Context context, int icon, String titleStr, String contentStr, Intent intent, int msgId) {
		// Acts as a gate: after one post, later calls do nothing until removeNotification or
		// setIsOpen(false) clears the flag, so a burst of messages yields a single notification.
		if (!isOpen) {
			isOpen = true;
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification = createMessageNotification1(context, icon, titleStr, contentStr, pendingIntent);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(msgId, notification);
		}
	}

	/**
	 * This method creates a notification with a specified intent to launch when
	 * notification is clicked.
	 */
	private Notification createMessageNotification(Context context, int ico, String title, String msg, PendingIntent intent) {

		Notification notif = new Notification();
		notif.icon = ico;
		notif.iconLevel = 0;
		notif.when = System.currentTimeMillis();
		notif.flags &= (Notification.FLAG_ONGOING_EVENT);
		notif.defaults |= Notification.DEFAULT_VIBRATE;
		notif.defaults |= Notification.DEFAULT_LIGHTS;// 呼吸灯
		notif.tickerText = title;

		// The message text goes only into the custom layout; the title appears only as ticker
		// text.
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_content);
		contentView.setTextViewText(R.id.notification_text, msg);
		notif.contentView = contentView;
		notif.contentIntent = intent;

		return notif;
	}

	@SuppressWarnings("deprecation")
	private Notification createMessageNotification1(Context context, int ico, String title, String msg, PendingIntent intent) {
		Notification notify3 = new Notification.Builder(context).setSmallIcon(ico).setTicker("您有新短消息...").setContentTitle(title).setContentText(msg)
				.setContentIntent(intent).setNumber(1).build();
		// Uses assignment rather than |=, so sound is the only default requested here.
		notify3.defaults = Notification.DEFAULT_SOUND; // 设置为默认的声音
		// FLAG_AUTO_CANCEL removes the notification when it is tapped, but that does not clear
		// isOpen, so a caller must reset it before another notification can show.
		notify3.flags |=Notification.FLAG_AUTO_CANCEL;
		return notify3;
	}
	public boolean isOpen() {
		return isOpen;
	}

	public void setIsOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}


}
