/*
 * Shows a vertically scrolling list of car types grouped under sticky letter headers, with a side
 * letter bar for jumping through the list. onCreate wires up the views and calls getCarBranList.
 * That method posts to the brand-list URL, parses the JSON with Gson and flattens every group's
 * type entries into cities. It then records the first position of each letters value in letters
 * and, only after that, attaches the adapter and the decorations. Touching the side bar calls
 * onLetterChanged, which scrolls to the recorded position. Tapping a row opens ChexiActivity with
 * that row's id and car_type.
 */
package com.yh.xcy.quickslidbar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.quicksidebar.QuickSideBarTipsView;
import com.bigkoo.quicksidebar.QuickSideBarView;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.yh.xcy.R;
import com.yh.xcy.bean.CarBrandListBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.index.ChexiActivity;
import com.yh.xcy.utils.LoadImageUtil;
import com.yh.xcy.utils.Loger;

import cz.msebera.android.httpclient.Header;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectCarTypeActivity extends Activity implements OnQuickSideBarTouchListener {

	RecyclerView recyclerView;
	QuickSideBarView quickSideBarView;
	QuickSideBarTipsView quickSideBarTipsView;
	String TAG="SelectCarTypeActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_select_car_type);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		quickSideBarView = (QuickSideBarView) findViewById(R.id.quickSideBarView);
		quickSideBarTipsView = (QuickSideBarTipsView) findViewById(R.id.quickSideBarTipsView);
		quickSideBarView.setOnQuickSideBarTouchListener(this);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);

		getCarBranList();
	}

	/**
	 * Maps each letters value to the index of its first item in cities. It is filled once in
	 * getCarBranList and read by onLetterChanged.
	 */
	HashMap<String, Integer> letters = new HashMap<>();
	CityListWithHeadersAdapter adapter = new CityListWithHeadersAdapter();
	/**
	 * Holds every type in server order as one flat list, which the adapter copies through addAll.
	 */
	LinkedList<CarBrandListBean.DataBean.CarTypeBean.TypeBean>  cities=new LinkedList<>();

	@Override
	public void onLetterChanged(String letter, int position, float y) {
		quickSideBarTipsView.setText(letter, position, y);
		//有此key则获取位置并滚动到该位置
		if (letters.containsKey(letter)) {
			recyclerView.scrollToPosition(letters.get(letter));
		}
	}

	@Override
	public void onLetterTouching(boolean touching) {
		//可以自己加入动画效果渐显渐隐
		quickSideBarTipsView.setVisibility(touching ? View.VISIBLE : View.INVISIBLE);
	}

	private class CityListWithHeadersAdapter extends CityListAdapter<CityListAdapter.CraBrandViewHolder> implements StickyRecyclerHeadersAdapter<CityListAdapter.CraBrandViewHolder> {

		@Override
		public CityListAdapter.CraBrandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item2, parent, false);
			return new CityListAdapter.CraBrandViewHolder(view) {
			};
		}

		@Override
		public void onBindViewHolder(final CityListAdapter.CraBrandViewHolder viewholder2,final int position) {
			TextView textView = viewholder2.textView;
			final ImageView imageView=viewholder2.imageView;
			
			
			textView.setText(getItem(position).getCar_type());
			
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Toast.makeText(SelectCarTypeActivity.this, position+ "  " +getItem(position).getCar_type(), Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(SelectCarTypeActivity.this, ChexiActivity.class);
					intent.putExtra("id", getItem(position).getId());
					intent.putExtra("car_type", getItem(position).getCar_type());
					startActivity(intent);
				}
			});
			
			// The image address is the item's pic value with Constants.Image as its prefix.
			LoadImageUtil.loadImageByUrl(imageView, Constants.Image + getItem(position).getPic());
		}

		@Override
		public long getHeaderId(int position) {
			
			// The header id is the char code of the first character of letters; for example, a
			// value starting with "B" gives 66. Adjacent items with the same id share one header,
			// so headers group rows by first character while the side bar map keys on the whole
			// letters string.
			return getItem(position).getLetters().charAt(0);
		}

		@Override
		public CityListAdapter.CraBrandViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header, parent, false);
			return new CityListAdapter.CraBrandViewHolder(view) {
			};
		}

		@Override
		public void onBindHeaderViewHolder(CityListAdapter.CraBrandViewHolder viewholder, int position) {
			// Casts the root view to TextView, so view_header must inflate to a bare TextView; the
			// holder's own fields are not used here.
			TextView textView = (TextView) viewholder.itemView;
			textView.setText(String.valueOf(getItem(position).getLetters()));
		}

		private int getRandomColor() {
			SecureRandom rgen = new SecureRandom();
			return Color.HSVToColor(150, new float[]{
				rgen.nextInt(359), 1, 1
			});
		}
	}

	void getCarBranList() {
		final SVProgressHUD mDialog = new SVProgressHUD(this);
		RequestParams params = new RequestParams();
		mDialog.showWithStatus("请稍后...");
		// params is empty, so the request is a POST with no form fields.
		String url = Constants.Car_Brand_List;
		Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
		AsyncHttpClient client = new AsyncHttpClient();
		
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				try {
					String responseStr = new String(responseBody);
					Loger.i(TAG, "responseBody  " + responseStr);
					JSONObject object = new JSONObject(responseStr);
					
					JSONObject data=object.getJSONObject("data");
					String code=data.getString("code");
					String message=data.getString("message");
					
					// Only a data.code of "500" leads to parsing the list. Any other code shows
					// data.message as a toast and leaves the list empty.
					if (!code.equals("500")) {
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}else {
						
						CarBrandListBean bean=new Gson().fromJson(responseStr, CarBrandListBean.class);
						
						List<CarBrandListBean.DataBean.CarTypeBean> car_types=bean.getData().getCar_type();
						 
						
						for (CarBrandListBean.DataBean.CarTypeBean carTypeBean : car_types) {
							
							// Flattens the groups in order; for example, groups [A1, A2] and [B1]
							// give cities A1, A2, B1.
							cities.addAll(carTypeBean.getType());
							
						}
						
						//将遍历到的headers(与最后字母不同的headerID也）记录
			            ArrayList<String> customLetters = new ArrayList<>();
			            //开头字母相同时下标为第一次出现A-Z时的位置
			            int position = 0;
			            // Walks cities once, and the first item with a new letters value records
			            // its index. For letters A, A, B the map becomes {A:0, B:2} and
			            // customLetters becomes [A, B], in first-seen order, which becomes the
			            // side bar's list.
			            for (CarBrandListBean.DataBean.CarTypeBean.TypeBean bean2 : SelectCarTypeActivity.this.cities) {
			            	
			                String headerId = bean2.getLetters();
			                if (!SelectCarTypeActivity.this.letters.containsKey(headerId)) {
			                	SelectCarTypeActivity.this.letters.put(headerId, position);
			                	customLetters.add(headerId);
			                }
			                position++;
			            }
			            
			            quickSideBarView.setLetters(customLetters);
						adapter.addAll(cities);

						// The adapter is attached only once it holds the data. The sticky header
						// decoration is built from this same adapter so that it calls getHeaderId
						// for each row.
						recyclerView.setAdapter(adapter);

						StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
						recyclerView.addItemDecoration(headersDecor);

						recyclerView.addItemDecoration(new DividerDecoration(SelectCarTypeActivity.this));	
						
						}
					

				} catch (JSONException e) {
					e.printStackTrace();
					mDialog.dismiss();
				}
				mDialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				mDialog.dismiss();
				// Only a status of 0 shows a toast; every failure is logged.
				if (statusCode == 0) {
					Toast.makeText(getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
				}
				if (responseBody != null) {
					Loger.e(TAG, "responseBody    " + new String(responseBody));
				}
				Loger.e(TAG, "statusCode    " + statusCode);
				Loger.e(TAG, "error    " + error.getMessage());

			}
		});

	}
		
}
