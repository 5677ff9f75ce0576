/*
 * Covers the message tab: followed shops and notices, a text chat with a seller that then shows in
 * the conversation list, and a loan summary sent to customer service. Extra users are created
 * straight through the server endpoints, chat history is read back from EMClient conversations,
 * and child fragments of MessageFragment are found by type. The tests wait for asynchronous loads
 * and, where two requests race, for the HTTP client's threads to end before checking counts.
 */
package com.yh.xcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMTextMessageBody;
import com.yh.xcy.config.Constants;
import com.yh.xcy.index.BusinessActivity;
import com.yh.xcy.index.IndexAJActivity;
import com.yh.xcy.message.MessageFragment;
import com.yh.xcy.message.MsgGzFrag;
import com.yh.xcy.message.MsgMtFrag;
import com.yh.xcy.message.MsgUserFrag2;
import com.yh.xcy.message.chat.ui.ChatActivity;

import org.junit.Test;

import stubserver.StubServer;

/** 消息 tab: conversations, notices, followed shops; chat with a seller and with customer service. */
public class MessageTest extends AppTestBase {

    /** Another user registered on the server (never on this device); gives back its id. */
    private static String otherUser(String phone) {
        // Requests a type 1 verification code, registers with the code StubServer recorded for
        // that phone, then logs in to read data.user_info.id.
        post(Constants.Get_Vercode, "tel", phone, "type", "1");
        post(Constants.Regist, "username", phone, "userpass", "123456", "repassword", "123456",
                "device_type", "2", "validate_code", StubServer.lastCode(phone));
        return JsonParser.parseString(post(Constants.Login, "username", phone, "userpass", "123456", "device_type", "2"))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonObject("user_info").get("id").getAsString();
    }

    /** MainActivity on the 消息 tab; gives back the MessageFragment. */
    private static MessageFragment messageTab(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(2).performClick();
        // The tab is clicked first so that MessageFragment has been added before the fragment list
        // is searched.
        return child(main.getSupportFragmentManager().getFragments(), MessageFragment.class);
    }

    /**
     * Returns the first fragment of the given class, or fails with that class's simple name.
     */
    private static <T> T child(java.util.List<Fragment> fragments, Class<T> cls) {
        for (Fragment f : fragments) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * Reads the newest message in the conversation as text; an empty conversation throws on index
     * -1, and a non-text last message fails the cast.
     */
    private static String lastText(String chatUser) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(chatUser);
        return ((EMTextMessageBody) conversation.getAllMessages().get(conversation.getAllMessages().size() - 1).getBody())
                .getMessage();
    }

    @Test
    public void noticesAndFollowedShopsListedOnceThenOpenTheShop() {
        String shop = otherUser("13900150011");
        String me = loginAs("13900150012", "123456");
        // The follow is posted directly, so the shop is already followed when the app first loads
        // the list.
        post(Constants.Guanzhu, "user_id", me, "saleinfo_id", shop);
        MainActivity main = null;
        MessageFragment msg = null;
        ListView list = null;
        // 启动时两个关注列表请求同时发出，谁先回来不一定：启动几次，每次等都回来后点“关注”，每家店只有一行
        for (int i = 0; i < 8; i++) {
            // Each pass starts a fresh MainActivity so the two requests can arrive in a different
            // order; the last pass's activity, fragment and list are kept for the checks after the
            // loop.
            main = start(MainActivity.class, null);
            msg = messageTab(main);
            ListView shown = child(msg.getChildFragmentManager().getFragments(), MsgGzFrag.class).getView()
                    .findViewById(R.id.msg_lv);
            waitUntil("followed shop", () -> shown.getAdapter().getCount() > 0);
            // both answers in: no request of the app's HTTP client still running
            untilNoThreadRuns("com.loopj.");
            msg.getView().findViewById(R.id.msg_ll4).performClick();
            // One followed shop must give exactly one row, whichever answer came back last.
            assertEquals(1, shown.getAdapter().getCount());
            list = shown;
        }
        // The row is built straight from the adapter, so its texts are available without layout;
        // the shop shows as a masked phone number.
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(texts(row), texts(row).contains("139****0011"));
        list.performItemClick(null, 0, 0);
        // Clicking the row must open the shop page with shop_id equal to the id returned by
        // otherUser.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(BusinessActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(shop, open.getStringExtra("shop_id"));

        msg.getView().findViewById(R.id.msg_ll3).performClick();
        MsgMtFrag notices = child(msg.getChildFragmentManager().getFragments(), MsgMtFrag.class);
        // Switching to notices must show the three notices the server returns.
        assertEquals(3, ((ListView) notices.getView().findViewById(R.id.msg_lv)).getAdapter().getCount());
    }

    @Test
    public void chatWithSellerIsListedInConversations() {
        // the seller used this phone before: the chat cache knows its nickname
        String seller = loginAs("13900150013", "123456");
        loginAs("13900150014", "123456");
        // Chat login is asynchronous after app login; sending before it completes would have no
        // current user.
        waitUntil("chat login", () -> EMClient.getInstance().getCurrentUser() != null);
        // 车源详情“联系卖家”带的 Intent
        ChatActivity chat = start(ChatActivity.class,
                new Intent().putExtra("userId", "xcy" + seller).putExtra("userName", "139****0013"));
        assertEquals("139****0013", ((TextView) chat.findViewById(R.id.title_name)).getText().toString());
        ((EditText) chat.findViewById(R.id.chat_input)).setText("这台车还在吗");
        chat.findViewById(R.id.chat_send).performClick();
        ListView lines = chat.findViewById(R.id.chat_lv);
        // One sent line shows on the right side with the left side hidden, the input is cleared,
        // and the conversation store holds the same text.
        assertEquals(1, lines.getAdapter().getCount());
        View line = lines.getAdapter().getView(0, null, lines);
        assertEquals("这台车还在吗", ((TextView) line.findViewById(R.id.item_chat_right)).getText().toString());
        assertEquals(View.GONE, line.findViewById(R.id.item_chat_left).getVisibility());
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_input)).getText().toString());
        assertEquals("这台车还在吗", lastText("xcy" + seller));

        MainActivity main = start(MainActivity.class, null);
        MessageFragment msg = messageTab(main);
        MsgUserFrag2 conversations = child(msg.getChildFragmentManager().getFragments(), MsgUserFrag2.class);
        ListView list = conversations.getView().findViewById(R.id.msg_user2_lv);
        // The conversation list is rebuilt from the chat store, so the one chat appears with the
        // seller's masked name and last message.
        assertEquals(1, list.getAdapter().getCount());
        String shown = texts(list.getAdapter().getView(0, null, list));
        assertTrue(shown, shown.contains("139****0013") && shown.contains("这台车还在吗"));
        list.performItemClick(null, 0, 0);
        // Reopening from the list must show the same title and the one stored message.
        ChatActivity again = next(main, ChatActivity.class);
        assertEquals("139****0013", ((TextView) again.findViewById(R.id.title_name)).getText().toString());
        assertEquals(1, ((ListView) again.findViewById(R.id.chat_lv)).getAdapter().getCount());
    }

    @Test
    public void loanSummaryIsSentToCustomerService() {
        loginAs("13900150015", "123456");
        waitUntil("chat login", () -> EMClient.getInstance().getCurrentUser() != null);
        IndexAJActivity loan = start(IndexAJActivity.class, new Intent());
        ((TextView) loan.findViewById(R.id.index_aj_info)).setText("奥迪A4L 2017款");
        ((EditText) loan.findViewById(R.id.index_aj_js)).setText("300000");
        loan.findViewById(R.id.aj_jisuan).performClick();
        ChatActivity chat = next(loan, ChatActivity.class);
        assertEquals("客服", ((TextView) chat.findViewById(R.id.title_name)).getText().toString());
        // The compute button sends the car info and price as a two-line text to the customer
        // service account and opens that chat.
        assertEquals("车辆信息:奥迪A4L 2017款\n开票价格:300000", lastText("xcykefu"));
        assertEquals(1, ((ListView) chat.findViewById(R.id.chat_lv)).getAdapter().getCount());
    }
}
