/*
 * Lets the user file a complaint about the order passed as the Serializable "ORDERINFO" extra. On
 * start, getWeiquanIssue requests the list of common issues from Constants.My_options; the items
 * are appended to data and shown in a GridView, where each tap toggles an item's selection and
 * highlight. Submitting joins the selected names with commas, adds the typed text, and POSTs both
 * to Constants.My_adults. Both responses come back through onHttpRequestCallback, told apart by
 * URL, and a submit reply with code "500" sets RESULT_OK and closes the screen. initData uses
 * gridView and adapter, which only initViews sets up, so initViews must run first.
 */
package com.yh.xcy.user;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.lzy.okhttputils.https.IhttpRequest;
import com.yh.xcy.R;
import com.yh.xcy.adapter.CommonAdapter;
import com.yh.xcy.adapter.ViewHolder;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.CommonRequest;
import com.yh.xcy.bean.OrderInfo;
import com.yh.xcy.bean.WeiquanInfo;
import com.yh.xcy.config.Constants;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.utils.Tools;
import com.yh.xcy.utils.UserInfoTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiquanActivity extends BaseActivity implements IhttpRequest{

	private UserInfoTool usserInfoTool;
	private WeiquanInfo weiquanInfo;
	/**
	 * The list is handed to the adapter when it is created; fetched issues are appended to it in
	 * place, and the selection flags live on its items.
	 */
	private List<WeiquanInfo.Data> data = new ArrayList<WeiquanInfo.Data>();
	private CommonAdapter<WeiquanInfo.Data> adapter;
	private OrderInfo orderInfo;

	private GridView gridView;
	private EditText weiquan_etext_content;
	private RelativeLayout weiquan_layout_phone;
	private TextView weiquan_text_sumbit;

	@Override
	protected void initData() {
		orderInfo = (OrderInfo) getIntent().getSerializableExtra("ORDERINFO");
		usserInfoTool = new UserInfoTool(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				changeState(position);
			}
		});
		getWeiquanIssue();
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_weiquan);
		((TextView) getId(R.id.weiquan_include_title).findViewById(R.id.title_name))
				.setText("我要维权");
		getId(R.id.weiquan_include_title).findViewById(R.id.title_back)
				.setOnClickListener(this);
		weiquan_etext_content = (EditText) getId(R.id.weiquan_etext_content);
		weiquan_layout_phone = (RelativeLayout) getId(R.id.weiquan_layout_phone);
		weiquan_layout_phone.setOnClickListener(this);
		weiquan_text_sumbit = (TextView) getId(R.id.weiquan_text_sumbit);
		weiquan_text_sumbit.setOnClickListener(this);
		gridView = (GridView) getId(R.id.weiquan_gridview);
		setAdapter();
	}
	
	private void setAdapter() {
		adapter = new CommonAdapter<WeiquanInfo.Data>(this, data, R.layout.item_weiquan) {

			@Override
			public void convert(ViewHolder helper, WeiquanInfo.Data item) {
				initItemView(helper, item);
			}
		};
		gridView.setAdapter(adapter);
	}
 // 给itemView赋值
	private void initItemView(ViewHolder helper, WeiquanInfo.Data item) {
		TextView text = 
				(TextView) helper.getView(R.id.item_weiquan_text);
		text.setText(item.getName());
		// A selected issue gets an orange background and an unselected one white; this colour is
		// the only visible sign of selection.
		if(item.isSelect()){
			text.setBackgroundResource(R.color.price_orange);
		}else{
			text.setBackgroundResource(R.color.white);
		}
	}

	@Override
	protected void process() {

	}

	@Override
	protected void allClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.weiquan_layout_phone:
			// Calls the stored service phone when there is one; a null or empty value shows an
			// apology toast instead.
			String phone = PrefUtils.getServicePhone();
			if(phone !=null && !phone.equals("")){
				Tools.CallPhone(this, phone);
			}else{
				DisplayToast("抱歉！客服电话出现问题暂时无法联系！");
			}
			break;
		case R.id.weiquan_text_sumbit:
			weiquan();
			break;

		default:
			break;
		}
	}
	private void weiquan(){
		String adults = "";
		// Builds a comma list of the selected names: selecting "A" and "B" gives "A,B,", and the
		// trailing comma is then cut off to leave "A,B".
		for(int i=0;i<data.size();i++){
			if(data.get(i).isSelect())
				adults=adults+data.get(i).getName()+",";
		}
		if(!adults.equals(""))
			adults = adults.substring(0, adults.length()-1);
		
		String content = weiquan_etext_content.getText().toString().trim();
		// The request is sent only when the text is non-empty and at least one issue is selected.
		if(content.equals("") || adults.equals("")){
			DisplayToast("请输入您遇到的问题或选择上述问题...");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("user_id", usserInfoTool.getUserId());
		// Relies on the ORDERINFO extra; orderInfo is read once in initData.
		params.put("order_id",orderInfo.getId());
		params.put("adults", adults);
		params.put("contents", content);
		Tools.sendPostAsk(Constants.My_adults, params, this, 0);
	}
/**
 * 获取常见维权问题
 */
	private void getWeiquanIssue(){
		RequestParams params = new RequestParams();
		// Sends no parameters; the reply is handled in onHttpRequestCallback under the My_options
		// URL.
		Tools.sendGetAsk(Constants.My_options, params, this, 0);
	}
	private void changeState(int position){
		// Flips the tapped item's flag and redraws the grid, so a second tap deselects it.
		data.get(position).setIsSelect(!data.get(position).isSelect());
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onHttpRequestCallback(String Url, int responseCode,
			String response, int postions) {
		// Both requests arrive in this one callback, so the request URL picks the branch.
		if(Url.equals(Constants.My_options)){
			try {
				JSONObject jObject = new JSONObject(response);
				// The "data" member is read as a string and parsed a second time into WeiquanInfo,
				// whose lists are appended to the grid.
				weiquanInfo = new Gson().fromJson(jObject.getString("data"), WeiquanInfo.class);
				if(weiquanInfo!=null){
					data.addAll(weiquanInfo.getLists());
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else if(Url.equals(Constants.My_adults)){
			// A status other than 200 gives a fixed failure toast; a 200 reply with a code other
			// than "500" shows the server's message and the screen stays open.
			if(responseCode == 200){
			Log.i("BaseActivity", "response="+response);	
				CommonRequest cr = new Gson().fromJson(response, CommonRequest.class);
				if(cr.getData().getCode().equals("500")){
					DisplayToast("维权提交成功");
					setResult(RESULT_OK);
					finish();
				}else{
					DisplayToast(cr.getData().getMessage());
				}
				
			}else{
				DisplayToast("提交维权失败");
			}
		}
		
	}

}
