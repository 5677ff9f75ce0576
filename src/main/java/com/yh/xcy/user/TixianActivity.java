/*
 * Withdraws wallet money to one of the user's bound accounts. initViews wires the title bar,
 * amount field and an account popup, and initData starts getUserPayAccount and shows the balance
 * passed in the launching Intent. The fetched accounts fill listData, which the popup's
 * CardListAdapter, setValue, submit and delete all read; the field position is the index of the
 * chosen entry, and -1 means none is chosen. The withdraw button opens a password dialog whose
 * confirm calls submit. Deleting a row goes through initDialog and delete, which shift position
 * and listData only after the server confirms, and adding an account starts AddBankCardActivity
 * and reloads the list when it returns RESULT_OK.
 */
package com.yh.xcy.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lzy.okhttputils.https.IhttpRequest;
import com.yh.xcy.R;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.QbTxAccountBean;
import com.yh.xcy.bean.SignBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.widget.AbstractSpinerAdapter;
import com.yh.xcy.customview.widget.SpinerPopWindow;
import com.yh.xcy.dialog.DefaultDialog;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.Tools;
import com.yh.xcy.utils.UserInfoTool;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现界面
 *
 */
public class TixianActivity extends BaseActivity {
    /**
     * recharge_input holds the amount to withdraw; its text decides whether tv_tixian_btn is
     * enabled, through the TextWatcher set in initViews.
     */
    EditText recharge_input, hang_input_card;
    LinearLayout ll_tixian_money;
    TextView tv_tixian_btn;
    TextView tv_tixian_hang_input_card;
    Spinner automatic_get_card;
    TextView tv_tixian_money;

    /**
     * remainingMoney is the balance string from the Intent, with a ".00" tail cut off; inputMoney
     * is only filled when the balance row is tapped.
     */
    String inputMoney = "";
    String remainingMoney = "";

    /**
     * Toggled by tv_tixian_hang_input_card; true shows the hand-typed card field and hides the
     * spinner.
     */
    private boolean isHand = false;
    private String TAG = "TixianActivity";
    /**
     * Accounts returned by the server, in server order; the popup rows, setValue, submit and
     * delete all index into this list, so its indices must match the popup rows.
     */
    ArrayList<QbTxAccountBean.DataBean.ListsBean> listData = new ArrayList<QbTxAccountBean.DataBean.ListsBean>();
    /**
     * Labels built by setAdapter from listData, in the same order, for the automatic_get_card
     * spinner.
     */
    private List<String> spinnerData = new ArrayList<String>();
    private ListView popupWindowListView;
    private PopupWindow popupWindow;
    private CardListAdapter cardListAdapter;
    public static final String TYPE = "type";
    private ArrayAdapter spinnerAdapter;
    private TextView textViewMore;
    private SpinerPopWindow mSpinerPopWindow;
    /**
     * Request code used when starting AddBankCardActivity; onActivityResult matches it to reload
     * the account list.
     */
    public static final int addZhRequestCode = 1234;
    private DefaultDialog defaultDialog;
    /**
     * Index of the chosen account in listData; set by popup clicks and by the load callback,
     * shifted or set to -1 by delete.
     */
    private int position = 0;
    /**
     * Account type code picked in the addAccount dialog: spinner item 0 gives 1 and item 1 gives
     * 2, matching the "1"/"2" type strings used elsewhere.
     */
    private int diologPosition = 1;
    private String accountType = "";
    private String accountNumber = "";
    /**
     * Login password typed in the inputPassword dialog; submit sends it with the withdrawal
     * request.
     */
    private String password = "";
    private RelativeLayout tixian_layout_khh;
    private TextView fukuan_text_khh;
    private TextView automatic_get_cardtext;
    private LinearLayout tixian_layout_info;
    private TextView fukuan_text_gsmc;

    /**
     * 初始化View
     */
    @Override
    protected void initViews() {
        // The layout must be set before any findViewById or getId call below, or those lookups
        // return nothing.
        setContentView(R.layout.activity_tixian);
        TextView textview = (TextView) findViewById(R.id.title_name);
        textview.setText("我的钱包");
        textViewMore = (TextView) getId(R.id.title_more_tv);
        textViewMore.setText("添加");
        // The title's right-hand text acts as the add-account button; allClick handles it under
        // title_more_tv.
        textViewMore.setOnClickListener(this);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recharge_input = (EditText) findViewById(R.id.recharge_input);
        hang_input_card = (EditText) findViewById(R.id.hang_input_card);
        tv_tixian_money = (TextView) findViewById(R.id.tv_tixian_money);
        tv_tixian_btn = (TextView) findViewById(R.id.tv_tixian_btn);
        tv_tixian_hang_input_card = (TextView) findViewById(R.id.tv_tixian_hang_input_card);
        automatic_get_card = (Spinner) findViewById(R.id.automatic_get_card2);
        ll_tixian_money = (LinearLayout) findViewById(R.id.ll_tixian_money);
        tixian_layout_khh = (RelativeLayout) getId(R.id.tixian_layout_khh);
        fukuan_text_khh = (TextView) getId(R.id.fukuan_text_khh);
        automatic_get_cardtext = (TextView) getId(R.id.automatic_get_cardtext);
        tixian_layout_info = (LinearLayout) getId(R.id.tixian_layout_info);
        // The account info panel stays hidden until getUserPayAccount gets a non-empty list back.
        tixian_layout_info.setVisibility(View.GONE);
        fukuan_text_gsmc = (TextView) getId(R.id.fukuan_text_gsmc);
        automatic_get_cardtext.setOnClickListener(this);
        findViewById(R.id.btn_0).setOnClickListener(this);
        findViewById(R.id.btn_1).setOnClickListener(this);
        findViewById(R.id.btn_2).setOnClickListener(this);
        findViewById(R.id.btn_3).setOnClickListener(this);
        findViewById(R.id.btn_4).setOnClickListener(this);
        findViewById(R.id.btn_5).setOnClickListener(this);
        findViewById(R.id.btn_6).setOnClickListener(this);
        findViewById(R.id.btn_7).setOnClickListener(this);
        findViewById(R.id.btn_8).setOnClickListener(this);
        findViewById(R.id.btn_9).setOnClickListener(this);
        findViewById(R.id.btn_t).setOnClickListener(this);
        findViewById(R.id.btn_d).setOnClickListener(this);
        findViewById(R.id.ll_tixian_money).setOnClickListener(this);
        findViewById(R.id.tv_tixian_btn).setOnClickListener(this);
        findViewById(R.id.tv_tixian_hang_input_card).setOnClickListener(this);
        findViewById(R.id.tixian_add_account).setOnClickListener(this);
        // Keeps the withdraw button in step with the amount field after every edit.
        recharge_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means an amount of only spaces, such as "  ", counts as empty: the
                // button stays disabled with the shallow red background.
                String inputMoney = recharge_input.getText().toString().trim();
                if (inputMoney.length() > 0) {
                    tv_tixian_btn.setEnabled(true);
                    tv_tixian_btn.setBackgroundResource(R.color.text_red);
                } else {
                    tv_tixian_btn.setEnabled(false);
                    tv_tixian_btn.setBackgroundResource(R.color.shallow_red);
                }
            }
        });
        // itemView builds the popup and creates cardListAdapter, which the network callback later
        // calls notifyDataSetChanged on, so it has to run before any account response arrives.
        itemView();
    }

    /**
     * Builds the account popup once. A row click stores its index in position, refreshes the
     * labels through setValue and dismisses the popup; dismissal then restores the window alpha
     * through poponDismissListener.
     */
    private void itemView() {
        popupWindow = new PopupWindow();
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(this).inflate(R.layout.item_card_listview, null);
        popupWindowListView = (ListView) view.findViewById(R.id.item_card_listview_listview);
        popupWindowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click's own position parameter shadows the field, so the field is reached
                // through TixianActivity.this.
                TixianActivity.this.position = position;
                setValue(position);
                popupWindow.dismiss();
            }
        });
        popupWindow.setContentView(view);
        setSpinnerAdapter();
        // Lets a touch outside the popup close it, which also fires the dismiss listener and
        // undims the screen.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new poponDismissListener());
    }

    /**
     * Fills the chosen-account views from listData at the given index. Type "1" hides the
     * bank-branch row; type "2" shows it and fills it with card_address. Any other type leaves
     * every view as it was.
     */
    private void setValue(int position) {
        if (listData.get(position).getType().equals("1")) {
            tixian_layout_khh.setVisibility(View.GONE);
            automatic_get_cardtext.setText("(" + "支付宝" + ")" + listData.get(position).getBuyer_email());
            fukuan_text_gsmc.setText(listData.get(position).getCard_name());
        } else if (listData.get(position).getType().equals("2")) {
            tixian_layout_khh.setVisibility(View.VISIBLE);
            fukuan_text_gsmc.setText(listData.get(position).getCard_name());
            automatic_get_cardtext.setText("(" + "银行卡" + ")" + listData.get(position).getBuyer_email());
            fukuan_text_khh.setText(listData.get(position).getCard_address());
        }
    }

    /**
     * Drops the popup below the account label and dims the window to 70% opacity;
     * poponDismissListener sets it back to 1.
     */
    private void showPopupWindow() {
        popupWindow.showAsDropDown(automatic_get_cardtext);
        backgroundAlpha(0.7f);
    }

    /**
     * Changes the alpha of the whole activity window through its layout attributes, not just one
     * view.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // The account request is asynchronous, so the list arrives later, while the balance below
        // is shown right away.
        getUserPayAccount();
        // The launching Intent must carry extras here; a missing "remainingmoney" key falls back
        // to "0".
        remainingMoney = getIntent().getExtras().getString("remainingmoney", "0").toString().trim();
        if (!remainingMoney.equals("")) {
            // Cuts from the first ".00" on, so "125.00" shows as "125" while "12.50" is left
            // unchanged.
            if (remainingMoney.contains(".00")) {
                remainingMoney = remainingMoney.substring(0, remainingMoney.indexOf(".00"));
            }
            tv_tixian_money.setText(remainingMoney);
        }
    }

    /**
     * 处理逻辑
     */
    @Override
    protected void process() {

    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    protected void allClick(View view) {
        switch (view.getId()) {
            // Offers the two account kinds to add; showSpinWindow turns the picked item into the
            // TYPE extra for AddBankCardActivity.
            case R.id.title_more_tv:
                ArrayList<String> list = new ArrayList<String>();
                list.add("支付宝");
                list.add("银行卡");
                showSpinWindow(list);
                break;
            case R.id.automatic_get_cardtext:
                // The popup opens only when at least one account has loaded; otherwise a toast
                // says there is no account.
                if (listData.size() > 0)
                    showPopupWindow();
                else
                    DisplayToast("您还没有账户");
                break;
            case R.id.tv_tixian_hang_input_card:
                // Each tap flips between the spinner and the hand-typed card field; switching back
                // clears any typed card number.
                isHand = !isHand;
                if (isHand) {
                    automatic_get_card.setVisibility(View.GONE);
                    hang_input_card.setVisibility(View.VISIBLE);
                    tv_tixian_hang_input_card.setText(getResources().getString(R.string.automatic_get_card));
                } else {
                    automatic_get_card.setVisibility(View.VISIBLE);
                    hang_input_card.setVisibility(View.GONE);
                    hang_input_card.setText("");
                    tv_tixian_hang_input_card.setText(getResources().getString(R.string.hand_input_card));
                }
                break;
            case R.id.ll_tixian_money:
                // Tapping the balance row fills the amount with the whole balance and puts the
                // cursor at its end; for a balance "125" the text becomes "125" with the selection
                // at 3.
                inputMoney = "";
                inputMoney = remainingMoney;
                recharge_input.setText(inputMoney);
                recharge_input.setSelection(inputMoney.length());
                break;
            case R.id.tv_tixian_btn:
                // -1 is the state left after the chosen account was deleted; the password dialog
                // opens only when a selection exists and the list is not empty.
                if (position == -1) {
                    DisplayToast("请选择提现账户");
                } else {
                    if (listData.size() > 0)
                        inputPassword();
                }
                break;
        }
    }

    private AlertDialog Dialog;
    private AlertDialog Dialog1;

    /**
     * Asks for the login password; its confirm button stores the trimmed text in password and then
     * calls submit, so submit always sees the just-typed value.
     */
    private void inputPassword() {
        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.dialog_input_password, null);
        Dialog1 = new AlertDialog.Builder(this)
                .setTitle("请输入登录密码")
                .setView(textEntryView)
                .setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                EditText dialog_get_account_number = (EditText) textEntryView.findViewById(R.id.dialog_get_password);
                                password = dialog_get_account_number.getText().toString().trim();
                                submit();
                            }
                        })
                .setNegativeButton("取消", null)
                .create();
        Dialog1.show();
    }

    /**
     * Dialog with a type spinner and an account-number field; the spinner listener maps item 0 to
     * type 1 and item 1 to type 2 in diologPosition, and the confirm stores the trimmed number in
     * accountNumber.
     */
    private void addAccount() {
        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.dialog_add_account, null);
        Spinner dialog_get_account_name = (Spinner) textEntryView.findViewById(R.id.dialog_get_account_name);
        dialog_get_account_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        diologPosition = 1;
                        break;
                    case 1:
                        diologPosition = 2;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        Dialog = new AlertDialog.Builder(this)
                .setView(textEntryView)
                .setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                EditText dialog_get_account_number = (EditText) textEntryView.findViewById(R.id.dialog_get_account_number);
                                accountNumber = dialog_get_account_number.getText().toString().trim();
                                Loger.i(TAG, "" + diologPosition);
                            }
                        })
                .setNegativeButton("取消", null)
                .create();
        Dialog.show();
    }

    /**
     * 用户绑定支付账户查询
     */
    public void getUserPayAccount() {
        RequestParams params = new RequestParams();
        params.put("user_id", new UserInfoTool(this).getUserId());
        String url = Constants.Get_User_Account;
        Loger.i(TAG + "&POST", "params     " + params.toString()
                + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject jsonObject = new JSONObject(responseStr);
                    JSONObject datajsonObject = jsonObject.getJSONObject("data");
                    String code = datajsonObject.getString("code");
                    String message = datajsonObject.getString("message");
                    if (code.equals("500")) { // 获取成功
                        QbTxAccountBean bean = new Gson().fromJson(responseStr, QbTxAccountBean.class);
                        List<QbTxAccountBean.DataBean.ListsBean> list = bean.getData().getLists();
                        // An empty list leaves listData, the chosen account and the info panel
                        // exactly as they were.
                        if (list.size() != 0) {
                            tixian_layout_info.setVisibility(View.VISIBLE);
                            // Clearing first means a reload after adding an account replaces the
                            // list instead of appending duplicates.
                            listData.clear();
                            for (QbTxAccountBean.DataBean.ListsBean item : list) {
                                listData.add(item);
                            }
                            if (listData.size() > 0) {
                                // the label and the chosen index both go to the first account
                                position = 0;
                                setValue(0);
                            }
                            // A fresh adapter is attached over the refilled list before notifying,
                            // so the popup shows the new rows.
                            setSpinnerAdapter();
                            cardListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Any code other than "500" hides the account info panel.
                        tixian_layout_info.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // A body that is not the expected JSON is only logged; the screen keeps its
                    // current state.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // The raw body is logged only for status 0.
                if(statusCode==0){
                    if(responseBody!=null){
                        Loger.e(TAG, "responseBody    " +new String( responseBody));
                    }

                }
                Loger.e(TAG, "statusCode    " + statusCode);
                Loger.e(TAG, "error    " + error.getMessage());
            }
        });
    }

    /**
     * Creates a new CardListAdapter over listData and attaches it to the popup ListView, replacing
     * cardListAdapter on every call.
     */
    private void setSpinnerAdapter() {
        cardListAdapter = new CardListAdapter();
        popupWindowListView.setAdapter(cardListAdapter);
    }

    /**
     * Reads listData directly rather than a copy, so any change to the list shows after
     * notifyDataSetChanged or after a new adapter is attached.
     */
    class CardListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(TixianActivity.this).inflate(R.layout.item_card_list, null);
            }
            // A recycled row is filled again, so its label and delete index are this row's.
            TextView textViewName = (TextView) convertView.findViewById(R.id.item_card_text_name);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.item_card_image_delete);
            // Row labels use the same "(kind)number" form as setValue; a type other than "1" or
            // "2" leaves a recycled row's old text.
            if (listData.get(position).getType().equals("1")) {//支付宝
                textViewName.setText("(" + "支付宝" + ")" + listData.get(position).getBuyer_email());
            } else if (listData.get(position).getType().equals("2")) {//银行卡
                textViewName.setText("(" + "银行卡" + ")" + listData.get(position).getBuyer_email());
            }
            // Rows flagged select hide their delete icon, so those accounts cannot be deleted from
            // the popup.
            if (listData.get(position).isSelect()) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
            }
            // The icon passes this row's index to initDialog, which carries it through to delete.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initDialog(position);
                }
            });
            return convertView;
        }
    }

    /**
     * Rebuilds the spinner labels from listData. accountType keeps its last value when a type is
     * neither "1" nor "2", so types "1" then "3" give both labels the same kind.
     */
    private void setAdapter() {
        if (spinnerData.size() != 0) {
            spinnerData.clear();
        }
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getType().equals("1")) {//支付宝
                accountType = "支付宝";
            } else if (listData.get(i).getType().equals("2")) {//银行卡
                accountType = "银行卡";
            }
            spinnerData.add("(" + accountType + ")" + listData.get(i).getBuyer_email());
        }
        spinnerAdapter = new ArrayAdapter<String>(this,
                R.layout.support_simple_spinner_dropdown_item, spinnerData);
        automatic_get_card.setAdapter(spinnerAdapter);
    }

    /**
     * 展开选择添加账户
     *
     * @param data
     */
    private void showSpinWindow(ArrayList<String> data) {
        mSpinerPopWindow = new SpinerPopWindow(this);
        mSpinerPopWindow.refreshData(data, 0);
        mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {

            @Override
            public void onItemClick(int pos) {
                if (pos == 0) {
                    Intent intent = new Intent(TixianActivity.this, AddBankCardActivity.class);
                    intent.putExtra(TYPE, 1);
                    startActivityForResult(intent, addZhRequestCode);
                } else if (pos == 1) {
                    Intent intent = new Intent(TixianActivity.this, AddBankCardActivity.class);
                    intent.putExtra(TYPE, 2);
                    startActivityForResult(intent, addZhRequestCode);
                }
            }
        });
        Loger.e("", "showSpinWindow");
        // The menu is fixed at 70 by 80 dp, converted to pixels for this screen.
        mSpinerPopWindow.setWidth(Tools.dp2px(this, 70));
        mSpinerPopWindow.setHeight(Tools.dp2px(this, 80));
        mSpinerPopWindow.showAsDropDown(textViewMore);
    }

    /**
     * 删除
     *
     * @param position
     */
    private void initDialog(final int position) {
        defaultDialog = new DefaultDialog(this, R.layout.dialog_chongzhi);
        defaultDialog.setId(position);
        TextView textViewTitle = (TextView) defaultDialog.findViewById(R.id.dialog_chongzhi_title);
        TextView textViewCancel = (TextView) defaultDialog.findViewById(R.id.dialog_chongzhi_cancle);
        TextView textViewOk = (TextView) defaultDialog.findViewById(R.id.dialog_chongzhi_ok);
        textViewTitle.setText("删除后无法恢复确认删除？");
        textViewCancel.setText("取消");
        textViewOk.setText("确认");
        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //取消删除
                defaultDialog.cancel();
            }
        });
        textViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //确认删除
                defaultDialog.cancel();
                // Sends the account's server id for the request and the list index so the callback
                // can update listData and position.
                delete(listData.get(defaultDialog.getId()).getId(), defaultDialog.getId());
            }
        });
        defaultDialog.show();
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Undims the window whenever the account popup closes, by any route.
            backgroundAlpha(1f);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open account popup and consumes the key; only when no popup is
        // showing does it go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only a RESULT_OK return from the add-account screen triggers a reload; a cancelled add
        // leaves the list as it is.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case addZhRequestCode: //添加账户返回
                    getUserPayAccount();
                    break;
            }
        }
    }

    public void submit() {
        // Reads the amount and the chosen account's number and type from listData at position.
        String money = recharge_input.getText().toString().trim();
        String card = listData.get(position).getBuyer_email();
        String card_type = listData.get(position).getType();
        if (position == -1) {
            DisplayToast("请选择提现账户");
        } else if (money != null && !money.equals("")) {
            if (card != null && !card.equals("")) {
                if (card_type != null && !card_type.equals("")) {

                    // The progress HUD is shown before the post and dismissed in both the success
                    // and the failure callbacks.
                    final SVProgressHUD mDialog = new SVProgressHUD(this);

                    RequestParams params = new RequestParams();
                    params.put("user_id", new UserInfoTool(this).getUserId());
                    params.put("money", money);
                    // The server identifies the target account by its id, not by the card number
                    // read above.
                    params.put("id", listData.get(position).getId());
                    params.put("password", password);
                    mDialog.showWithStatus("请稍后...");
                    String url = Constants.Apply_for_withdrawal;
                    // params hold the password, so only the url is logged
                    Loger.i(TAG + "&POST", "url     " + url);
                    AsyncHttpClient client = new AsyncHttpClient();
                    client.post(url, params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            try {
                                String responseStr = new String(responseBody);
                                Loger.i(TAG, "responseBody  " + responseStr);
                                JSONObject jsonObject = new JSONObject(responseStr);
                                JSONObject datajsonObject = jsonObject.getJSONObject("data");
                                String code = datajsonObject.getString("code");
                                String message = datajsonObject.getString("message");
                                // On "500" the server message is shown, result code 1 is set for
                                // the calling screen and this screen closes; any other code shows
                                // the server message and stays open.
                                if (code.equals("500")) { // 提现成功
                                    Toast.makeText(
                                            getApplicationContext(),
                                            message,
                                            Toast.LENGTH_SHORT).show();
                                    setResult(1);
                                    finish();
                                } else {
                                    Toast.makeText(
                                            getApplicationContext(),
                                            message,
                                            Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                mDialog.dismiss();
                            }
                            mDialog.dismiss();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            // The HUD is closed first; a toast is shown only for status 0, and
                            // every failure is logged.
                            mDialog.dismiss();
                            if (statusCode == 0) {
                                Toast.makeText(getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
                            }
                            Loger.e(TAG, "statusCode    " + statusCode);
                            Loger.e(TAG, "error    " + error.getMessage());
                        }
                    });
                }
            }
        }
    }

    /**
     * POSTs the delete for one account through Tools.sendPostAsk, passing the list index along as
     * its last argument. The callback changes listData and position only when the server answers
     * 200 with code "500".
     */
    private void delete(String id, int position) {

        RequestParams requestParams = new RequestParams();
        requestParams.put("user_id", PrefUtils.getUserId());
        requestParams.put("id", id);
        Tools.sendPostAsk(Constants.del_card, requestParams, new IhttpRequest() {

            @Override
            public void onHttpRequestCallback(String url, int responseCode,
                                              String response, int postions) throws Exception {

                // Any response code other than 200 shows the generic delete-failed message and
                // changes nothing.
                if (responseCode == 200) {
                    Log.d(TAG, "response=" + response);
                    SignBean signBean = new Gson().fromJson(response, SignBean.class);
                    if (signBean.getData().getCode().equals("500")) {
                        DisplayToast(signBean.getData().getMessage());
                        // With position 3, deleting index 3 sets it to -1 and clears the label,
                        // deleting index 1 moves it to 2, and deleting index 5 leaves it at 3.
                        if (TixianActivity.this.position == position) {
                            TixianActivity.this.position = -1;
                            TixianActivity.this.automatic_get_cardtext.setText("");
                        } else if (TixianActivity.this.position > position) {
                            // a row above the chosen one goes: the chosen one moves up with it
                            TixianActivity.this.position--;
                        }
                        // The row removed is the postions index handed back to this callback.
                        listData.remove(postions);
                        // A fresh adapter is attached so the popup drops the removed row.
                        setSpinnerAdapter();
                        cardListAdapter.notifyDataSetChanged();
                    } else {
                        // A code other than "500" shows the server's message and leaves the list
                        // unchanged.
                        DisplayToast(signBean.getData().getMessage());
                    }
                } else {
                    DisplayToast("网络出现问题删除失败");
                }
            }
        }, position);
    }
}
