/*
 * One-to-one text chat screen built on the EMClient chat manager. initViews resolves the peer
 * account and the title; initData builds the message adapter and may send an initial text;
 * onResume registers a message listener and reloads the conversation, and onPause removes the
 * listener. Every change, whether sent here or received, is shown through refreshList, which
 * reloads all of the conversation's messages rather than appending. toChatUsername decides both
 * which conversation is read and which side each message is drawn on.
 */
package com.yh.xcy.message.chat.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.yh.xcy.R;
import com.yh.xcy.adapter.CommonAdapter;
import com.yh.xcy.adapter.ViewHolder;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.config.Constants;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.message.chat.head.UserInfoCacheSvc;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天界面
 * extras: userId 对方聊天账号（为空或没有时为客服 PrefUtils.getKefu），userName 标题，info 进入后先发送的文字
 */
public class ChatActivity extends BaseActivity {

    String TAG = "ChatActivity";
    ListView chat_lv;
    EditText chat_input;
    /**
     * 对方的聊天账号
     */
    String toChatUsername;
    ArrayList<EMMessage> listDatas = new ArrayList<>();
    CommonAdapter<EMMessage> adapter;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_chat);
        toChatUsername = getIntent().getStringExtra("userId");
        boolean isKefu = false;
        // A missing or empty userId means a customer service chat with the account from
        // PrefUtils.getKefu.
        if (toChatUsername == null || toChatUsername.equals("")) {
            toChatUsername = PrefUtils.getKefu("admin");
            isKefu = true;
        }
        String userName = getIntent().getStringExtra("userName");
        TextView title = (TextView) findViewById(R.id.title_name);
        // Title priority: the userName extra, then the service label, then the cached nickname,
        // which itself falls back to the account id.
        if (userName != null && !userName.equals("")) {
            title.setText(userName);
        } else if (isKefu) {
            title.setText("客服");
        } else {
            title.setText(UserInfoCacheSvc.getNickName(toChatUsername));
        }
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        chat_lv = (ListView) findViewById(R.id.chat_lv);
        chat_input = (EditText) findViewById(R.id.chat_input);
        findViewById(R.id.chat_send).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        adapter = new CommonAdapter<EMMessage>(this, listDatas, R.layout.item_chat_msg) {
            @Override
            public void convert(ViewHolder helper, EMMessage item) {
                // The body is cast to a text body, so every message in this conversation is
                // expected to be text.
                String text = ((EMTextMessageBody) item.getBody()).getMessage();
                helper.setText(R.id.item_chat_time, new SimpleDateFormat("MM-dd HH:mm").format(new Date(item.getMsgTime())));
                // 对方发来的在左边，自己发的在右边
                if (item.getFrom().equals(toChatUsername)) {
                    helper.setText(R.id.item_chat_left, text).setVivisble(R.id.item_chat_left).setGone(R.id.item_chat_right);
                } else {
                    helper.setText(R.id.item_chat_right, text).setVivisble(R.id.item_chat_right).setGone(R.id.item_chat_left);
                }
            }
        };
        chat_lv.setAdapter(adapter);
        // 带进来的信息（如订单信息）先发送出去
        String info = getIntent().getStringExtra("info");
        if (info != null && !info.equals("")) {
            // Must come after the adapter is created, because sendText reloads the list through
            // it.
            sendText(info);
        }
    }

    @Override
    protected void process() {

    }

    @Override
    protected void allClick(View v) {
        switch (v.getId()) {
            case R.id.chat_send:
                String content = chat_input.getText().toString();
                // Whitespace-only input is rejected, but accepted text is sent untrimmed.
                if (content.trim().equals("")) {
                    DisplayToast("请输入内容");
                } else {
                    sendText(content);
                    // The input is cleared only after sendText has been called.
                    chat_input.setText("");
                }
                break;
        }
    }

    /**
     * 发送文字消息，带上自己的聊天账号、昵称和头像
     */
    void sendText(String content) {
        // toChatUsername is the recipient; the attributes let the receiving side show this user's
        // chat id, nickname and avatar URL, the URL built by prefixing Constants.Image to the
        // stored picture path.
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        message.setAttribute("ChatUserId", PrefUtils.getUserChatId());
        message.setAttribute("ChatUserNick", PrefUtils.getUserName());
        message.setAttribute("ChatUserPic", Constants.Image + PrefUtils.getUserPic());
        EMClient.getInstance().chatManager().sendMessage(message);
        refreshList();
    }

    /**
     * 重新读取该会话的全部消息
     */
    void refreshList() {
        listDatas.clear();
        // The conversation is looked up by the peer account on every call rather than kept in a
        // field.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        // 还没有聊过时没有会话
        if (conversation != null) {
            listDatas.addAll(conversation.getAllMessages());
        }
        adapter.notifyDataSetChanged();
        // Scrolls to the last row so the newest message is visible; with an empty list the
        // position passed is -1.
        chat_lv.setSelection(listDatas.size() - 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed; messages that arrive while paused are picked up by the
        // refreshList call here.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        refreshList();
    }

    @Override
    protected void onPause() {
        // Paired with the add in onResume, so callbacks stop while the screen is not in front.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onPause();
    }

    EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // The refresh is posted with runOnUiThread because it touches the adapter and the
            // ListView.
            for (EMMessage message : messages) {
                // 只刷新当前会话的消息
                if (message.getFrom().equals(toChatUsername)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshList();
                        }
                    });
                    // One refresh reloads the whole conversation, so the loop stops at the first
                    // message from the peer.
                    break;
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> message) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };
}
