/*
 * Shows the signed-in user's orders in five tabs, each sent to the server as a status from 0 to 4
 * and each with its own page number, append flag and cached list. A tab tap, the launch intent's
 * "type" extra, a pull gesture or a return from a detail screen sets states and currentPos and
 * calls getData, which requests one page of 15 orders. onHttpRequestCallback parses the reply with
 * Gson and hands it to orderIndex, which appends to or replaces that tab's cache and copies it
 * into listData, the one list the adapter displays. The isRefurbish flag is closed before most
 * loads and reopened when a reply for the current tab is handled, so pulls cannot stack requests.
 * Picked images are routed to a registered UpdateImage listener.
 */
package com.yh.xcy.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.okhttputils.https.IhttpRequest;
import com.yh.xcy.R;
import com.yh.xcy.adapter.CommonAdapter;
import com.yh.xcy.adapter.OrderAllAdapter;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.OrderInfo;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.MyListView;
import com.yh.xcy.customview.PullToRefreshView;
import com.yh.xcy.listener.OrderLitener;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.Tools;
import com.yh.xcy.utils.UserInfoTool;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <strong>描述：</strong>订单页 <br>
 */
public class OrderActivity extends BaseActivity implements IhttpRequest, OrderLitener.OnCompleteLitener {

    String TAG = "OrderActivity";
    int curposttion = R.id.carorder_ll1;
    LinearLayout carorder_ll1, carorder_ll2, carorder_ll3, carorder_ll4, carorder_ll5;
    View carorder_line1, carorder_line2, carorder_line3, carorder_line4, carorder_line5;
    PullToRefreshScrollView carorder_all_ptr;
    MyListView carorder_all_lv;
    OrderAllAdapter adapter_all;
    CommonAdapter<OrderInfo> adapter_notpay2;
    public SVProgressHUD mDialog;

    // 所有
    ArrayList<OrderInfo> listData_all = new ArrayList<>();
    // 待付款
    ArrayList<OrderInfo> listData_payment = new ArrayList<>();
    // 待发货
    ArrayList<OrderInfo> listData_send = new ArrayList<>();
    // 待收货
    ArrayList<OrderInfo> listData_receive = new ArrayList<>();
    // 已评价
    ArrayList<OrderInfo> listData_evaluate = new ArrayList<>();
    // 数据
    ArrayList<OrderInfo> listData = new ArrayList<>();
    // 有选择进入的页面，就跟着选中
    String from = "";

    // 上啦自动加载列表页
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_order);
        ((TextView) findViewById(R.id.title_name)).setText("我的订单");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDialog = new SVProgressHUD(this);
        carorder_ll1 = (LinearLayout) findViewById(R.id.carorder_ll1);
        carorder_ll2 = (LinearLayout) findViewById(R.id.carorder_ll2);
        carorder_ll3 = (LinearLayout) findViewById(R.id.carorder_ll3);
        carorder_ll4 = (LinearLayout) findViewById(R.id.carorder_ll4);
        carorder_ll5 = (LinearLayout) findViewById(R.id.carorder_ll5);
        order_error_layout = (RelativeLayout) getId(R.id.order_error_layout);
        carorder_ll1.setOnClickListener(this);
        carorder_ll2.setOnClickListener(this);
        carorder_ll3.setOnClickListener(this);
        carorder_ll4.setOnClickListener(this);
        carorder_ll5.setOnClickListener(this);

        carorder_line1 = findViewById(R.id.carorder_line1);
        carorder_line2 = findViewById(R.id.carorder_line2);
        carorder_line3 = findViewById(R.id.carorder_line3);
        carorder_line4 = findViewById(R.id.carorder_line4);
        carorder_line5 = findViewById(R.id.carorder_line5);

        carorder_all_lv = (MyListView) findViewById(R.id.carorder_all_lv);
        // curView must point at the first tab's underline before setBackgroundC is called, because
        // that method clears the previous underline through curView and would dereference null
        // otherwise.
        curView = carorder_line1;
        text_top = (ImageView) findViewById(R.id.index_layout_text_top);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.wddd_pullToRefreshView);
        pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // Loads the next page of the current tab: the page counter is bumped and
                // loadingMore is set first, so getData keeps that page and orderIndex appends
                // instead of replacing. Example: page 1 shows 15 orders; a pull asks for page 2,
                // and if that comes back empty the callback drops the counter back to 1.
                if (isRefurbish) {
                    isRefurbish = false;
                    list_page[currentPos]++;
                    loadingMore[currentPos] = true;
                    getData();
                }
            }
        });

        pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // A header pull reloads page 1 of this tab and replaces the list with it.
                if (isRefurbish) {
                    isRefurbish = false;
                    getData();
                }
            }
        });


        // The jump-to-top image is made visible by the list's srollNextPage callback below;
        // tapping it scrolls the list back to the first row.
        text_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                carorder_all_lv.setSelection(0);
            }
        });

        carorder_all_lv.setIsDispose(false);
        carorder_all_lv.setScrollViewListener(new MyListView.ScrollViewListener() {
            @Override
            public void srollToTop() {

            }

            @Override
            public void srollToBottom() {
            }

            @Override
            public void srollNextPage() {
                text_top.setVisibility(View.VISIBLE);
            }
        });

        carorder_all_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent payedIntent = new Intent(OrderActivity.this, SellOrderDetailed.class);
                // position indexes listData, the same list the adapter shows, so the tapped row's
                // OrderInfo is passed on; coming back with PAYMENT_REQUESTCODE reloads the current
                // tab in onActivityResult.
                payedIntent.putExtra("ORDERINFO", listData.get(position));
                startActivityForResult(payedIntent, PAYMENT_REQUESTCODE);
            }
        });
    }

    @Override
    protected void initData() {
        usserInfoTool = new UserInfoTool(this);
        from = getIntent().getStringExtra("type");
        // A missing "type" extra becomes an empty string so the equals checks in setStates never
        // run on null; an empty or unknown value issues no load at start.
        from = from == null ? "" : from;
        // Every tab starts at page 1, so a first footer pull asks for page 2.
        initLoadPage();
        setStates(from);
        // The first call builds the adapter over listData; loads issued by setStates fill that
        // same listData through changeAdapter.
        setAdatper();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void process() {

    }

    @Override
    protected void allClick(View view) {
        // Each tab sets states and currentPos to the same index, moves the underline and calls
        // getData, which asks for page 1 whenever loadingMore for that tab is unset. The first
        // four tabs do this even while a load is pending; the fifth switches only when isRefurbish
        // is open, and closes the gate itself.
        switch (view.getId()) {
            case R.id.carorder_ll1:
                setBackgroundC(carorder_line1);
                states = 0;
                currentPos = 0;
                getData();
                break;
            case R.id.carorder_ll2:
                setBackgroundC(carorder_line2);
                states = 1;
                currentPos = 1;
                getData();
                break;
            case R.id.carorder_ll3:
                setBackgroundC(carorder_line3);
                states = 2;
                currentPos = 2;
                getData();
                break;
            case R.id.carorder_ll4:
                setBackgroundC(carorder_line4);
                states = 3;
                currentPos = 3;
                getData();
                break;
            case R.id.carorder_ll5:
                if (isRefurbish) {
                    isRefurbish = false;
                    setBackgroundC(carorder_line5);
                    states = 4;
                    currentPos = 4;
                    getData();
                }

                break;
        }
    }

    private void changeAdapter(List<OrderInfo> list) {
        // listData is the adapter's backing list, so it is refilled in place rather than replaced,
        // and the tab's cache itself is left untouched.
        listData.clear();
        listData.addAll(list);
        setAdatper();
    }

    public static final int EVALUATE_REQUESTCODE = 886;
    public static final int PAYMENT_REQUESTCODE = 887;
    /**
     * Request codes 4, 5, 6 and OrderAllAdapter.selectedSeeYundan mark image picks that
     * onActivityResult forwards to updateImage.
     */
    public static final int requestCode1 = 4;
    public static final int requestCode2 = 5;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image results arrive with ImagePicker.RESULT_CODE_ITEMS and are passed to updateImage
        // together with their request code.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (requestCode == requestCode1) {
                Object objectList = data.getSerializableExtra("extra_result_items");
                updateImage.onUpdateImae(requestCode, objectList);
            } else if (requestCode == requestCode2) {
                Object objectList = data.getSerializableExtra("extra_result_items");
                updateImage.onUpdateImae(requestCode, objectList);
            } else if (requestCode == 6) {
                if (data != null) {
                    Object objectList = data.getSerializableExtra("extra_result_items");
                    updateImage.onUpdateImae(requestCode, objectList);
                }
            } else if (OrderAllAdapter.selectedSeeYundan == requestCode) {
                if (data != null) {
                    Object objectList = data.getSerializableExtra("extra_result_items");
                    updateImage.onUpdateImae(requestCode, objectList);
                }
            }
        }
        // Coming back from the evaluate or order detail screens reloads the current tab whatever
        // the result code, without checking isRefurbish.
        if (requestCode == EVALUATE_REQUESTCODE || requestCode == PAYMENT_REQUESTCODE) {
            getData();
        }
    }

    /**
     * One slot per tab, indexed by currentPos: the page to request next, and whether the pending
     * request appends to the list instead of replacing it.
     */
    private int[] list_page = new int[5];
    private boolean[] loadingMore = new boolean[5];

    private void initLoadPage() {
        for (int i = 0; i < list_page.length; i++) {
            list_page[i] = 1;
        }
    }

    /**
     * states is the status sent to the server and currentPos the tab index; every code path that
     * sets them gives both the same value from 0 to 4.
     */
    private int pagesize = 15, states = 0, currentPos = 0;
    private ImageView text_top;
    private UpdateImage updateImage = null;

    // 清空所有列表数据
    public void updateAll() {
        // Empties the displayed list and every tab cache but neither notifies the adapter nor
        // resets pages; completeLitener follows it with getData.
        listData.clear();
        listData_payment.clear();
        listData_send.clear();
        listData_receive.clear();
        listData_evaluate.clear();
        listData_all.clear();
    }

    public void getData() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("user_id", usserInfoTool.getUserId());
        requestParams.put("status", states);
        // 不是上拉加载时从第一页重新加载
        if (!loadingMore[currentPos]) {
            list_page[currentPos] = 1;
        }
        requestParams.put("page", list_page[currentPos]);
        requestParams.put("pagesize", pagesize);
        String url = Constants.My_orders;
        Loger.e(TAG, "params     " + requestParams.toString() + "\n" + url);
        // currentPos goes along with the request, and the callback compares its postions argument
        // against currentPos to spot replies for a tab the user has since left.
        Tools.sendGetAsk(url, requestParams, this, currentPos);

    }


    //背景颜色
    private void setBackgroundC(View v) {
        // The old underline is cleared through curView before the new one is painted, so the
        // previous tab's mark is removed.
        curView.setBackgroundResource(R.color.transparent);
        v.setBackgroundResource(R.color.text_black);
        curView = v;
    }

    View curView;

    // 处理订单列表请求结果
    @Override
    public synchronized void onHttpRequestCallback(String url, int flag, String responseBody, int postions) {
        // Both refresh indicators are stopped first, whatever the outcome or tab.
        if (pullToRefreshView != null) {
            pullToRefreshView.onFooterRefreshComplete();
            pullToRefreshView.onHeaderRefreshComplete();
        }
        // A response for a tab that is no longer selected is dropped, and an append it carried is
        // undone.
        if (postions != currentPos) {
            // Example: the user pulls for page 3 of tab 1 and then taps tab 2; the tab-1 reply
            // arrives, its page goes back to 2 and loadingMore is cleared. isRefurbish is not
            // reopened on this path.
            if (loadingMore[postions])
                list_page[postions]--;
            loadingMore[postions] = false;
            return;
        }
        // A fresh load empties the visible list before parsing, so an empty or failed reply leaves
        // nothing stale behind the error layout; an append keeps the rows already shown.
        if (!loadingMore[postions]) {
            listData.clear();
            adapter_all.notifyDataSetChanged();
        }
        if (flag == 200) {
            if (flag != 200) {
                isRefurbish = true;
                return;
            }
            try {
                Loger.i("tools", "responseBody  " + responseBody);
                JSONObject object = new JSONObject(responseBody);
                JSONObject data = object.getJSONObject("data");
                String code = data.getString("code");
                String message = data.getString("message");
                // The reply's data object carries code, message and orders; only code "500" leads
                // to parsing the orders.
                if (code.equals("500")) {
                    // The TypeToken supplies the generic List<OrderInfo> type, which a plain class
                    // literal cannot express to Gson.
                    Type listType = new TypeToken<List<OrderInfo>>() {
                    }.getType();
                    Gson gson = new Gson();
                    List<OrderInfo> orderInfoList = gson.fromJson(data.getString("orders"), listType);
                    if (orderInfoList != null && orderInfoList.size() > 0) {
                        order_error_layout.setVisibility(View.GONE);
                        orderIndex(orderInfoList, postions);
                    } else {
                        // An empty page on an append means the end of the list: the counter is
                        // undone and a toast is shown; on a fresh load the error layout is shown
                        // instead.
                        if (loadingMore[postions]) {
                            list_page[postions]--;
                            Toast.makeText(OrderActivity.this, getString(R.string.no_more_order), Toast.LENGTH_SHORT).show();
                        } else
                            order_error_layout.setVisibility(View.VISIBLE);
                        loadingMore[postions] = false;
                    }
                } else {
                    // Any other code takes the same rollback as an empty page, but without the
                    // toast.
                    if (loadingMore[postions])
                        list_page[postions]--;
                    else
                        order_error_layout.setVisibility(View.VISIBLE);
                    loadingMore[postions] = false;
                }
                // The gate reopens after every reply that parsed, with or without orders.
                isRefurbish = true;

            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON is handled like a non-"500" code.
                if (loadingMore[postions])
                    list_page[postions]--;
                else {
                    order_error_layout.setVisibility(View.VISIBLE);
                }
                loadingMore[postions] = false;
                isRefurbish = true;
            }
        } else {
            // A non-200 status rolls back an append but does not show the error layout, so a
            // failed fresh load leaves just an empty list.
            if (loadingMore[postions])
                list_page[postions]--;
            loadingMore[postions] = false;
            isRefurbish = true;
        }
    }

    private void setAdatper() {
        // The adapter is created once over listData; later calls only tell it the list changed.
        if (adapter_all == null) {
            adapter_all = new OrderAllAdapter(this, listData);
            carorder_all_lv.setAdapter(adapter_all);
        } else {
            adapter_all.notifyDataSetChanged();
        }
    }

    /**
     * 按标签页更新订单列表
     *
     * @param orderInfoList
     * @param postions
     */
    private void orderIndex(List<OrderInfo> orderInfoList, int postions) {
        // Each case appends on a pull-up or replaces on a fresh load, clears loadingMore, then
        // copies that tab's cache into listData. Example: tab 1 holds 15 orders from page 1, page
        // 2 adds 15 more, so listData_payment and listData both hold 30. A position outside 0 to 4
        // changes nothing and leaves loadingMore set.
        switch (postions) {
            case 0:
                if (loadingMore[postions]) {
                    loadingMore[postions] = false;
                    listData_all.addAll(orderInfoList);
                    changeAdapter(listData_all);
                } else {
                    listData_all.clear();
                    listData_all.addAll(orderInfoList);
                    changeAdapter(listData_all);
                }
                break;
            case 1://待付款
                if (loadingMore[postions]) {
                    loadingMore[postions] = false;
                    listData_payment.addAll(orderInfoList);
                    changeAdapter(listData_payment);
                } else {
                    listData_payment.clear();
                    listData_payment.addAll(orderInfoList);
                    changeAdapter(listData_payment);
                }
                break;
            case 2://待发货
                if (loadingMore[postions]) {
                    loadingMore[postions] = false;
                    listData_send.addAll(orderInfoList);
                    changeAdapter(listData_send);
                } else {
                    listData_send.clear();
                    listData_send.addAll(orderInfoList);
                    changeAdapter(listData_send);
                }
                break;
            case 3://待收货
                if (loadingMore[postions]) {
                    loadingMore[postions] = false;
                    listData_receive.addAll(orderInfoList);
                    changeAdapter(listData_receive);
                } else {
                    listData_receive.clear();
                    listData_receive.addAll(orderInfoList);
                    changeAdapter(listData_receive);
                }
                break;
            case 4://已评价

                if (loadingMore[postions]) {
                    loadingMore[postions] = false;
                    listData_evaluate.addAll(orderInfoList);
                    changeAdapter(listData_evaluate);
                } else {
                    listData_evaluate.clear();
                    listData_evaluate.addAll(orderInfoList);
                    changeAdapter(listData_evaluate);
                }
                break;
        }
    }

    /**
     * Shown when a fresh load yields no orders, a code other than "500" or unparsable JSON; hidden
     * again when a page of orders arrives.
     */
    private RelativeLayout order_error_layout;

    /**
     * Maps the launch "type" extra to a tab and loads it, closing isRefurbish first; an unmatched
     * type reopens the gate at once so later pulls and taps still work.
     */
    private void setStates(String type) {
        if (isRefurbish) {
            isRefurbish = false;
            if (type.equals("type_payment")) {
                states = 1;
                currentPos = 1;
                getData();
                setBackgroundC(carorder_line2);
            } else if (type.equals("type_send")) {
                states = 2;
                currentPos = 2;
                getData();
                setBackgroundC(carorder_line3);
            } else if (type.equals("type_receive")) {
                states = 3;
                currentPos = 3;
                getData();
                setBackgroundC(carorder_line4);
            } else if (type.equals("type_evaluate")) {
                states = 4;
                currentPos = 4;
                getData();
                setBackgroundC(carorder_line5);
            } else if (type.equals("type_all")) {
                states = 0;
                currentPos = 0;
                getData();
                setBackgroundC(carorder_line1);
            } else {
                isRefurbish = true;
            }
        }
    }

    // 刷新完成监听：标记为 9 时切换到第五个标签页，否则重新加载
    @Override
    public void completeLitener(int flag) {

        // Flag 9 simulates a tap on the fifth tab, so its click handling, gate check included,
        // runs as for a real tap.
        if (flag == 9) {
            carorder_ll5.performClick();
        } else if (isRefurbish) {
            isRefurbish = false;
            // All cached tab lists are cleared, and then the current tab is reloaded from page 1.
            updateAll();
            getData();
        }

    }

    /**
     * Listener for picked images: onUpdateImae receives the request code and the raw
     * "extra_result_items" value from onActivityResult, and onDestroy is called when this activity
     * is destroyed.
     */
    public interface UpdateImage {
        void onUpdateImae(int taking_id, Object o);

        void onUpdateImage(int taking_id, String url);

        void onDestroy();
    }

    private String imageUrl1, imageUrl2;
    /**
     * Gate for loads, true when no load is pending; it starts true so setStates can issue the
     * first load.
     */
    private boolean isRefurbish = true;
    private boolean isUpdate = false;
    private ArrayList<ImageItem> selectedImages = new ArrayList<>();
    private UserInfoTool usserInfoTool;
    private PullToRefreshView pullToRefreshView;

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setUpdateImage(UpdateImage updateImage) {
        this.updateImage = updateImage;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is optional, so it is told about destruction only when one was registered.
        if (updateImage != null)
            updateImage.onDestroy();
        // The adapter exists only once setAdatper has run, hence the null check.
        if (adapter_all != null) adapter_all.onDestroy();
    }

    public UserInfoTool getUsserInfoTool() {
        return usserInfoTool;
    }
}
