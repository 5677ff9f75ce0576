/*
 * Shows a paged list of the user's bid entries in a fragment, loaded from the server 15 at a time
 * with pull-to-refresh. onCreateView finds the views, then initData wires up the refresh header
 * and footer, the back-to-top button and a row adapter over listDatas, and starts the first load.
 * getJJXCData sends user_id, page and pagesize. In its callback it either replaces listDatas
 * (reload) or appends to it (next page), then notifies the adapter. page is the shared cursor: the
 * footer raises it before a request, and a failed next-page request lowers it back.
 */
package com.yh.xcy.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;
import com.lzy.okhttputils.https.IhttpRequest;
import com.yh.xcy.R;
import com.yh.xcy.adapter.CommonAdapter;
import com.yh.xcy.adapter.ViewHolder;
import com.yh.xcy.bean.UserJJXCBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.MyListView;
import com.yh.xcy.customview.PullToRefreshView;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserJJXCActivity extends Fragment {
    CommonAdapter<UserJJXCBean.DataBean.ListsBean> adapter;
    /**
     * Backing list shared by the adapter and the row click handler, where a row position indexes
     * straight into it. It is only replaced or extended in the request callback, followed by
     * notifyDataSetChanged.
     */
    ArrayList<UserJJXCBean.DataBean.ListsBean> listDatas = new ArrayList<UserJJXCBean.DataBean.ListsBean>();
    PullToRefreshScrollView carorder_all_ptr;
    private ImageView text_top;
    private PullToRefreshView pullToRefreshView;
    MyListView user_jjxc_lv;
    /**
     * 1-based page number sent with each request. Reloads reset it to 1, and the footer increments
     * it before asking for the next page.
     */
    private int page = 1;
    private int pagesize = 15;
    private SVProgressHUD mDialog = null;
    private TextView activity_user_bj_text_error;
    private String TAG ="UserJJXCActivity";
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_user_jjxc, container, false);
        // initViews must run before initData, because initData uses text_top and user_jjxc_lv,
        // which are found in initViews.
        initViews();
        initData();
        return view;
    }

    protected void initViews() {
        user_jjxc_lv = (MyListView) view.findViewById(R.id.user_jjxc_lv);
        text_top = (ImageView) view.findViewById(R.id.wdjj_top);

        mDialog = new SVProgressHUD(getActivity());
        activity_user_bj_text_error = (TextView) view.findViewById(R.id.activity_user_bj_text_error);
        // The empty/error text starts hidden. The request callback shows it when a reload returns
        // nothing or fails, and tapping it reloads from page 1.
        activity_user_bj_text_error.setVisibility(View.GONE);
        activity_user_bj_text_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });
    }


    protected void initData() {
        // Starts the first-page load before the refresh view is looked up below. The null check on
        // pullToRefreshView in the callback covers a response that comes back before that lookup.
        getJJXCData(0);
        this.pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.wdjj_pullToRefreshView);
        this.pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            public void onFooterRefresh(PullToRefreshView view) {
                // Example: with pages 1 and 2 shown, page becomes 3 and getJJXCData(1) appends
                // page 3. If that request fails, the callback sets page back to 2, so the next
                // pull asks for 3 again.
                page++;
                getJJXCData(1);
            }
        });
        this.pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            public void onHeaderRefresh(PullToRefreshView view) {
                // A header pull restarts at page 1 in mode 0, so the callback clears listDatas
                // before adding the new rows.
                page = 1;
                getJJXCData(0);
            }
        });
        text_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user_jjxc_lv.setSelection(0);
            }
        });
        //设置滑动监听
        user_jjxc_lv.setIsDispose(false);
        user_jjxc_lv.setScrollViewListener(new MyListView.ScrollViewListener() {
            @Override
            public void srollToBottom() {

            }

            @Override
            public void srollToTop() {

            }

            @Override
            public void srollNextPage() {
                // The back-to-top button is made visible by the list's next-page scroll callback.
                // The other two scroll callbacks do nothing.
                text_top.setVisibility(View.VISIBLE);
            }


        });

        adapter = new CommonAdapter<UserJJXCBean.DataBean.ListsBean>(getActivity(),
                listDatas, R.layout.item_user_jjxc) {
            @Override
            public void convert(ViewHolder helper, final UserJJXCBean.DataBean.ListsBean item) {
                // Binds one row: countdown text, title, own price with the 万 suffix, the Is_low
                // label, and the picture URL built by prefixing Constants.Image.
                helper.setText(R.id.item_user_jjxc_djs, "倒计时:" + item.getClosing_time())
                        .setText(R.id.itemz_user_jjxc_title, item.getCar_version())
                        .setText(R.id.item_user_jjxc_price, item.getMy_price() + "万")
                        .setText(R.id.item_user_jjxc_lx, item.getIs_low())
                        .setImageByUrl(R.id.item_user_jjxc_pic, Constants.Image + item.getType_pic(),0);

                TextView item_user_jjxc_f_price  = helper.getView(R.id.item_user_jjxc_f_price);
                item_user_jjxc_f_price.setText(item.getFreight());
                TextView item_user_jjxc_cj = helper.getView(R.id.item_user_jjxc_cj);
                ImageView item_user_jjxc_image_jjsb = helper.getView(R.id.item_user_jjxc_image_jjsb);
                // Resets the badges to their defaults before the status branches. A branch can
                // then hide them, and an unmatched status leaves the defaults.
                item_user_jjxc_image_jjsb.setVisibility(View.GONE);
                TextView item_user_jjxc_image_ding = helper.getView(R.id.item_user_jjxc_image_ding);
                item_user_jjxc_image_ding.setVisibility(View.VISIBLE);
                helper.getView(R.id.item_user_jjxc_lx_ll).setVisibility(View.VISIBLE);

                TextView item_user_jjxc_status = helper.getView(R.id.item_user_jjxc_status);
                // Is_low picks the colouring of the label and the action button. '领先' uses grad1
                // text with the grad box, and '落后' uses white and text_red with the red box. Any
                // other value leaves the colours the view already had.
                if (item.getIs_low().toString().trim().equals("领先")) {
                    helper.setTextColor(R.id.item_user_jjxc_lx, getResources().getColor(R.color.grad1))
                            .setTextColor(R.id.item_user_jjxc_cj, getResources().getColor(R.color.grad1))
                            .setBackgroundColor(R.id.item_user_jjxc_lx_ll, R.drawable.text_background_box_grad)
                            .setBackgroundColor(R.id.item_user_jjxc_cj, R.drawable.text_background_box_grad);

                } else if (item.getIs_low().toString().trim().equals("落后")) {
                    helper.setTextColor(R.id.item_user_jjxc_lx, getResources().getColor(R.color.white))
                            .setTextColor(R.id.item_user_jjxc_cj, getResources().getColor(R.color.text_red))
                            .setBackgroundColor(R.id.item_user_jjxc_lx, R.color.grad1)
                            .setBackgroundColor(R.id.item_user_jjxc_lx_ll, R.drawable.text_background_box_red)
                            .setBackgroundColor(R.id.item_user_jjxc_cj, R.drawable.text_background_box_red);
                }
            /*0待 1 竞价中    2 竞价结束  3 过期 -1待审核*/
                if (item.getStatus().equals("-1")) {
                    item_user_jjxc_status.setText("待审核");
                    item_user_jjxc_status.setTextColor(getResources().getColor(R.color.price_orange));
                    item_user_jjxc_cj.setVisibility(View.GONE);
                    item_user_jjxc_image_jjsb.setVisibility(View.GONE);
                    item_user_jjxc_image_ding.setVisibility(View.GONE);
                    helper.setGone(R.id.item_user_jjxc_lx_ll);
                }else  if (item.getMy_status().equals("0")) {
                    item_user_jjxc_status.setText("待竞价");

                    item_user_jjxc_status.setTextColor(getResources().getColor(R.color.price_orange));
                    item_user_jjxc_cj.setVisibility(View.GONE);
                    helper.setGone(R.id.item_user_jjxc_lx_ll);
                } else if (item.getStatus().equals("1")) {
                    item_user_jjxc_status.setText("竞价中");
                    item_user_jjxc_status.setTextColor(getResources().getColor(R.color.text_red));
                    // Only this branch shows the action button and attaches its listener. The
                    // listener opens JXBJActivity with the item's id, address, prices and freight.
                    item_user_jjxc_cj.setVisibility(View.VISIBLE);
                    item_user_jjxc_cj.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), JXBJActivity.class);
                            intent.putExtra("ID", item.getId());
                            intent.putExtra("car_address_id", item.getCar_address_id());
                            intent.putExtra("car_address", item.getCar_address());
                            intent.putExtra("my_price", item.getMy_price());
                            intent.putExtra("freight", item.getFreight());
                            intent.putExtra("low_price", item.getLow_price());
                            intent.putExtra("price", item.getPrice());
                            startActivity(intent);
                        }
                    });
                } else if (item.getStatus().equals("2")) {
                    item_user_jjxc_status.setText("竞价结束");
                    item_user_jjxc_status.setTextColor(getResources().getColor(R.color.grad1));
                    item_user_jjxc_cj.setVisibility(View.GONE);
                    item_user_jjxc_image_jjsb.setVisibility(View.VISIBLE);
                    item_user_jjxc_image_ding.setVisibility(View.GONE);
                    helper.setGone(R.id.item_user_jjxc_lx_ll);
                } else if (item.getStatus().equals("3") || item.getClosing_time().equals("已过期")) {
                    item_user_jjxc_status.setText("过期");
                    item_user_jjxc_status.setTextColor(getResources().getColor(R.color.grad2));
                    item_user_jjxc_cj.setVisibility(View.GONE);
                    item_user_jjxc_image_ding.setVisibility(View.GONE);
                    helper.setGone(R.id.item_user_jjxc_lx_ll);
                }
            }

        };
        user_jjxc_lv.setAdapter(adapter);
        user_jjxc_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Here -1 is read from my_status, while the row's '待审核' label is chosen from
                // status.
                if (listDatas.get(position).getMy_status().equals("-1")) {

                    Toast.makeText(getActivity(), "审核中请等待", 1500).show();

                } else {
                    Intent intent = new Intent(getActivity(), UserJJXCDetailActivity.class);
                    intent.putExtra("ID", listDatas.get(position).getId());
                    intent.putExtra("buyinfo_id", listDatas.get(position).getBuyinfo_id());
                    intent.putExtra("car_address_id", listDatas.get(position).getCar_address_id());
                    intent.putExtra("car_address", listDatas.get(position).getCar_address());
                    intent.putExtra("my_price", listDatas.get(position).getMy_price());
                    intent.putExtra("status", listDatas.get(position).getStatus());
                    intent.putExtra("mystatus", listDatas.get(position).getMy_status());
                    intent.putExtra("freight", listDatas.get(position).getFreight());

                    intent.putExtra("low_price", listDatas.get(position).getLow_price());
                    intent.putExtra("price", listDatas.get(position).getPrice());
                    // Started through the host activity, so the result for request code 3 goes to
                    // the activity's onActivityResult, not to this fragment.
                    getActivity().startActivityForResult(intent,3);
                }
            }
        });
    }

    /**
     * Public reload entry, also used by the error text: resets page to 1 and requests in replace
     * mode.
     */
    public void update(){
        page = 1;
        getJJXCData(0);
    }

    /**
     * state is handed to Tools.sendGetAsk, 0 from reloads and 1 from the footer. The callback
     * branches on postions, treating 0 as replace and anything else as append.
     */
    void getJJXCData(final int state) {
        RequestParams params = new RequestParams();
        params.put("user_id", PrefUtils.getUserId());
        params.put("page", page);
        params.put("pagesize", pagesize);

        String url = Constants.My_ZJXC;
        Loger.i(TAG + "&POST", "params     " + params.toString()+"\n"+url);
        Tools.sendGetAsk(url, params, new IhttpRequest() {
            @Override
            public void onHttpRequestCallback(String url, int responseCode, String response, int postions) {
                // Both refresh indicators are stopped on every response, success or failure, so a
                // pull never stays spinning.
                if (pullToRefreshView != null) {
                    pullToRefreshView.onHeaderRefreshComplete();
                    pullToRefreshView.onFooterRefreshComplete();
                }
                if(responseCode == 200){

                    try {
                        String responseStr = new String(response);
                        Loger.i(TAG, "responseBody  " + responseStr);
                        JSONObject obj = new JSONObject(responseStr);
                        JSONObject data = obj.getJSONObject("data");
                        String code = data.getString("code");
                        String message = data.getString("message");
                        // The server reports success inside data: code '500' means the lists can
                        // be parsed. Any other code shows data.message as a toast and leaves
                        // listDatas unchanged.
                        if (code.equals("500")) {

                            Gson gson = new Gson();
                            UserJJXCBean jjagreeBean = gson.fromJson(responseStr, UserJJXCBean.class);
                            List<UserJJXCBean.DataBean.ListsBean> list = jjagreeBean.getData().getLists();
                            // Replace mode: an empty first page shows the error text and a toast.
                            // listDatas is cleared either way, so rows from an earlier load
                            // disappear.
                            if (postions == 0) {
                                if (list.size() == 0) {
                                    activity_user_bj_text_error.setVisibility(View.VISIBLE);
                                    Toast.makeText(getActivity(), "没有数据", 1500).show();
                                } else {
                                    activity_user_bj_text_error.setVisibility(View.GONE);
                                }
                                listDatas.clear();
                                listDatas.addAll(list);
                            } else {
                                // Append mode: an empty page only shows a toast and page keeps its
                                // raised value. Example: page 3 comes back empty, so the next
                                // footer pull asks for page 4.
                                if (list.size() == 0) {
                                    Toast.makeText(getActivity(), "没有更多的数据了", 1500).show();
                                } else {
                                    listDatas.addAll(list);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }else {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure on a next-page request undoes the footer's increment. A
                        // reload stays at page 1.
                        if (postions != 0) {
                            page--;
                        }
                        mDialog.dismiss();
                    }
                    // After any 200 response, including one with an error code or a parse failure,
                    // an empty list shows the error text.
                    if (listDatas.size() == 0) {
                        activity_user_bj_text_error.setVisibility(View.VISIBLE);
                    }
                    mDialog.dismiss();
                }
                else{
                    // Non-200: a reload shows the error text, while a next-page request lowers
                    // page to undo the footer's increment. Both show a toast.
                    if (postions == 0) {
                        activity_user_bj_text_error.setVisibility(View.VISIBLE);
                    } else {
                        page--;
                    }
                    Toast.makeText(getActivity(), "请求出错", Toast.LENGTH_SHORT).show();
                }
            }
        }, state);

    }

}
