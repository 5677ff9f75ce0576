/*
 * Runs the settings screen: initViews binds each row and the notice switch, initData creates the
 * UserInfoTool, and allClick dispatches row clicks by view id. Most rows open another screen or
 * flip a stored preference. Exit is the one branch that changes shared state: it clears the chat
 * session, the local user data, the login service flag and every tracked activity, then opens the
 * login screen. The exit branch uses userInfoTool, so it relies on initData having run before any
 * click arrives.
 */
package com.yh.xcy.user;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.yh.xcy.R;
import com.yh.xcy.baseframe.ActivityCollector;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.customview.SlideSwitch;
import com.yh.xcy.index.BannerDetailActivity;
import com.yh.xcy.loginreg.LoginActivity;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.service.IsLoginService;
import com.yh.xcy.utils.DailogDeleteChat;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.UserInfoTool;

/**
 * 我的设置
 */
public class UserSettingActivity extends BaseActivity {
    private TextView setting_delete_chat_record_open;
    /**
     * Created in initData and used only by the exit branch to clear stored user data.
     */
    private UserInfoTool userInfoTool;
    private SlideSwitch setting_new_message_notice_open;
    private boolean isEmpty = false;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_user_setting);
        TextView titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText("设置");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The rows wired to this are handled in allClick by view id; setting_message_remind has no
        // case there, so a click on it falls through to default and does nothing.
        findViewById(R.id.setting_change_pwd).setOnClickListener(this);
        findViewById(R.id.setting_exit).setOnClickListener(this);
        findViewById(R.id.setting_problem).setOnClickListener(this);
        findViewById(R.id.setting_message_remind).setOnClickListener(this);
        findViewById(R.id.setting_new_message_notice).setOnClickListener(this);
        findViewById(R.id.setting_delete_chat_record).setOnClickListener(this);
        findViewById(R.id.setting_about_us).setOnClickListener(this);

        setting_delete_chat_record_open = (TextView) findViewById(R.id.setting_delete_chat_record_open);
        setting_new_message_notice_open = (SlideSwitch) findViewById(R.id.setting_new_message_notice_open);
        // The stored state is applied before the listener is attached, so this initial setState
        // cannot reach the open and close callbacks below.
        boolean isopen = PrefUtils.getChatRecordState();
        setting_new_message_notice_open.setState(isopen);
        // Each slide writes its new state straight to preferences; no field in this activity keeps
        // a copy.
        setting_new_message_notice_open.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                PrefUtils.setChatRecordSwitch(true);

            }

            @Override
            public void close() {
                PrefUtils.setChatRecordSwitch(false);
            }
        });
    }

    @Override
    protected void initData() {
        userInfoTool = new UserInfoTool(this);

    }

    @Override
    protected void process() {

    }

    @Override
    protected void allClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.setting_change_pwd: //修改密码
                intent = new Intent(this, ChangePwdActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_problem://常见问题
                intent = new Intent(this, BannerDetailActivity.class);
                // The empty url and the type value are passed as they are; BannerDetailActivity
                // decides from these extras what to show.
                intent.putExtra("url", "");
                intent.putExtra("tile", "常见问题");
                intent.putExtra("type", "4");
                startActivity(intent);
                break;
            case R.id.setting_new_message_notice://新消息通知
                // Inverts the stored flag, so true becomes false and false becomes true; no view
                // on this screen is updated to match.
                PrefUtils.setMessageNotfy(PrefUtils.isOpenMessageNotfy() ? false : true);

                break;
            // Only the confirmation dialog is shown here; DailogDeleteChat does whatever clearing
            // follows.
            case R.id.setting_delete_chat_record://删除聊天记录
                //创建自定义样式的Dialog
                DailogDeleteChat.showDialog("是否清空聊天记录？", this);

                break;
            case R.id.setting_about_us://关于我们
                intent = new Intent(this, Aboutctivity.class);
                startActivity(intent);

                break;
            case R.id.setting_exit:
                // Removes the conversation whose id PrefUtils.getKefu returns for "admin", with
                // true as the second argument, before the chat logout starts.
                EMClient.getInstance().chatManager().deleteConversation(PrefUtils.getKefu("admin"), true);
                logout2();
                // logout2 only starts an asynchronous logout, so local data is cleared without
                // waiting for its result.
                userInfoTool.clearUserInfo();
                // The service flag is cleared before the service is stopped.
                IsLoginService.isOpen = false;
                Intent loginout = new Intent(UserSettingActivity.this, IsLoginService.class);
                stopService(loginout);
                // Finishing all activities first keeps the newly started login screen out of that
                // sweep.
                ActivityCollector.finishAll();
                startActivity(new Intent(UserSettingActivity.this, LoginActivity.class));
                //退出登录 清空数据
                break;
            default:
                break;
        }
    }

    /**
     * Ends any current call, then starts the chat logout with false as its first argument; it
     * returns before logout finishes. An exception from endCall is printed and ignored so logout
     * still runs, and the callbacks only log.
     */
    public void logout2() {

        try {
            EMClient.getInstance().callManager().endCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
        EMClient.getInstance().logout(false, new EMCallBack() {

            @Override
            public void onSuccess() {
                Loger.d("logout2", "logout: onSuccess");

            }


            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String error) {
                Loger.d("logout2", "logout: onError");
            }
        });
    }

}
