/*
 * Shows the user's car-search requests in two tabs, one per server request type, with type 1 in
 * the first tab and type 2 in the second. Each tab has its own list, adapter and fetch method.
 * initViews wires the views and the pull-to-refresh listeners, and initData starts the first type
 * 1 fetch and builds the row adapters. allClick switches tabs through changeCheckStyle and reloads
 * from page 1. The fields page, isFirstAdapter and curposttion are shared by all these paths: a
 * fetch with type 0 replaces the list, any other type appends to it, and every response dismisses
 * mDialog.
 */
package com.yh.xcy.user;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yh.xcy.R;
import com.yh.xcy.adapter.CommonAdapter;
import com.yh.xcy.adapter.OrderAllItem;
import com.yh.xcy.adapter.ViewHolder;
import com.yh.xcy.adapter.WDXCAdapter;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.UserXCBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.MyListView;
import com.yh.xcy.customview.PullToRefreshView;
import com.yh.xcy.index.BannerDetailActivity;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.UserInfoTool;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserWDXCActivity extends BaseActivity {
	LinearLayout wdxc_ll1, wdxc_ll2;
	View wdxc_line1, wdxc_line2;
	MyListView wdxc_all_lv;
	TextView textview_error;
	View curView;
	/**
	 * Holds the id of the selected tab layout; allClick compares against it so tapping the already
	 * active tab sends no request.
	 */
	int curposttion = R.id.wdxc_ll1;
	CommonAdapter<UserXCBean.DataBean.ListsBean> adapter_ppxc;
	CommonAdapter<UserXCBean.DataBean.ListsBean> adapter_jjxc2;
	WDXCAdapter adapter_jjxc;
	/**
	 * These lists are the backing data handed to the adapters in initData; the fetch methods clear
	 * and fill them in place and then notify, so they must keep the same instances.
	 */
	ArrayList<UserXCBean.DataBean.ListsBean> listData_ppxc = new ArrayList<>();
	ArrayList<UserXCBean.DataBean.ListsBean> listData_jjxc = new ArrayList<>();
	/**
	 * True while the first tab is active; it decides which fetch the refresh listeners call and
	 * which list an item click indexes into.
	 */
	boolean isFirstAdapter = true;
	private PullToRefreshView pullToRefreshView;
	private int newScrollValue = 0;
	private ImageView text_top;
	/**
	 * Pull-up loads the next page and appends it to the active tab's list; pull-down goes back to
	 * page 1 and replaces the list.
	 */
	private void init_listener() {
		pullToRefreshView.setOnFooterRefreshListener((new PullToRefreshView.OnFooterRefreshListener() {

			public void onFooterRefresh(PullToRefreshView view) {
				// page is raised before the call because the fetch reads the field when building
				// its parameters; after the first load (page 1) a pull-up requests page 2.
				page++;
				if (isFirstAdapter) {
					getMyPTXC(1);
				} else {
                    getMyJJXC(1);
				}
			}
		}));
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {



			public void onHeaderRefresh(PullToRefreshView view) {
				// Reset first so the reload sends page 1 and its response (type 0) replaces rather
				// than appends.
				page = 1;
				if (isFirstAdapter) {
					getMyPTXC(0);
				} else {
                    getMyJJXC(0);
				}
			}
		});
	}
	String TAG = "UserWDXCActivity";
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_user_wdxc);
		((TextView) findViewById(R.id.title_name)).setText("我的寻车");
		// The dialog is only dismissed inside the fetch response handlers, so the request fired
		// from initData is what closes it.
		mDialog = new SVProgressHUD(this);
		mDialog.showWithStatus("请稍后...");
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		TextView title_more_tv = (TextView) findViewById(R.id.title_more_tv);
		title_more_tv.setText("寻车协议");
		// These three views have the activity as click listener, and allClick matches them by id.
		title_more_tv.setOnClickListener(this);
		wdxc_ll1 = (LinearLayout) findViewById(R.id.wdxc_ll1);
		wdxc_ll2 = (LinearLayout) findViewById(R.id.wdxc_ll2);
		wdxc_ll1.setOnClickListener(this);
		wdxc_ll2.setOnClickListener(this);

		wdxc_line1 = findViewById(R.id.wdxc_line1);
		wdxc_line2 = findViewById(R.id.wdxc_line2);
		textview_error = (TextView) getId(R.id.textview_error);
		textview_error.setVisibility(View.GONE);
		// Starts at the first tab's underline so the first call to changeCheckStyle has a previous
		// underline to clear.
		curView = wdxc_line1;
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);

		init_listener();

		text_top = (ImageView) findViewById(R.id.index_layout_text_top);
		// wdxc_all_lv is assigned further down; the listener only reads it when clicked, by which
		// time it is set.
		text_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wdxc_all_lv.setSelection(0);
			}
		});
		wdxc_all_lv = (MyListView) findViewById(R.id.wdxc_all_lv);
		// srollNextPage makes the back-to-top button visible; nothing in this class hides it
		// again.
		wdxc_all_lv.setIsDispose(false);
		wdxc_all_lv.setScrollViewListener(new MyListView.ScrollViewListener() {
			@Override
			public void srollToTop() {
			}

			@Override
			public void srollToBottom() {
			}

			@Override
			public void srollNextPage() {// 滑动看到第二页的时候
				text_top.setVisibility(View.VISIBLE);
			}
		});


	}
	@Override
	protected void process() {

	}
	@Override
	protected void initData() {
		// The request is queued before the adapters exist, but its callback runs later on the main
		// thread, after initData has finished creating adapter_ppxc.
		getMyPTXC(0);
		adapter_ppxc = new CommonAdapter<UserXCBean.DataBean.ListsBean>(this,
				listData_ppxc, R.layout.item_wdxc_ptxc) {
			@Override
			public void convert(ViewHolder helper, final UserXCBean.DataBean.ListsBean item) {

				helper.setText(R.id.item_wdxc_ptxc_name, item.getCar_brand())
						.setText(R.id.item_wdxc_ptxc_address, item.getGet_address())
						.setText(R.id.item_wdxc_ptxc_time, item.getClosing_time())
						.setText(R.id.item_wdxc_ptxc_info, item.getCar_version() + " | " + item.getCar_color())
						.setImageByUrl(R.id.item_wdxc_ptxc_pic, Constants.Image + item.getType_pic(), 0);
				// Status "0" to "3" picks the label, its colour and which of status0/status1 is
				// shown; getStatus must be non-null because equals is called on it, and other
				// values change none of these views.
				if (item.getStatus().equals("0")) {
					helper.setText(R.id.item_wdxc_ptxc_status, "等待报价")
							.setTextColor(R.id.item_wdxc_ptxc_status, getResources().getColor(R.color.price_orange))
							.setGone(R.id.item_wdxc_ptxc_status1)
							.setVivisble(R.id.item_wdxc_ptxc_status0);
				} else if (item.getStatus().equals("1")) {
					// The count field is only filled for statuses 1 to 3, the ones that show
					// status1.
					helper.setText(R.id.item_wdxc_ptxc_status, "报价中")
							.setTextColor(R.id.item_wdxc_ptxc_status, getResources().getColor(R.color.text_red))
							.setVivisble(R.id.item_wdxc_ptxc_status1)
							.setGone(R.id.item_wdxc_ptxc_status0)
							.setText(R.id.item_wdxc_ptxc_num,item.getCount());
				} else if (item.getStatus().equals("2")) {
					helper.setText(R.id.item_wdxc_ptxc_status, "")
							.setTextColor(R.id.item_wdxc_ptxc_status, getResources().getColor(R.color.text_gray))
							.setVivisble(R.id.item_wdxc_ptxc_status1)
							.setGone(R.id.item_wdxc_ptxc_status0)
							.setText(R.id.item_wdxc_ptxc_num,item.getCount());
				} else if (item.getStatus().equals("3")) {
					helper.setText(R.id.item_wdxc_ptxc_status, "")
							.setTextColor(R.id.item_wdxc_ptxc_status, getResources().getColor(R.color.text_gray))
							.setVivisble(R.id.item_wdxc_ptxc_status1)
							.setGone(R.id.item_wdxc_ptxc_status0)
							.setText(R.id.item_wdxc_ptxc_num,item.getCount());
				}


			}

		};
		adapter_jjxc2 = new CommonAdapter<UserXCBean.DataBean.ListsBean>(this,
				listData_jjxc, R.layout.item_wdxc_jjxc0) {
			@Override
			public void convert(ViewHolder helper, final UserXCBean.DataBean.ListsBean item) {
				helper.setText(R.id.item_wdxc_jjxc_name, item.getCar_brand())
						 .setText(R.id.item_wdxc_jjxc_info, item.getCar_version()+" | "+ item.getCar_color())
						 .setText(R.id.item_wdxc_jjxc_pirce, item.getFinal_price())
						 .setText(R.id.item_wdxc_jjxc_time, item.getClosing_time())
						 .setText(R.id.item_wdxc_jjxc_num, item.getCount())
					     .setText(R.id.item_wdxc_jjxc_price2, item.getLow_price());

                // Both layouts are made visible for every row, so only the status branches below
                // hide them.
                LinearLayout linearLayout=(LinearLayout) helper.getView(R.id.jxc_layout_dqjg);
				LinearLayout item_wdxc_layout=(LinearLayout)helper.getView(R.id.item_wdxc_layout);
				item_wdxc_layout.setVisibility(View.VISIBLE);
				linearLayout.setVisibility(View.VISIBLE);
				TextView item_isc_jj_textview_yunfei=(TextView)helper.getView(R.id.item_isc_jj_textview_yunfei);
				// The original price plus freight text is built for every row but then always set
				// to GONE.
				item_isc_jj_textview_yunfei.setText(item.getOriginal_price()
							+"万+"+item.getFreight()+"元(运费)");
				item_isc_jj_textview_yunfei.setVisibility(View.GONE);

				helper.setImageByUrl(R.id.item_wdxc_jjxc_pic, Constants.Image + item.getType_pic(), 0);
				// Status 0 hides the current-price layout, 2 and 3 hide item_wdxc_layout, and only
				// status 2 shows status1 instead of status0.
				if (item.getStatus().equals("0")) {
                    linearLayout.setVisibility(View.GONE);
					item_isc_jj_textview_yunfei.setVisibility(View.GONE);
                    helper.setText(R.id.item_wdxc_jjxc_status3, "待竞价")
							.setTextColor(R.id.item_wdxc_jjxc_status3, getResources().getColor(R.color.price_orange))
							.setGone(R.id.item_wdxc_jjxc_status1)
							.setVivisble(R.id.item_wdxc_jjxc_status0)
					  .setText(R.id.item_wdxc_jjxc_status2, "当前价格");
				} else if (item.getStatus().equals("1")) {

					helper.setText(R.id.item_wdxc_jjxc_status3, "竞价中")
							.setTextColor(R.id.item_wdxc_jjxc_status3, getResources().getColor(R.color.text_red))
							.setGone(R.id.item_wdxc_jjxc_status1)
							.setVivisble(R.id.item_wdxc_jjxc_status0)
							.setText(R.id.item_wdxc_jjxc_status2, "当前价格");
				} else if (item.getStatus().equals("2")) {
					helper.setText(R.id.item_wdxc_jjxc_status3, "竞价完成")
							.setTextColor(R.id.item_wdxc_jjxc_status3, getResources().getColor(R.color.text_gray))
							.setVivisble(R.id.item_wdxc_jjxc_status1)
							.setGone(R.id.item_wdxc_jjxc_status0)
							.setText(R.id.item_wdxc_jjxc_status2, "成交价");
					item_wdxc_layout.setVisibility(View.GONE);
				} else if (item.getStatus().equals("3")) {
					helper.setText(R.id.item_wdxc_jjxc_status3, "已过期")
							.setTextColor(R.id.item_wdxc_jjxc_status3, getResources().getColor(R.color.text_gray))
							.setGone(R.id.item_wdxc_jjxc_status1)
							.setVivisble(R.id.item_wdxc_jjxc_status0)
							.setText(R.id.item_wdxc_jjxc_status2, "价格");
					item_wdxc_layout.setVisibility(View.GONE);
				}

			}

		};
		// adapter_jjxc is built over two fixed OrderAllItem entries with keys 0 and 1 and empty
		// text; this class never attaches it to the list.
		List<OrderAllItem> itemlist = new ArrayList<>();
		itemlist.add(new OrderAllItem(0, ""));
		itemlist.add(new OrderAllItem(1, ""));
		adapter_jjxc = new WDXCAdapter(this, itemlist);
		// The first tab's adapter is attached at start, matching the initial values of
		// isFirstAdapter and curposttion.
		wdxc_all_lv.setAdapter(adapter_ppxc);
		wdxc_all_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// position indexes the active tab's list; request code 1 or 2 tells
				// onActivityResult which detail screen returned.
				if (isFirstAdapter) {//普通预约
					Intent intent = new Intent(UserWDXCActivity.this, WDXCDetailActivity.class);
					intent.putExtra("buyinfo_id", listData_ppxc.get(position).getId());
					startActivityForResult(intent, 1);
				} else {//竞价预约
					Intent intent = new Intent(UserWDXCActivity.this, WDXCJJXCDetailActivity.class);
					intent.putExtra("buyinfo_id", listData_jjxc.get(position).getId());
					intent.putExtra("status", listData_jjxc.get(position).getStatus());
					intent.putExtra("isckbj", true);
					startActivityForResult(intent, 2);
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only acts when the result code equals the request code. For example, the second detail
        // screen returning 2 for request 2 clears both lists, reloads page 1 of type 2 and
        // reattaches adapter_jjxc2.
        if (requestCode == 1 && resultCode == 1) {
            listData_ppxc.clear();
			listData_jjxc.clear();
            adapter_ppxc.notifyDataSetChanged();
            page = 1;
            getMyPTXC(0);
        } else if (requestCode == 2 && resultCode == 2) {
            listData_ppxc.clear();
			listData_jjxc.clear();
            page = 1;
            getMyJJXC(0);
			// The adapter is reattached here so the list shows the second tab's data after the
			// reload.
			wdxc_all_lv.setAdapter(adapter_jjxc2);
			adapter_jjxc2.notifyDataSetChanged();

		}
    }

	@Override
	protected void allClick(View v) {
		// Tab clicks only act when the tapped tab differs from curposttion; each switch hides the
		// empty text, swaps the adapter and reloads page 1.
		switch (v.getId()) {
			case R.id.title_more_tv:
				Intent intent = new Intent(this, BannerDetailActivity.class);
				intent.putExtra("url", "");
				intent.putExtra("tile", "寻车协议");
				intent.putExtra("type", "2");
				startActivity(intent);
				break;
			case R.id.wdxc_ll1:
				// Guards against a repeat tap sending a duplicate page 1 request.
				if (curposttion != R.id.wdxc_ll1) {
					textview_error.setVisibility(View.GONE);
					changeCheckStyle(R.id.wdxc_ll1, adapter_ppxc, wdxc_line1);
					isFirstAdapter = true;
					page = 1;
					getMyPTXC(0);
				}
				break;
			case R.id.wdxc_ll2:
				if (curposttion != R.id.wdxc_ll2) {
					textview_error.setVisibility(View.GONE);
					changeCheckStyle(R.id.wdxc_ll2, adapter_jjxc2, wdxc_line2);
					isFirstAdapter = false;
					page = 1;
					getMyJJXC(0);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Highlights the new underline, clears the previous one held in curView, then records the new
	 * underline and tab id and swaps the list adapter. curView must be cleared before it is
	 * reassigned, or the old underline would stay highlighted.
	 */
	void changeCheckStyle(int viwId, BaseAdapter adapter, View cruvieww) {
		cruvieww.setBackgroundColor(getResources().getColor(R.color.text_black));
		curView.setBackgroundColor(Color.TRANSPARENT);
		curView = cruvieww;
		curposttion = viwId;
		wdxc_all_lv.setAdapter(adapter);
	}

	SVProgressHUD mDialog = null;
	private int page = 1;
	private int pagesize = 20;

	/**
	 * Sends user_id, type 1, the current page and pagesize 20 as a GET request. A type argument of
	 * 0 replaces listData_ppxc, and any other value appends to it.
	 */
	void getMyPTXC(final int type) {
		RequestParams params = new RequestParams();
		params.put("user_id", new UserInfoTool(UserWDXCActivity.this).getUserId());
		params.put("type", 1);//1为普通 2为竞价
		params.put("page", page);
		params.put("pagesize", pagesize);
		String url = Constants.My_XC;
		Loger.i(TAG+"&POST", "params     " + params.toString() + "\n" + url);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Both refresh indicators are finished on every response, whichever pull started
				// the request.
				if (pullToRefreshView != null) {
					pullToRefreshView.onHeaderRefreshComplete();
					pullToRefreshView.onFooterRefreshComplete();
				}
				try {
					String responsestr = new String(responseBody);
					JSONObject obj = new JSONObject(responsestr);
					JSONObject data = obj.getJSONObject("data");
					String code = data.getString("code");
					String message = data.getString("message");
					// Only a code of "500" inside the data object takes the parse path; the whole
					// body is then mapped with Gson, and any other code shows the server message
					// as a toast.
					if (code.equals("500")) {
						Gson gson = new Gson();
						UserXCBean userxcbean = gson.fromJson(responsestr, UserXCBean.class);
						List<UserXCBean.DataBean.ListsBean> list = userxcbean.getData().getLists();
						// With pagesize 20, a replace that returns 20 items shows 20 rows; a
						// pull-up page with 0 items shows a toast and leaves the list unchanged.
						if (type == 0) {
							listData_ppxc.clear();
							listData_ppxc.addAll(list);
							textview_error.setVisibility(View.GONE);
							// The empty-state text appears only when a replacing load returns no
							// items.
							if (listData_ppxc.size() == 0) {
								textview_error.setVisibility(View.VISIBLE);
							} else {
								textview_error.setVisibility(View.GONE);
							}
						} else {
							if (list.size() == 0) {
								DisplayToast("没有更多的数据了");
							} else {
								listData_ppxc.addAll(list);
							}
						}
						adapter_ppxc.notifyDataSetChanged();
					} else {
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mDialog.dismiss();
				}
				mDialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] arg1, byte[] responseBody, Throwable error) {
				mDialog.dismiss();
				// The library reports status 0 when no HTTP response was received, and only that
				// case gets a toast here.
				if (statusCode == 0) {
					Toast.makeText(getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
				}
				if (responseBody != null) {
					Loger.e(TAG, "responseBody    " + new String(responseBody));
				}

				Loger.e(TAG, "statusCode    " + statusCode);
				Loger.e(TAG, "error    " + error.getMessage());
				// The refresh indicators are also finished on failure, so a pull never stays stuck
				// in its loading state.
				if (pullToRefreshView != null) {
					pullToRefreshView.onHeaderRefreshComplete();
					pullToRefreshView.onFooterRefreshComplete();
				}

			}
		});
	}

	/**
	 * Same flow as getMyPTXC but sends type 2 and fills listData_jjxc for adapter_jjxc2.
	 */
	void getMyJJXC(final int type) {
		RequestParams params = new RequestParams();
		params.put("user_id", new UserInfoTool(UserWDXCActivity.this).getUserId());
		params.put("type", 2);//1为普通 2为竞价
		params.put("page", page);
		params.put("pagesize", pagesize);
		String url = Constants.My_XC;
		Loger.i(TAG+"&POST", "params     " + params.toString() + "\n" + url);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (pullToRefreshView != null) {
					pullToRefreshView.onHeaderRefreshComplete();
					pullToRefreshView.onFooterRefreshComplete();
				}
				try {
					String responsestr = new String(responseBody);
					JSONObject obj = new JSONObject(responsestr);
					JSONObject data = obj.getJSONObject("data");
					String code = data.getString("code");
					String message = data.getString("message");
					if (code.equals("500")) {
						Gson gson = new Gson();
						UserXCBean userxcbean = gson.fromJson(responsestr, UserXCBean.class);
						List<UserXCBean.DataBean.ListsBean> list = userxcbean.getData().getLists();
						if (type == 0) {
							listData_jjxc.clear();
							textview_error.setVisibility(View.GONE);
							listData_jjxc.addAll(list);

							if (listData_jjxc.size() == 0) {
								textview_error.setVisibility(View.VISIBLE);
							} else {
								textview_error.setVisibility(View.GONE);
							}
						} else {
							if (list.size() == 0) {
								DisplayToast("没有更多的数据了");
							} else {
								listData_jjxc.addAll(list);
							}
						}
						// adapter_jjxc2 is notified even when the first tab's adapter is attached;
						// the updated list shows once the second tab is selected.
						adapter_jjxc2.notifyDataSetChanged();
					} else {
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mDialog.dismiss();
				}
				mDialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] arg1, byte[] responseBody, Throwable error) {
				mDialog.dismiss();
				if (statusCode == 0) {
					Toast.makeText(getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
				}
				if (responseBody != null) {
					Loger.e(TAG, "responseBody    " + new String(responseBody));
				}

				Loger.e(TAG, "statusCode    " + statusCode);
				Loger.e(TAG, "error    " + error.getMessage());
				if (pullToRefreshView != null) {
					pullToRefreshView.onHeaderRefreshComplete();
					pullToRefreshView.onFooterRefreshComplete();
				}

			}
		});
	}

}
