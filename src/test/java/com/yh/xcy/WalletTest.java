/*
 * Exercises the wallet screens under Robolectric. Money is put in through a recharge confirmed on
 * the stub server. The tests then read the balance texts, open the bill and the withdraw screen,
 * add or delete payout accounts through popups and dialogs, and check the server's lists of
 * accounts and withdrawals after each step. Screens that a tap starts are reached with next, and
 * their results are handed back with backTo so the earlier screen reloads.
 */
package com.yh.xcy;

import static com.yh.xcy.UserCentreTest.assertStarted;
import static com.yh.xcy.UserCentreTest.backTo;
import static com.yh.xcy.UserCentreTest.data;
import static com.yh.xcy.UserCentreTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.yh.xcy.config.Constants;
import com.yh.xcy.message.chat.ui.ChatActivity;
import com.yh.xcy.user.AddBankCardActivity;
import com.yh.xcy.user.BillActivity;
import com.yh.xcy.user.TixianActivity;
import com.yh.xcy.user.UserQBActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Wallet: balance ring, bill, payout accounts and withdrawal. */
public class WalletTest extends AppTestBase {

    @Test
    public void walletBillAddAccountAndWithdraw() {
        String uid = loginAs("13900140006", "pw1234");
        recharge(uid, "500");
        UserQBActivity qb = start(UserQBActivity.class, null);
        waitUntil("balance", () -> "¥ 500.00".equals(text(qb, R.id.qb_ky_money)));
        // Nothing is frozen yet; the frozen amount is shown with one decimal, while the available
        // one has two.
        assertEquals("¥ 0.0", text(qb, R.id.qb_dj_money));

        qb.findViewById(R.id.user_qb_zd).performClick();
        BillActivity bill = next(qb, BillActivity.class);
        waitUntil("bill", () -> texts(bill.getWindow().getDecorView()).contains("充值"));
        assertTrue(texts(bill.getWindow().getDecorView()).contains("500.00"));

        qb.findViewById(R.id.qb_tixian).performClick();
        TixianActivity tx = next(qb, TixianActivity.class);
        // The withdraw screen shows the available 500 without decimals.
        assertEquals("500", text(tx, R.id.tv_tixian_money));
        addAlipay(tx, "张三", "zhangsan@example.com");
        waitUntil("account shown", () -> "(支付宝)zhangsan@example.com".equals(text(tx, R.id.automatic_get_cardtext)));
        withdraw(tx, "100", "pw1234");
        waitUntil("withdrawn", tx::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        backTo(qb, tx);
        // The 100 moves from available to frozen: 500 - 100 = 400 available and 100 frozen.
        waitUntil("balance reloaded", () -> "¥ 400.00".equals(text(qb, R.id.qb_ky_money)));
        assertEquals("¥ 100.0", text(qb, R.id.qb_dj_money));
        assertEquals(1, withdrawals(uid).size());

        qb.findViewById(R.id.qb_connect_service).performClick();
        // Contacting service opens the chat with an empty userId.
        assertEquals("", assertStarted(qb, ChatActivity.class).getStringExtra("userId"));
    }

    @Test
    public void addAccountWithoutNameIsRefused() {
        String uid = loginAs("13900140016", "pw1234");
        // TYPE set to 2 opens the form with card and bank fields; only those are filled, so the
        // name is missing.
        AddBankCardActivity add = start(AddBankCardActivity.class, new Intent().putExtra(TixianActivity.TYPE, 2));
        ((EditText) add.findViewById(R.id.addbankcard_edtext_card)).setText("6222020200112233445");
        ((EditText) add.findViewById(R.id.addbankcard_edtext_yh)).setText("工商银行");
        add.findViewById(R.id.addbankcard_text_ok).performClick();
        assertEquals("您需要填写姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // The refused form stores no account on the server.
        assertEquals(0, accounts(uid).size());
    }

    /** Tapping withdraw before the balance arrived must still open the withdraw screen. */
    @Test
    public void withdrawOpenedBeforeBalanceLoaded() {
        loginAs("13900140026", "pw1234");
        // Only create is called, and the tap comes at once, before any wait could let the balance
        // arrive.
        UserQBActivity qb = Robolectric.buildActivity(UserQBActivity.class, null).create().get();
        qb.findViewById(R.id.qb_tixian).performClick();
        TixianActivity tx = next(qb, TixianActivity.class);
        assertFalse(tx.isFinishing());
    }

    /** Deleting an account listed above the chosen one (from a recycled row): the withdrawal still goes to the chosen one. */
    @Test
    public void withdrawalGoesToChosenAccountAfterDeletingAnother() {
        String uid = loginAs("13900140036", "pw1234");
        TixianActivity tx = withdrawScreen(uid, "a", "b", "c");
        // Account c is the third added, found at index 2 of the server's list.
        String chosen = accounts(uid).get(2).getAsJsonObject().get("id").getAsString();
        tx.findViewById(R.id.automatic_get_cardtext).performClick();
        // Picks row 2 of the popup, which is c's row.
        accountList().performItemClick(null, 2, 2);
        // 账户多时弹窗里的行被复用：复用的行显示并删除它自己的账户
        ListView list = accountList();
        // Row 1's view is passed as the convert view for row 0, the way a ListView reuses a row.
        // The reused view must show and delete account a, not b.
        View recycled = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
        assertEquals("(支付宝)a@example.com", texts(recycled).trim());
        recycled.findViewById(R.id.item_card_image_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_chongzhi_ok).performClick();
        // Both the server and the popup must drop to two accounts.
        waitUntil("deleted", () -> accounts(uid).size() == 2 && accountList().getAdapter().getCount() == 2);
        // The chosen account stays c after a is deleted.
        assertEquals("(支付宝)c@example.com", text(tx, R.id.automatic_get_cardtext));
        withdraw(tx, "50", "pw1234");
        waitUntil("withdrawn", tx::isFinishing);
        // The withdrawal must record c's id, not the id of whichever account now sits at c's old
        // position.
        assertEquals(chosen, withdrawals(uid).get(0).getAsJsonObject().get("account_id").getAsString());
    }

    /** The chosen account deleted, then one added: the list reloads with the new one shown and chosen. */
    @Test
    public void accountAddedAfterDeletingTheChosenOneIsUsed() {
        String uid = loginAs("13900140046", "pw1234");
        TixianActivity tx = withdrawScreen(uid, "a");
        tx.findViewById(R.id.automatic_get_cardtext).performClick();
        // Deletes the only account, which is also the chosen one.
        deleteAccount(0);
        // With no accounts left, the chosen-account text empties.
        waitUntil("deleted", () -> accounts(uid).size() == 0 && "".equals(text(tx, R.id.automatic_get_cardtext)));
        addAlipay(tx, "张三", "new@example.com");
        waitUntil("new account shown", () -> "(支付宝)new@example.com".equals(text(tx, R.id.automatic_get_cardtext)));
        withdraw(tx, "50", "pw1234");
        waitUntil("withdrawn", tx::isFinishing);
        // The withdrawal must go to the newly added account, now the only one.
        assertEquals(accounts(uid).get(0).getAsJsonObject().get("id").getAsString(),
                withdrawals(uid).get(0).getAsJsonObject().get("account_id").getAsString());
    }

    // ------------------------------------------------------------------ helpers

    /** A recharge paid outside the app (the test confirms the payment). */
    static void recharge(String uid, String money) {
        // The order number in the recharge reply is confirmed as paid.
        server.confirmOutsidePayment(data(post(Constants.Chongzhi, "user_id", uid, "money", money))
                .get("order_no").getAsString());
    }

    /** 300 in the wallet, Alipay accounts <name>@example.com, the withdraw screen as the wallet opens it. */
    static TixianActivity withdrawScreen(String uid, String... names) {
        // The 300 recharged matches the remainingmoney extra the screen is started with.
        recharge(uid, "300");
        for (String a : names) {
            // Type 1 adds Alipay accounts, each named after its argument.
            post(Constants.addAccount, "user_id", uid, "type", "1", "buyer_email", a + "@example.com", "card_name", "张三");
        }
        TixianActivity tx = start(TixianActivity.class, new Intent().putExtra("remainingmoney", "300.00"));
        // Needs at least one name; waits until the first account added is shown as the chosen one.
        waitUntil("accounts", () -> ("(支付宝)" + names[0] + "@example.com").equals(text(tx, R.id.automatic_get_cardtext)));
        return tx;
    }

    static JsonArray accounts(String uid) {
        return data(post(Constants.Get_User_Account, "user_id", uid)).getAsJsonArray("lists");
    }

    static JsonArray withdrawals(String uid) {
        // Withdrawals come from the stub server's own record rather than an app call, parsed as a
        // JSON array.
        return JsonParser.parseString(server.withdrawalsOf(uid)).getAsJsonArray();
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The account list of the withdraw screen's popup. */
    static ListView accountList() {
        // The popup's list is looked up by id inside its content view.
        return (ListView) latestPopup().getContentView().findViewById(R.id.item_card_listview_listview);
    }

    /** 添加 → 支付宝 → the add screen filled and confirmed, its result handed back. */
    static void addAlipay(TixianActivity tx, String name, String account) {
        // The title's more button opens a popup whose item 0 is Alipay.
        tx.findViewById(R.id.title_more_tv).performClick();
        ((ListView) latestPopup().getContentView()).performItemClick(null, 0, 0);
        AddBankCardActivity add = next(tx, AddBankCardActivity.class);
        assertEquals("添加支付宝", text(add, R.id.title_name));
        ((EditText) add.findViewById(R.id.addbankcard_edtext_zfbname)).setText(name);
        ((EditText) add.findViewById(R.id.addbankcard_edtext_zfbcard)).setText(account);
        add.findViewById(R.id.addbankcard_text_ok).performClick();
        // Waits for the add screen to finish before handing its result back, so the withdraw
        // screen reloads its accounts.
        waitUntil("account added", add::isFinishing);
        backTo(tx, add);
    }

    /** The delete icon of a row in the account popup, then 确认. */
    static void deleteAccount(int row) {
        ListView list = accountList();
        // Builds the row fresh from the adapter; its delete icon still acts on that row's account.
        View item = list.getAdapter().getView(row, null, list);
        item.findViewById(R.id.item_card_image_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_chongzhi_ok).performClick();
    }

    static void withdraw(TixianActivity tx, String amount, String password) {
        ((EditText) tx.findViewById(R.id.recharge_input)).setText(amount);
        tx.findViewById(R.id.tv_tixian_btn).performClick();
        // The password prompt is the latest AlertDialog, and its positive button sends the
        // withdrawal.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dialog_get_password)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
