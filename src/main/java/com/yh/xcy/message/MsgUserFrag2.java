/*
 * Shows every chat conversation held by the EMClient chat manager as a row with a display name,
 * the last text message and its time, and opens ChatActivity for a conversation when its row is
 * tapped. listDatas is the one list shared by the adapter and the click handler, so a row position
 * indexes the same conversation in both. getConversations rebuilds listDatas from
 * getAllConversations. It runs once when the layout is built, and again on onResume and whenever
 * the tab becomes visible, but only once the adapter exists.
 */
package com.yh.xcy.message;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.yh.xcy.R;
import com.yh.xcy.adapter.CommonAdapter;
import com.yh.xcy.adapter.ViewHolder;
import com.yh.xcy.baseframe.BaseFragment2;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.message.chat.head.UserInfoCacheSvc;
import com.yh.xcy.message.chat.ui.ChatActivity;
import com.yh.xcy.utils.Loger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 消息页第一个tab：聊天会话列表，点击进入与该用户的聊天
 */
public class MsgUserFrag2 extends BaseFragment2 {
    View mainView;
    ListView msg_user2_lv;
    String TAG = "MsgUserFrag2";
    /**
     * Backing list of the adapter; getConversations refills it in place so the adapter keeps the
     * same reference.
     */
    ArrayList<EMConversation> listDatas = new ArrayList<>();
    CommonAdapter<EMConversation> adapter;

    @Override
    protected View loadLayout(LayoutInflater inflater) {
        mainView = inflater.inflate(R.layout.fragment_msg_user2, null);
        msg_user2_lv = (ListView) mainView.findViewById(R.id.msg_user2_lv);
        adapter = new CommonAdapter<EMConversation>(getContext(), listDatas, R.layout.item_msg_user2) {
            @Override
            public void convert(ViewHolder helper, EMConversation item) {
                String name = UserInfoCacheSvc.getNickName(item.conversationId());
                // 客服会话显示为“客服”
                if (item.conversationId().equals(PrefUtils.getKefu("admin"))) {
                    name = "客服";
                }
                String content = "";
                String time = "";
                List<EMMessage> messages = item.getAllMessages();
                // Only the newest message is shown; with no messages, content and time stay empty
                // strings.
                if (messages.size() != 0) {
                    EMMessage last = messages.get(messages.size() - 1);
                    // Any other body type leaves the preview empty while the time is still shown.
                    if (last.getBody() instanceof EMTextMessageBody) {
                        content = ((EMTextMessageBody) last.getBody()).getMessage();
                    }
                    // Epoch milliseconds formatted in the device time zone as two-digit month-day
                    // and 24-hour time, without a year.
                    time = new SimpleDateFormat("MM-dd HH:mm").format(new Date(last.getMsgTime()));
                }
                helper.setText(R.id.item_msg_user2_name, name)
                        .setText(R.id.item_msg_user2_content, content)
                        .setText(R.id.item_msg_user2_time, time);
            }
        };
        msg_user2_lv.setAdapter(adapter);
        msg_user2_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), ChatActivity.class);
                // The id is passed as userId, so ChatActivity chats with this account instead of
                // falling back to the customer service account.
                intent.putExtra("userId", listDatas.get(position).conversationId());
                startActivity(intent);
            }
        });
        // The first load happens here because the adapter was created just above; the refresh
        // hooks below do nothing while it is still null.
        getConversations();
        return mainView;
    }

    @Override
    protected void initViews(View mView) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setAllClick() {

    }

    @Override
    protected void process() {

    }

    /**
     * 读取全部会话，替换列表内容
     */
    void getConversations() {
        // The rows follow the map's own values() order; no sorting by last message time is done.
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        // Clear then addAll keeps the adapter's list reference; notifyDataSetChanged must follow
        // or the ListView keeps showing stale rows.
        listDatas.clear();
        listDatas.addAll(conversations.values());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Loger.i(TAG, "isVisibleToUser");
            // The hint can arrive before loadLayout has run, when adapter is still null.
            if (adapter != null) {
                getConversations();
            }
        } else {
            Loger.i(TAG, "unvisible");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从聊天页返回时刷新
        if (adapter != null) {
            getConversations();
        }
    }
}
