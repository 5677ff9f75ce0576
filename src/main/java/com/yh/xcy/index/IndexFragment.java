/*
 * Drives a home screen that shows a rotating image banner, a scrolling message strip and one of
 * two paged lists, chosen by two tab layouts and loaded over HTTP. initView wires the views and
 * listeners and requests the message strip. fetchData requests the banner and the first page of
 * both lists, then builds the two list adapters and shows the first one. The flag isFistAdapter,
 * the two page counters and the two backing lists are shared state: the tab clicks, the
 * scroll-to-bottom paging, the pull-to-refresh header and onResume all read or reset them. The two
 * list loaders fill their lists in response callbacks and notify the adapters.
 */
package com.yh.xcy.index;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lzy.okhttputils.https.IhttpRequest;
import com.yh.xcy.MainActivity;
import com.yh.xcy.R;
import com.yh.xcy.adapter.CommonAdapter;
import com.yh.xcy.adapter.FragAdapter;
import com.yh.xcy.adapter.ViewHolder;
import com.yh.xcy.baseframe.BaseFragment;
import com.yh.xcy.baseframe.CustomViewPager;
import com.yh.xcy.baseframe.ITabClickListener;
import com.yh.xcy.bean.HomeRollImage;
import com.yh.xcy.bean.IndexBeannerBean;
import com.yh.xcy.bean.IndexZXXCBean;
import com.yh.xcy.bean.IndexZXZYBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.MyListView;
import com.yh.xcy.customview.PullToRefreshView;
import com.yh.xcy.customview.ScrollBanner;
import com.yh.xcy.customview.ScrollViewLoading;
import com.yh.xcy.user.WebViewActivity;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.NetworkImageHolderView;
import com.yh.xcy.utils.Tools;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tab-click listener, a click listener for its own buttons and the header-refresh listener of
 * its PullToRefreshView.
 */
public class IndexFragment extends BaseFragment implements ITabClickListener, View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {
    String TAG = "IndexFragment";
    View mainView;
    LinearLayout index_ll1;
    LinearLayout index_ll2;
    View index_line1;
    View index_line2;
    View curView;
    /**
     * Holds the view id of the selected tab layout, so a click on the tab already shown is
     * ignored; it starts on the first tab to match isFistAdapter.
     */
    int curposttion = R.id.index_ll1;
    CustomViewPager index_viewpager;
    int curposttion_viewpage = 0;
    MyListView index_lv;
    /**
     * Rows of the first tab's list, filled by getZXZY; adapter1 displays this same list object, so
     * changes show after notifyDataSetChanged.
     */
    ArrayList<IndexZXZYBean.DataBean.ListsBean> listDatas1 = new ArrayList<IndexZXZYBean.DataBean.ListsBean>();
    /**
     * Rows of the second tab's list, filled by getZXXC and displayed by adapter2.
     */
    ArrayList<IndexZXXCBean.DataBean.ListsBean> listDatas2 = new ArrayList<IndexZXXCBean.DataBean.ListsBean>();
    private ConvenientBanner index_banner;
    /**
     * Click targets of the banner pages, filled in the same loop as imgurl so both lists stay the
     * same length and order.
     */
    ArrayList<String> linkADurl = new ArrayList<String>();
    ArrayList<String> imgurl = new ArrayList<String>();
    CommonAdapter<IndexZXZYBean.DataBean.ListsBean> adapter1;
    CommonAdapter<IndexZXXCBean.DataBean.ListsBean> adapter2;
    /**
     * True while the first tab's list is shown; it picks which list, page counter and loader the
     * paging, refresh and row clicks use.
     */
    boolean isFistAdapter = true;
    LinearLayout index_searchcar;
    LinearLayout index_resources;
    LinearLayout index_mortgage;
    LinearLayout index_insurance;
    LinearLayout index_logistics;
    private MainActivity mainActivity;
    private ScrollBanner index_layout_scrollbanner;
    /**
     * Messages for the scrolling strip; getMessage appends to it, and the strip's click handler
     * reads URLs from it by position.
     */
    private List<HomeRollImage.HomeData.ResultData> listMessage = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.index_layout, container, false);
        initView();

        return mainView;
    }

    /**
     * Looks up and wires every view; it must run before any loader callback, since the callbacks
     * touch the refresh view, banner and strip.
     */
    @TargetApi(Build.VERSION_CODES.M)
    void initView() {
        mainActivity = (MainActivity) getActivity();
        index_layout_pulltorefreshView = (PullToRefreshView) mainView.findViewById(R.id.index_layout_pulltorefreshView);
        // With no footer, loading more pages is left to the scroll view's bottom callback instead
        // of a pull-up gesture.
        index_layout_pulltorefreshView.setFlush(false);
        index_layout_pulltorefreshView.setIsfooter(false);
        index_layout_pulltorefreshView.setOnHeaderRefreshListener(this);

        index_banner = (ConvenientBanner) mainView.findViewById(R.id.index_banner);
        index_layout_scrollbanner = (ScrollBanner) mainView.findViewById(R.id.index_layout_scrollbanner);

        index_viewpager = (CustomViewPager) mainView.findViewById(R.id.index_viewpager);
        // The pager gets two child fragments, the first and second entries of the list built
        // below, through the child fragment manager.
        index_viewpager.setOffscreenPageLimit(1);
        index_scrollview = (ScrollViewLoading) mainView.findViewById(R.id.index_scrollview);
        index_ll1 = (LinearLayout) mainView.findViewById(R.id.index_ll1);
        index_ll2 = (LinearLayout) mainView.findViewById(R.id.index_ll2);
        mainView.findViewById(R.id.index_layout_image_search).setOnClickListener(this);
        index_ll1.setOnClickListener(this);
        index_ll2.setOnClickListener(this);
        index_line1 = mainView.findViewById(R.id.index_line1);
        index_line2 = mainView.findViewById(R.id.index_line2);
        curView = index_line1;
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new IndexZYFragment());
        fragments.add(new IndexXCFragment());
        FragAdapter adapter = new FragAdapter(getChildFragmentManager(), fragments);
        index_viewpager.setAdapter(adapter);


        index_lv = (MyListView) mainView.findViewById(R.id.index_lv);
        // Not focusable so that the list inside the scroll view does not take focus when it fills.
        index_lv.setFocusable(false);
        index_searchcar = (LinearLayout) mainView.findViewById(R.id.index_searchcar);
        index_resources = (LinearLayout) mainView.findViewById(R.id.index_resources);
        index_mortgage = (LinearLayout) mainView.findViewById(R.id.index_mortgage);
        index_insurance = (LinearLayout) mainView.findViewById(R.id.index_insurance);
        index_logistics = (LinearLayout) mainView.findViewById(R.id.index_logistics);
        index_logistics.setOnClickListener(this);
        index_insurance.setOnClickListener(this);
        index_mortgage.setOnClickListener(this);
        index_resources.setOnClickListener(this);
        index_searchcar.setOnClickListener(this);
        // Strip clicks open the message's URL in WebViewActivity.
        index_layout_scrollbanner.setItemClickListener(new ScrollBanner.ItemClickListener() {
            @Override
            public void onItemClickListener(int postion) {
                Log.e(TAG, "postion=" + postion);
                // Only positions inside listMessage open a page; for a list of 3, positions 0 to 2
                // pass and 3 is ignored.
                if (postion <= listMessage.size() - 1) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", listMessage.get(postion).getUrl());
                    startActivity(intent);
                }

            }
        });

        // The back-to-top button is shown on the first scroll to the bottom and scrolls the page
        // to its top when clicked.
        text_top = (ImageView) mainView.findViewById(R.id.index_layout_text_top);
        text_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index_scrollview.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        mainView.findViewById(R.id.index_add).setOnClickListener(this);
        index_scrollview.setHeighOffset(120);
        // Reaching the bottom of the scroll view loads the next page of whichever list is shown.
        index_scrollview.setScrollViewListener(new ScrollViewLoading.ScrollViewListener() {
            @Override
            public void srollToBottom() {
                text_top.setVisibility(View.VISIBLE);

                if (isFistAdapter) {
                    // The next page is requested only once the list holds at least 10 rows, one
                    // full page; with 7 rows a toast is shown and no request is made.
                    if (listDatas1.size() >= 10) {
                        zypage++;
                        getZXZY();
                    } else {
                        mainActivity.DisplayToast("下面已经没有了");
                    }
                } else {
                    if (listDatas2.size() >= 10) {
                        xcpage++;
                        getZXXC();
                    } else {
                        mainActivity.DisplayToast("下面已经没有了");
                    }

                }
            }

            @Override
            public void srollToTop() {

            }
        });

        // The message strip is loaded here, at view creation, not in fetchData.
        getMessage();
    }

    /**
     * Requests the strip messages with the g/m/a query values; on a response whose code is "500"
     * it appends the results and restarts the strip.
     */
    private void getMessage() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("g", "Xcy");
        requestParams.put("m", "Ad");
        requestParams.put("a", "info_lists");
        Tools.sendGetAsk(Constants.HostAddress1, requestParams, new IhttpRequest() {
            @Override
            public void onHttpRequestCallback(String url, int statusCode, String responseStr, int postion) throws Exception {
                HomeRollImage homeRollImage = new Gson().fromJson(responseStr, HomeRollImage.class);
                // Responses with any other code leave the strip unchanged.
                if (homeRollImage.getData().getCode().equals("500")) {
                    listMessage.addAll(homeRollImage.getData().getResult());
                    // The strip gets the same list object, then is reset and started so it scrolls
                    // through the new entries.
                    index_layout_scrollbanner.setList(listMessage);
                    index_layout_scrollbanner.setdefault();
                    index_layout_scrollbanner.startScroll();
                }
            }
        }, 0);
    }

    /**
     * Starts the three loaders, then builds both adapters; responses that arrive before the
     * adapters exist still fill the backing lists, which the adapters read once set.
     */
    @Override
    public void fetchData() {
        getBanner();
        getZXZY();
        getZXXC();
        // Row binder for the first tab: name, status and colours, picture, area, a struck-through
        // original price in 万, and the final price from setPrice.
        adapter1 = new CommonAdapter<IndexZXZYBean.DataBean.ListsBean>(getContext(), listDatas1, R.layout.item_index_zy) {
            @Override
            public void convert(ViewHolder helper, IndexZXZYBean.DataBean.ListsBean item) {
                String price = "";
                if (item.getYouhui_type().equals("1")) {
                    price = "/下" + item.getYouhui() + "点";
                } else if (item.getYouhui_type().equals("2")) {
                    if (item.getYouhui().startsWith("-")) {
                        price = "/优惠" + item.getYouhui().substring(1, item.getYouhui().length()) + "元";
                    } else if (item.getYouhui().startsWith("+")) {
                        price = "/加价" + item.getYouhui().substring(1, item.getYouhui().length()) + "元";
                    }
                }
                TextView item_index_zy_price = (TextView) helper.getView(R.id.item_index_zy_price);
                setPrice(item_index_zy_price, item);
                // The VIP mark is shown only when vip equals "1" and hidden otherwise.
                if (item.getVip().equals("1")) {
                    helper.setVivisble(R.id.item_isc_vip);
                } else {
                    helper.setGone(R.id.item_isc_vip);
                }
                helper.setText(R.id.item_index_zy_name, item.getCar_brand() + "\t" + item.getCar_version()).setText(R.id.item_index_zy_info, item.getCar_status() + "   " + item.getCar_color() + "  " + item.getNei_color())
                        .setImageByUrl(R.id.item_index_zy_pic, Constants.Image + item.getPic1(), 0)
                ;
                TextView item_index_zy_xsfw = (TextView) helper.getView(R.id.item_index_zy_xsfw);
                item_index_zy_xsfw.setText(item.getAreas());
                TextView item_index_zy_extras = (TextView) helper.getView(R.id.item_index_zy_extras);
                item_index_zy_extras.setText(item.getPrice() + "万");
                // Strike-through marks the original price as superseded by the price setPrice
                // writes.
                item_index_zy_extras.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
        };
        // Row binder for the second tab; what it shows depends on type and status, with type "1"
        // and "2" handled and other values leaving those views as bound above.
        adapter2 = new CommonAdapter<IndexZXXCBean.DataBean.ListsBean>(getContext(), listDatas2, R.layout.item_index_search_car_jj) {
            @Override
            public void convert(ViewHolder helper, IndexZXXCBean.DataBean.ListsBean item) {
                helper.setText(R.id.item_isc_name, item.getCar_brand())
                        .setText(R.id.item_isc_info, item.getCar_version())
                        .setText(R.id.item_isc_address, "卖" + item.getProvince() + item.getCity())
                        .setText(R.id.item_isc_num, item.getCount())
                        .setText(R.id.item_isc_time, item.getClosing_time())
                        .setText(R.id.item_isc_price, item.getPrice())
                        .setImageByUrl(R.id.item_isc_pic, Constants.Image + item.getType_pic(), 0)
                ;
                TextView item_isc_price = (TextView) helper.getView(R.id.item_isc_price);
                LinearLayout view = (LinearLayout) helper.getView(R.id.jxc_layout_dqjg);

                if (item.getVip().equals("1")) {
                    helper.setVivisble(R.id.item_isc_vip);
                } else {
                    helper.setGone(R.id.item_isc_vip);
                }
                TextView item_isc_jj_textview_yunfei = (TextView) helper.getView(R.id.item_isc_jj_textview_yunfei);
                TextView item_isc_ding = (TextView) helper.getView(R.id.item_isc_ding);
                // The deposit line includes the amount only when it is above zero.
                if (item.getDeposit() > 0) {
                    item_isc_ding.setText("已冻结定金:" + item.getDeposit() + "元");
                } else {
                    item_isc_ding.setText("已冻结定金");
                }

                // Type "1" rows hide the freight line and the deposit, and show the count row with
                // a status label in red for status "1" or orange for status "0".
                if (item.getType().equals("1")) {
                    item_isc_jj_textview_yunfei.setVisibility(View.GONE);
                    helper.setGone(R.id.item_isc_ding);
                    if (item.getStatus().equals("1")) {
                        helper.setVivisble(R.id.item_isc_ll_num);
                        helper.setText(R.id.item_isc_status, "报价中").setTextColor(R.id.item_isc_status, getResources().getColor(R.color.text_red));
                    } else if (item.getStatus().equals("0")) {
                        helper.setText(R.id.item_isc_status, "等待报价").setTextColor(R.id.item_isc_status, getResources().getColor(R.color.price_orange));
                        helper.setVivisble(R.id.item_isc_ll_num);
                    }
                } else if (item.getType().equals("2")) {
                    // Type "2" rows show the original price in 万 plus freight in 元, for example
                    // "20万+500元(运费)", and the deposit line.
                    item_isc_jj_textview_yunfei.setVisibility(View.VISIBLE);
                    item_isc_jj_textview_yunfei.setText(item.getOriginal_price() + "万+" + item.getFreight() + "元(运费)");

                    helper.setVivisble(R.id.item_isc_ding);
                    // For status "1" and "2" the price view is overwritten with the low price set
                    // in the chain above; status "0" keeps the plain price and hides the freight
                    // line.
                    if (item.getStatus().equals("1")) {
                        item_isc_price.setText(item.getLow_price());
                        helper.setVivisble(R.id.item_isc_ll_num);
                        helper.setText(R.id.item_isc_status, "竞价中").setTextColor(R.id.item_isc_status, getResources().getColor(R.color.orange));
                    } else if (item.getStatus().equals("0")) {
                        item_isc_jj_textview_yunfei.setVisibility(View.GONE);
                        helper.setText(R.id.item_isc_status, "待竞价").setTextColor(R.id.item_isc_status, getResources().getColor(R.color.text_red));
                        helper.setVivisble(R.id.item_isc_ll_num);
                    } else if (item.getStatus().equals("2")) {
                        item_isc_price.setText(item.getLow_price());
                        helper.setText(R.id.item_isc_status, "竞价结束").setTextColor(R.id.item_isc_status, getResources().getColor(R.color.tab_gray));
                        helper.setVivisble(R.id.item_isc_ll_num);
                    }
                }
            }
        };
        // The first tab's adapter is shown first, matching the initial isFistAdapter and
        // curposttion.
        index_lv.setAdapter(adapter1);
        // Row clicks open a detail screen for the row at that position in whichever list is shown.
        index_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // First-tab rows open CarDetailActivity with the sale id, type and a false "is"
                // extra.
                if (isFistAdapter) {
                    Intent intent = new Intent(getContext(), CarDetailActivity.class);
                    intent.putExtra("saleinfo_id", listDatas1.get(position).getId());
                    intent.putExtra("type", listDatas1.get(position).getType());
                    intent.putExtra("is", false);
                    startActivity(intent);
                } else {
                    // Second-tab rows go by type: "1" opens PTXCDetailActivity for a result with
                    // request code 1, "2" opens JJXCDetailActivity; other types do nothing.
                    if (listDatas2.get(position).getType().equals("1")) {
                        Intent intent = new Intent(getContext(), PTXCDetailActivity.class);
                        intent.putExtra("buyinfo_id", listDatas2.get(position).getId());
                        intent.putExtra("type", listDatas2.get(position).getType());
                        startActivityForResult(intent, 1);
                    } else if (listDatas2.get(position).getType().equals("2")) {
                        Intent intent = new Intent(getContext(), JJXCDetailActivity.class);
                        intent.putExtra("buyinfo_id", listDatas2.get(position).getId());
                        intent.putExtra("type", listDatas2.get(position).getType());
                        startActivity(intent);
                    }

                }
            }
        });
    }


    /**
     * 显示最终价格（万），加上加配价格
     */
    private void setPrice(TextView item_index_zy_price, IndexZXZYBean.DataBean.ListsBean item) {
        // Adds both add-on prices (yuan) to the final price (万 scaled by 10000) and shows the sum
        // in 万; for final price 20 and add-ons 5000 and 3000 the last branch gives 208000, shown
        // as 20.8万.
        double price = 0;
        double pricetemp1 = 0;
        pricetemp1 = item.getJiapei_price() + item.getB_jiapei_price();
        if ((item.getB_jiapei_price() + "").equals("")) {
            if ((item.getJiapei_price() + "").equals("")) {
                price = item.getFinal_price();
            } else {
                price = item.getJiapei_price() + item.getFinal_price() * 10000;
            }
        } else {
            if ((item.getJiapei_price() + "").equals("")) {
                price = item.getB_jiapei_price() + item.getFinal_price() * 10000;
            } else {
                price = item.getB_jiapei_price() + item.getJiapei_price() + item.getFinal_price() * 10000;
            }
        }

        // Dividing by 10000 turns the yuan total back into 万.
        item_index_zy_price.setText(price / 10000 + "万");
    }

    @Override
    public void onMenuItemClick() {

    }

    @Override
    public BaseFragment getFragment() {
        return null;
    }

    private ScrollViewLoading index_scrollview;
    private PullToRefreshView index_layout_pulltorefreshView;
    private ImageView text_top;

    /**
     * The two tab layouts switch the shown list; the other ids open their activities.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.index_ll1:
                // A switch happens only when the other tab is clicked, so a repeat click does not
                // rebind the list.
                if (curposttion != R.id.index_ll1) {
                    changeCheckStyle2(R.id.index_ll1, adapter1, index_line1);
                    curposttion_viewpage = 0;
                    isFistAdapter = true;
                }
                break;
            case R.id.index_ll2:
                if (curposttion != R.id.index_ll2) {
                    changeCheckStyle2(R.id.index_ll2, adapter2, index_line2);
                    curposttion_viewpage = 1;
                    isFistAdapter = false;
                }
                break;
            case R.id.index_layout_image_search:
                Intent intent1 = new Intent(getActivity(), NewSearchActivity.class);
                startActivity(intent1);
                break;
            case R.id.index_add:
                Intent intent = new Intent(getContext(), IndeAddActivity.class);
                startActivity(intent);
                break;
            case R.id.index_resources:
                intent = new Intent(getContext(), IndexZYActivity.class);
                startActivity(intent);
                break;
            case R.id.index_searchcar:
                intent = new Intent(getContext(), IndexSearchCarActivity.class);
                startActivity(intent);
                break;
            case R.id.index_mortgage:
                intent = new Intent(getContext(), IndexAJActivity.class);
                startActivity(intent);
                break;
            case R.id.index_insurance:
                intent = new Intent(getContext(), IndeBXActivity.class);
                startActivity(intent);
                break;

        }
    }

    /**
     * Lets the first onResume pass, since fetchData loads the data at the start.
     */
    private boolean isfirst = true;

    /**
     * On every later resume it restarts the banner if it turns, reloads page 1 of both lists and
     * refetches the banner and strip only if they are still empty.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (isfirst) {
            isfirst = false;
        } else {
            if (isFanye) {
                index_banner.startTurning(2500);
            }
            // Both counters and lists are reset before the requests, so the loaders treat the
            // answers as page 1 and the lists are rebuilt rather than appended to.
            zypage = 1;
            xcpage = 1;
            listDatas1.clear();
            listDatas2.clear();
            getZXZY();
            getZXXC();
            // Refetching only when empty keeps getBanner and getMessage from appending a second
            // copy of their entries.
            if (imgurl.size() == 0) {
                getBanner();
            }

            if (listMessage.size() == 0) {
                getMessage();
            }
        }
    }

    /**
     * Set by getBanner when there is more than one banner link; onResume restarts turning only
     * then.
     */
    private boolean isFanye = false;

    /**
     * Banner turning stops while the fragment is paused and is restarted by onResume when isFanye
     * is set.
     */
    @Override
    public void onPause() {
        super.onPause();

        index_banner.stopTurning();
    }

    /**
     * Moves the black underline to clickLine, clears the old one and records the clicked id as
     * current.
     */
    void changeCheckStyle(int clickViwId, int posttion, View clickLine) {
        clickLine.setBackgroundColor(getResources().getColor(R.color.tab_black));
        curView.setBackgroundColor(Color.TRANSPARENT);
        curView = clickLine;
        curposttion = clickViwId;
    }

    /**
     * Same underline switch as changeCheckStyle, plus it shows the given adapter and refreshes it,
     * so the list already loaded for that tab appears without a new request.
     */
    void changeCheckStyle2(int clickViwId, CommonAdapter adapter, View clickLine) {
        clickLine.setBackgroundColor(getResources().getColor(R.color.tab_black));
        curView.setBackgroundColor(Color.TRANSPARENT);
        curView = clickLine;
        curposttion = clickViwId;
        index_lv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Posts to the banner URL; on code "500" it adds each ad's picture and link, sets the banner
     * pages with a dot indicator, and starts turning when there is more than one link.
     */
    void getBanner() {
        final SVProgressHUD mDialog = new SVProgressHUD(getContext());
        RequestParams params = new RequestParams();
        String url = Constants.Index_Banner;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject rootObj = new JSONObject(responseStr);
                    JSONObject dataObj = rootObj.getJSONObject("data");
                    String code = dataObj.getString("code");
                    String message = dataObj.getString("message");
                    // Other codes show the server message as a toast.
                    if (code.equals("500")) {
                        IndexBeannerBean indexBeannerBean = new Gson().fromJson(responseStr, IndexBeannerBean.class);
                        List<IndexBeannerBean.DataBean.AdListsBean> listsBeans = indexBeannerBean.getData().getAd_lists();
                        // A null or empty ad list adds nothing, but the banner pages are still set
                        // from imgurl.
                        if (listsBeans != null && listsBeans.size() > 0) {
                            for (IndexBeannerBean.DataBean.AdListsBean adListsBean : listsBeans) {
                                imgurl.add(Constants.Image + adListsBean.getAd_pic());
                                linkADurl.add(adListsBean.getUrl());
                            }
                        }

                        // Each page holder gets the whole link list, so the click target is taken
                        // from linkADurl, which lines up with imgurl.
                        index_banner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                            @Override
                            public NetworkImageHolderView createHolder() {
                                return new NetworkImageHolderView(linkADurl, getContext());
                            }
                        }, imgurl).setPageIndicator(new int[]{R.drawable.dian3, R.drawable.dian4}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
                    } else {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                    // With one link or none the banner does not turn; with two or more it turns
                    // every 2500 ms.
                    if (linkADurl.size() > 1) {

                        isFanye = true;
                        index_banner.startTurning(2500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();

                }
                mDialog.dismiss();
            }

            // Failures only dismiss the dialog and log; the banner keeps whatever it had.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mDialog.dismiss();
                // The body is logged only when the status is 0 and a body came back.
                if (statusCode == 0 && responseBody != null)
                    Loger.e(TAG, "responseBody    " + new String(responseBody));
                Loger.e(TAG, "statusCode    " + statusCode);
                Loger.e(TAG, "error    " + error.getMessage());
            }

        });
    }

    /**
     * Page counters start at 1; the bottom-scroll callback raises them and the refresh header and
     * onResume set them back to 1.
     */
    private int zypage = 1;
    private int zypagesize = 10;
    private int xcpage = 1;
    private int xcpagesize = 10;

    /**
     * Loads one page of the first tab's list with type "1"; the answer is appended, or replaces
     * the list when the page is 1.
     */
    void getZXZY() {
        RequestParams params = new RequestParams();
        params.put("type", "1");
        params.put("page", zypage);
        params.put("pagesize", zypagesize);

        String url = Constants.Index_ZXZY;
        Loger.i(TAG, url + "&" + params.toString());
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The refresh header is completed first on both success and failure, so a
                    // pull-down does not stay in its loading state.
                    index_layout_pulltorefreshView.onHeaderRefreshComplete();
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject rootObj = new JSONObject(responseStr);
                    JSONObject dataObj = rootObj.getJSONObject("data");
                    String code = dataObj.getString("code");
                    String message = dataObj.getString("message");
                    if (code.equals("500")) {
                        IndexZXZYBean indexZXZYBean = new Gson().fromJson(responseStr, IndexZXZYBean.class);

                        // An empty page past the first steps the counter back, so the next bottom
                        // scroll asks for the same page again; page 3 empty leaves zypage at 2.
                        if (indexZXZYBean.getData().getLists().size() == 0 && zypage > 1) {
                            zypage--;
                            mainActivity.DisplayToast("没有了再翻也没用了");
                        } else if (zypage == 1) {
                            listDatas1.clear();
                        }

                        listDatas1.addAll(indexZXZYBean.getData().getLists());
                        // The null check covers a response that arrives before fetchData has built
                        // adapter1.
                        if (adapter1 != null) {
                            adapter1.notifyDataSetChanged();
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                index_layout_pulltorefreshView.onHeaderRefreshComplete();
                if (statusCode == 0 && responseBody != null)
                    Loger.e(TAG, "responseBody    " + new String(responseBody));
                Loger.e(TAG, "statusCode    " + statusCode);
                Loger.e(TAG, "error    " + error.getMessage());
            }

        });
    }

    /**
     * Loads one page of the second tab's list, following the same page and clear rules as getZXZY,
     * with an empty type value.
     */
    void getZXXC() {
        RequestParams params = new RequestParams();
        params.put("type", "");
        params.put("page", xcpage);
        params.put("pagesize", xcpagesize);

        String url = Constants.Index_ZXXC;
        Loger.i(TAG, url + "&" + params.toString());
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    index_layout_pulltorefreshView.onHeaderRefreshComplete();
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject rootObj = new JSONObject(responseStr);
                    JSONObject dataObj = rootObj.getJSONObject("data");
                    String code = dataObj.getString("code");
                    String message = dataObj.getString("message");
                    if (code.equals("500")) {
                        IndexZXXCBean indexZXXCBean = new Gson().fromJson(responseStr, IndexZXXCBean.class);

                        // An empty page past the first steps xcpage back by one so the same page
                        // is retried on the next bottom scroll.
                        if (indexZXXCBean.getData().getLists().size() == 0 && xcpage > 1) {
                            xcpage--;
                            mainActivity.DisplayToast("没有了再翻也没用了");
                        } else if (xcpage == 1) {
                            listDatas2.clear();
                        }

                        // The rows are appended and adapter2 is notified; adapter2 is read here
                        // without the null check getZXZY makes for adapter1.
                        listDatas2.addAll(indexZXXCBean.getData().getLists());
                        adapter2.notifyDataSetChanged();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Completing the header here too lets a failed refresh end its loading state.
                index_layout_pulltorefreshView.onHeaderRefreshComplete();
                if (statusCode == 0 && responseBody != null)
                    Loger.e(TAG, "responseBody    " + new String(responseBody));
                Loger.e(TAG, "statusCode    " + statusCode);
                Loger.e(TAG, "error    " + error.getMessage());
            }

        });
    }

    /**
     * Pulling down resets the page counter to 1, so the response clears the list before adding the
     * new first page.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Only the counter of the visible list is reset. Only the visible list is reloaded.
        if (isFistAdapter) {
            zypage = 1;
            getZXZY();
        } else {
            xcpage = 1;
            getZXXC();
        }
    }
}
