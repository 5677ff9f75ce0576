/*
 * Drives the action button for one order on the order screen. fukuan picks a dialog, a chat
 * message or a server request based on the order's numeric status, and the dialogs send their
 * clicks back to onClick. There are two picture flows. In the first, one or two pictures are
 * picked through the host activity, come back through MyUpdateImage, and are uploaded one Tools
 * request each; then name, phone and address are submitted. In the second, many pictures go
 * through UploadManager, each tracked by its own MyUploadListener, before the frame number and
 * joined picture paths are posted. Every Tools reply reaches onHttpRequestCallback, which
 * dispatches on the URL. Form values, the picked-image list and the completion callback are
 * static, so they are shared across instances until they are reset.
 */
package com.yh.xcy.listener;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.loopj.android.http.RequestParams;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okhttpserver.listener.UploadListener;
import com.lzy.okhttpserver.upload.UploadInfo;
import com.lzy.okhttpserver.upload.UploadManager;
import com.lzy.okhttputils.https.IhttpRequest;
import com.yh.xcy.R;
import com.yh.xcy.bean.LookBillDataInfo;
import com.yh.xcy.bean.OrderInfo;
import com.yh.xcy.bean.UpImageResBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.MyGridView;
import com.yh.xcy.dialog.DefaultDialog;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.message.chat.ui.ChatActivity;
import com.yh.xcy.okhttpimage.GlideImageLoader;
import com.yh.xcy.okhttpimage.MyAdapter;
import com.yh.xcy.okhttpimage.MyViewHolder;
import com.yh.xcy.user.EvaluateActivity;
import com.yh.xcy.user.OrderActivity;
import com.yh.xcy.user.PaymentActivity;
import com.yh.xcy.user.SceneActivity;
import com.yh.xcy.utils.LoadImageUtil;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.Tools;
import com.yh.xcy.utils.UserInfoTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderLitener implements View.OnClickListener, IhttpRequest {

	/**
	 * Stays -1 until setData runs; fukuan's switch has no branch for -1, so it does nothing.
	 */
	private int status = -1;
	private OrderInfo orderInfo;
	private TextView textViewServe, textViewAffirm, textClose, textViewOkSend;
	private DefaultDialog affirmDialog, lookBillDialog, dialogOKSend, uploadDataDialog;
	private OrderActivity activity;
	private EditText editTextName,editTextPhone,editTextAddres,etextNumber;
	private ImageView imageViewColse,imageView1,imageView2;
	private ImageView lookImageView1, lookImageView2;
	private TextView textViewName,textViewPhone,textViewAddres;
	private MyGridView gridViewSendOk;
	private ImagePicker imagePicker;
	/**
	 * The list position given to setData, passed back to onCompleteLitener after a shipping,
	 * inspection or form-submit confirmation.
	 */
	private int index = -1;//点击位置
	/**
	 * Server paths returned by the multi-picture uploads, added in the order the uploads finish,
	 * not the order they were picked.
	 */
	private List<String> listOkSend = new ArrayList<String>();
	private int selectMax = 12;
	/**
	 * Static, so every instance shares it. init and the shipping close button leave one ImageItem
	 * with a null path in it, which getOksendData reads as "no picture picked".
	 */
	private static List<ImageItem> selectedImages = new ArrayList<ImageItem>();
	private MyAdapter adapter_pic = null;
	private String TAG = OrderLitener.class.getCanonicalName();   
	private SVProgressHUD mDialog = null;
	/**
	 * Shared form state where an empty string means unset. Every check uses equals(""), so these
	 * fields must never be null.
	 */
	private static String vin = "",imageUrl1 = "",imageUrl2 = "",name = "",phone = "",addres = "",orderId = "";
	/**
	 * Matches the requestCode 6 branch in MyUpdateImage.onUpdateImae.
	 */
	public final static int SENDOK_REQUESTCODE = 6;// 发货跳转码
	/**
	 * Prefixed to local picker paths so LoadImageUtil loads them as file URLs.
	 */
	private final String FILE = "file:///" ;
	/**
	 * One slot per form picture: "" means the upload is pending, "e" means it failed, anything
	 * else is the server path. The slot index is the request id minus 100.
	 */
	private String[] imageAddres = {"","" };
	/**
	 * Static, so the callback set through any instance is the one every instance reports to.
	 */
	private static OnCompleteLitener onCompleteLitener = null;//完成回掉接口
	
	private DefaultDialog shoupiaoDialog = null;
	private DefaultDialog fukuanDialog = null;
	
	public OrderLitener(OrderActivity activity){
		this.activity = activity;
		init();
	}
	
	/**
	 * Writes the static field, replacing the callback for every other instance too.
	 */
	public void setOnCompleteLitener(OnCompleteLitener onCompleteLitener){
		OrderLitener.onCompleteLitener = onCompleteLitener;
	}
	
	
	/**
	 * Must run before fukuan, because its switch reads status and most branches read orderInfo;
	 * postion is later echoed to completeLitener.
	 */
	public void setData(int status , OrderInfo orderInfo,  int postion){
		this.status = status;
		this.orderInfo = orderInfo;
		this.index = postion;
	}
	
	/**
	 * Registers MyUpdateImage with the activity so picker results reach this instance. It then
	 * resets the shared list to one placeholder and configures the picker singleton.
	 */
	private void init(){
		(activity).setUpdateImage(new MyUpdateImage());
		mDialog = new SVProgressHUD(activity);
		if(selectedImages == null){
			selectedImages = new ArrayList<>();
		}
		selectedImages.clear();
		selectedImages.add(new ImageItem());
		imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());
		imagePicker.setShowCamera(true); // 显示拍照按钮
		// Default limit of 12. Status 1 lowers it to 2, a one-picture pick lowers it to 1, and the
		// grid click sets it back to selectMax.
		imagePicker.setSelectLimit(selectMax); // 选中数量限制
		imagePicker.setCrop(false); // 不进行裁剪
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_upload_data_image_submit://发货提交
			getSubmitData();
			break;
		case R.id.dialog_upload_data_image1://添加第一个图片
			// Saves the typed fields into the static strings before the dialog closes, so
			// setDialogVale can put them back when the picker result reopens it.
			getEditText();
			uploadDataDialog.cancel();
			// Request codes 4 and 5 mean the first and second form picture; the activity passes
			// them back to MyUpdateImage.
			startActivityForResult(4);
			break;
		case R.id.dialog_upload_data_image2://添加第二个图片
			getEditText();
			uploadDataDialog.cancel();
			startActivityForResult(5);
			break;
		// Clears the static form text and picture paths; imageAddres and the dialog object itself
		// are kept.
		case R.id.dialog_upload_data_image_colce:
			uploadDataDialog.cancel();
			//重置发货填写信息
			imageUrl1 = "";
			imageUrl2 = "";
			name = "";
			phone = "";
			addres = "";
			break;
		case R.id.dialog_look_bill_image_colse:
			//查看开票资料
			if(lookBillDialog != null && lookBillDialog.isShowing()){
				lookBillDialog.cancel();
			}
			break;
		case R.id.dialog_affirm_checkup_close:
			//验车确认关闭
			affirmDialog.cancel();
			break;
		case R.id.dialog_affirm_checkup_text_serve:
			//验车联系客服
			affirmDialog.cancel();
			// Opens a chat with the seller, using the seller's chat id as the target.
			Intent intent = new Intent(activity,ChatActivity.class);
			intent.putExtra("userId", orderInfo.getSeller_hx_name());
			activity.startActivity(intent);
			break;
		case R.id.dialog_affirm_checkup_text_affirm:
			//验车确认验车
			affirmDialog.cancel();
			// Sends the inspection confirmation; yancheRequest handles the reply.
			shouhuo();
			break;
		case R.id.dialog_oksend_image_colse:
			//关闭手动填写发货信息
			if(dialogOKSend != null && dialogOKSend.isShowing()){
				dialogOKSend.cancel();
			}
			// Resets the frame number and brings the shared list back to the single placeholder,
			// so a reopened shipping dialog starts empty.
			vin = "";
			selectedImages.clear();
			selectedImages.add(new ImageItem());
			break;
		case R.id.dialog_ok_send_image_ok:
			//确定提交发货
			getOksendData();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Branches exist only for statuses 1, 3, 4, 5, 6, 7, 8 and 10; any other status does nothing.
	 */
	public void fukuan(){
		switch (status) {
		case 1:
			// Status 1 allows at most two pictures, matching the two form slots, and remembers the
			// order id for submit.
			imagePicker.setSelectLimit(2);
			orderId = orderInfo.getId();
			initploadDataDialog();
			break;
		case 3:
			initDialogFukuan();
			break;
		case 4://买家已经付款跟卖家聊天
			// Sends a chat text to the support account named by PrefUtils.getKefu(""), attaching
			// the user's chat id, nickname and picture URL as attributes. No server request is
			// made.
			EMMessage message = EMMessage.createTxtSendMessage("买家已经付款请尽快确认,及时发货。",PrefUtils.getKefu(""));
			message.setAttribute("ChatUserId", PrefUtils.getUserChatId());
			message.setAttribute("ChatUserNick", PrefUtils.getUserName());
			message.setAttribute("ChatUserPic", Constants.Image+PrefUtils.getUserPic());
			EMClient.getInstance().chatManager().sendMessage(message);
			activity.DisplayToast("催货提醒已发出");
			break;
		case 5:
			initLookBillaDialog();
			// The dialog is built here but shown only after lookBillResponse fills it in
			// setLookBillaValue.
			lookBill();
			break;
		case 6:
			initDialogOKSend();
			break;
		case 7:
			initDialogAffirmCad();
			break;
		case 8:
			initDialogShouPiao();
			
			break;
		case 10:
			Intent intent = new Intent(activity, EvaluateActivity.class);
			intent.putExtra("ORDERINFO", orderInfo);
			// Request code 886; the activity handles the result.
			activity.startActivityForResult(intent, 886);
			break;
		default:
			break;
		}
	}
	
	private void fahuo(){
		//去发货
	}

	private void yanche(){
		//去验车
	}

	//确认发货 2
	protected void querenfahuo(String vin,String pic) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("order_id", orderInfo.getId());
		requestParams.put("vin", vin);
		requestParams.put("pic", pic);
		Tools.sendPostAsk(Constants.My_send_car, requestParams, this, 0);
	}

	private void shouhuo(){
		RequestParams requestParams = new RequestParams();
		requestParams.put("order_id", orderInfo.getId());
		Tools.sendPostAsk(Constants.My_sure_car, requestParams, this, 0);
	}

	/**
	 * The password comes from the invoice-receipt dialog; yanPiaoRequest handles the reply.
	 */
	private void shouPiao(String password){
		RequestParams requestParams = new RequestParams();
		requestParams.put("order_id", orderInfo.getId());
		requestParams.put("password", password);
		Tools.sendPostAsk(Constants.My_sure_invoice, requestParams, this, 0);
	}
	
	//填写发货信息Dialog
	private void initploadDataDialog(){
		uploadDataDialog = new DefaultDialog(activity, R.layout.dialog_upload_data);
		editTextName = (EditText) uploadDataDialog.findViewById(R.id.dialog_upload_data_etext_name);
		editTextPhone = (EditText) uploadDataDialog.findViewById(R.id.dialog_upload_data_etext_phone);
		editTextAddres = (EditText) uploadDataDialog.findViewById(R.id.dialog_upload_data_etext_addres);
		imageView1 = (ImageView) uploadDataDialog.findViewById(R.id.dialog_upload_data_image1);
		imageView2 = (ImageView) uploadDataDialog.findViewById(R.id.dialog_upload_data_image2);
		uploadDataDialog.findViewById(R.id.dialog_upload_data_image_colce).setOnClickListener(this);
		// The second picture slot stays hidden until a first picture exists; setDialogVale and
		// MyUpdateImage show it again.
		if(imageUrl1.equals("")){
			imageView2.setVisibility(View.GONE);
			imageView2.setImageResource(R.drawable.update_image);
		}
		
		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		uploadDataDialog.findViewById(R.id.dialog_upload_data_image_submit).setOnClickListener(this);
		uploadDataDialog.show();
	}
	
	/**
	 * Starts as an empty object and is replaced by the parsed reply in lookBillResponse, which may
	 * set it to null.
	 */
	private LookBillDataInfo lookBill = new LookBillDataInfo();
	//查看开票资料Dialog
	private void initLookBillaDialog(){
		lookBillDialog = new DefaultDialog(activity, R.layout.dialog_look_bill);
		textViewName = (TextView) lookBillDialog.findViewById(R.id.dialog_look_bill_etext_name);
		textViewPhone = (TextView) lookBillDialog.findViewById(R.id.dialog_look_bill_etext_phone);
		textViewAddres = (TextView) lookBillDialog.findViewById(R.id.dialog_look_bill_etext_addres);
		lookImageView1 = (ImageView) lookBillDialog.findViewById(R.id.dialog_look_bill_image1);
		lookImageView2 = (ImageView) lookBillDialog.findViewById(R.id.dialog_look_bill_image2);
		lookBillDialog.findViewById(R.id.dialog_look_bill_image_colse).setOnClickListener(this);
		
		//查看大图
		lookImageView1.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				if(lookBill != null){
					String[] pics = lookBill.getPic().split("\\|");
					if(pics.length > 0){
						Intent intent = new Intent(activity, SceneActivity.class);
						intent.putExtra("imageUrl", Constants.Image+pics[0]);
						activity.startActivity(intent);
					}
				}
			}
		});
		
		lookImageView2.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				if(lookBill != null){
					String[] pics = lookBill.getPic().split("\\|");
					// The second picture opens only when there are exactly two parts.
					if(pics.length == 2){
						Intent intent = new Intent(activity, SceneActivity.class);
						intent.putExtra("imageUrl", Constants.Image+pics[1]);
						activity.startActivity(intent);
					}
				}
			}
		});
	}
	
	private void sceneImage() {
	}

	//设置查看开票信息值
	private void setLookBillaValue(LookBillDataInfo lookBillDataInfo){
		textViewName.setText(lookBillDataInfo.getInvoice());
		textViewPhone.setText(lookBillDataInfo.getTel());
		textViewAddres.setText(lookBillDataInfo.getInvoice_address());
		String[] pics = lookBillDataInfo.getPic().split("\\|");
		if(pics.length == 1){
			LoadImageUtil.loadImageByUrl(lookImageView1, Constants.Image+pics[0]);
                }else if(pics.length >= 2){
			LoadImageUtil.loadImageByUrl(lookImageView1, Constants.Image+pics[0]);
			LoadImageUtil.loadImageByUrl(lookImageView2,Constants.Image+ pics[1]);
		}
		lookBillDialog.show();
	}
	
	//验车确认Dialog 7
	private void initDialogAffirmCad(){
		affirmDialog = new DefaultDialog(activity, R.layout.dialog_affirm_checkup);
		textViewAffirm = (TextView) affirmDialog.findViewById(R.id.dialog_affirm_checkup_text_affirm);
		textViewServe = (TextView) affirmDialog.findViewById(R.id.dialog_affirm_checkup_text_serve);
		imageViewColse = (ImageView) affirmDialog.findViewById(R.id.dialog_affirm_checkup_close);
		imageViewColse.setOnClickListener(this);
		textViewAffirm.setOnClickListener(this);
		textViewServe.setOnClickListener(this);
		affirmDialog.show();
	}

	//收票
	private void initDialogShouPiao(){
		shoupiaoDialog = new DefaultDialog(activity, R.layout.dialog_input_shoupiao);
		final EditText editText = (EditText) shoupiaoDialog.findViewById(R.id.dialog_color_et);
		shoupiaoDialog.findViewById(R.id.dialog_color_shoupiao_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shoupiaoDialog.cancel();
			}
		});
		shoupiaoDialog.findViewById(R.id.dialog_color_shoupiao_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shoupiaoDialog.cancel();
				String password = editText.getText().toString().trim();
				if(password.equals("")){
					activity.DisplayToast("密码不能为空");
				}else {
					shouPiao(password);
				}
			}
		});
		shoupiaoDialog.show();
	}

	//付款确认Dialog
	private void initDialogFukuan(){
		fukuanDialog = new DefaultDialog(activity, R.layout.dialog_input_color);
		EditText editText = (EditText) fukuanDialog.findViewById(R.id.dialog_color_et);
		editText.setText("付款后订金也会支付给卖方");
		// Not focusable, so the notice text cannot be edited.
		editText.setFocusable(false);
		fukuanDialog.findViewById(R.id.dialog_color_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fukuanDialog.cancel();
			}
		});
		fukuanDialog.findViewById(R.id.dialog_color_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fukuanDialog.cancel();
				Intent intent = new Intent(activity, PaymentActivity.class);
				intent.putExtra("ORDERINFO",orderInfo);
				activity.startActivityForResult(intent, 887);
			}
		});
		fukuanDialog.show();
	}

	//手动填写发货信息Dialog
	private void initDialogOKSend(){
		dialogOKSend = new DefaultDialog(activity, R.layout.dialog_ok_send);
		textClose = (TextView) dialogOKSend.findViewById(R.id.dialog_oksend_image_colse);
		etextNumber = (EditText) dialogOKSend.findViewById(R.id.dialog_ok_send_etext_number);
		textViewOkSend = (TextView) dialogOKSend.findViewById(R.id.dialog_ok_send_image_ok);
		gridViewSendOk = (MyGridView) dialogOKSend.findViewById(R.id.dialog_ok_send_gridView);
		textClose.setOnClickListener(this);
		textViewOkSend.setOnClickListener(this);
		etextNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				vin = etextNumber.getText().toString().trim();
			}
		});
		gridViewSendOk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Empties the shared list before picking, so the picker result added in
				// onUpdateImae replaces both the old picks and the placeholder.
				selectedImages.clear();
				imagePicker.setSelectLimit(selectMax);
				Intent intent = new Intent(activity, ImageGridActivity.class);
				activity.startActivityForResult(intent, SENDOK_REQUESTCODE);
			}
		});
		// Puts the saved vin and the shared image list back into the new dialog.
		setOkSendDialogValue();
		dialogOKSend.show();
	}

	/**
	 * 设置发货数据
	 */
	protected void setOkSendDialogValue() {
		etextNumber.setText(vin);
		sendokAdapter();
	}

	//发货适配器
	private void sendokAdapter(){
		// Created once per listener over the shared selectedImages list; later dialogs reuse it,
		// and notifyDataSetChanged shows the current list.
		if (adapter_pic == null) {
			adapter_pic = new MyAdapter(selectedImages,gridViewSendOk,activity, imagePicker);
			adapter_pic.setIsShowAdd(true);
		}
		gridViewSendOk.setAdapter(adapter_pic);
		adapter_pic.notifyDataSetChanged();
	}

	/**
	 * Upload outcome for each picture: 0 pending, 1 success, -1 error. It is sized to the current
	 * batch.
	 */
	private int[] sendDataImageUpload = null;
	
	/**
	 * 发货上传图片
	 */
	private void getOksendData(){
		vin = etextNumber.getText().toString().trim();
		if(vin.equals("")){
			activity.DisplayToast("请输入车架号");
		}else if(!selectedImages.isEmpty() && selectedImages.get(0).path == null){
			Toast.makeText(activity, "需要上传图片", Toast.LENGTH_SHORT).show();
		}else{
			// A new int array is all zeros, so every slot starts as pending.
			this.sendDataImageUpload = new int [selectedImages.size()];
			listOkSend.clear();
			for (int i = 0; i < selectedImages.size(); i++) {
				MyUploadListener listener = new MyUploadListener(i);
				// Tags the listener with the grid cell at the same position; onProgress reads that
				// cell's view holder.
				listener.setUserTag(gridViewSendOk.getChildAt(i));
				UploadManager.getInstance(activity).addTask(Constants.Up_Image, new File(selectedImages.get(i).path), "img", listener);
			}
		}
	}

	/**
	 * index ties each upload to its slot in sendDataImageUpload.
	 */
	private class MyUploadListener extends UploadListener<String>{
		private MyViewHolder holder;
		private int index = 0;
		private final int ERROR = -1;
		private final int SUCCESS = 1;
		public MyUploadListener(int position){
			this.index = position;
		}
		@Override
		public void onProgress(UploadInfo uploadInfo) {
			// holder is set only here, so onFinish relies on at least one progress call having
			// come first.
			holder = (MyViewHolder) ((View) getUserTag()).getTag();
			holder.refresh(uploadInfo);
		}
		@Override
		public void onFinish(String s) {
			// Parses the reply with Gson and appends the first returned path, then marks this slot
			// as done.
			UpImageResBean bean = (UpImageResBean) new Gson().fromJson(s, UpImageResBean.class);
			listOkSend.add(bean.getData().getPics().get(0));
			holder.finish();
			sendDataImageUpload[index] = SUCCESS;
			upacc();
		}
		@Override
		public void onError(UploadInfo uploadInfo, String s, Exception e) {
			sendDataImageUpload[index] = ERROR;
			upacc();
		}
		@Override
		public String parseNetworkResponse(Response response) throws Exception {
			return response.body().string();
		}

		/**
		 * Returns while any slot is still 0. Once all are set, any -1 shows a failure toast;
		 * otherwise it posts the order. For example, [1,1,0] waits, [1,-1,1] fails, and [1,1,1]
		 * calls getFahuoInfo.
		 */
		private void upacc(){
			boolean isSuccess = true;
			boolean isAcc = true;
			for(int i = 0; i<sendDataImageUpload.length; i++){
				if(sendDataImageUpload[i] == 0){
					return;
				}
			}
			if (isAcc){
				for (int i = 0; i<sendDataImageUpload.length; i++){
					if(sendDataImageUpload[i] == ERROR){
						isSuccess &= false;
					}
				}
				if(isSuccess){
					getFahuoInfo();
				}else{
					activity.DisplayToast("图片上传失败");
				}
			}
		}
	}

	/**
	 * 上传订单信息
	 */
	private void getFahuoInfo(){
		if(listOkSend.size() == 0){
			Toast.makeText(activity, "需要上传图片", Toast.LENGTH_SHORT).show();
		}else{
			if(dialogOKSend != null && dialogOKSend.isShowing()){
				dialogOKSend.cancel();
			}
			String pic = "";
			for(int i=0; i< listOkSend.size(); i++){
				if (i == listOkSend.size()-1){
					pic += listOkSend.get(i);
				}else{
					pic +=listOkSend.get(i)+",";
				}
			}
			querenfahuo(vin,pic);
		}
	}
	
	//设置发货图片
	private void setDialogVale(){
		if(!imageUrl1.equals("")){
			imageView2.setVisibility(View.VISIBLE);
		}
		editTextName.setText(name);
		editTextPhone.setText(phone);
		editTextAddres.setText(addres);
		if(!imageUrl1.equals("")) LoadImageUtil.loadImageByUrl(imageView1, FILE+imageUrl1);
		if(!imageUrl2.equals("")) LoadImageUtil.loadImageByUrl(imageView2, FILE+imageUrl2);
	}

	/**
	 * 发货
	 */
	private void getSubmitData(){
		// Checks run in this order and stop at the first failure; the phone format is checked
		// last, and only then are the picture uploads sent.
		getEditText();
		if(name.equals("")){
			Toast.makeText(activity, "姓名不能是空", Toast.LENGTH_SHORT).show();
		}else if(phone.equals("")){
			Toast.makeText(activity, "电话不能是空", Toast.LENGTH_SHORT).show();
		}else if(addres.equals("")){
			Toast.makeText(activity, "地址不能是空", Toast.LENGTH_SHORT).show();
		}else if(imageUrl1.equals("")){
			Toast.makeText(activity, "照片不能为空", Toast.LENGTH_SHORT).show();
		}else if(Tools.isMobileNO(phone)){
			// Closes the form, shows progress and resets both imageAddres slots to pending before
			// sending the uploads.
			uploadDataDialog.cancel();
			mDialog.showWithStatus("提交中...");
			imageAddres[0] = "";
			imageAddres[1] = "";
			// Ids 100 and 101 send the replies to uploadzhiliaoImageResponse and choose
			// imageAddres slot 0 or 1.
			uploadImage(imageUrl1, 100);
			if(!imageUrl2.equals("")){
				uploadImage(imageUrl2, 101);
			}
		}else{
			Toast.makeText(activity, "手机号码不正确", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 图片上传
	 * @param fileUrl
	 */
	private void uploadImage(String fileUrl, int index){
		RequestParams requestParams = new RequestParams();
		try {
			requestParams.put("img", new File(fileUrl));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		Tools.sendPostAsk(Constants.Up_Image, requestParams, this, index);
	}
	
	/**
	 * 提交
	 */
	private void submit(){
		UserInfoTool userInfoTool = (activity).getUsserInfoTool();
		RequestParams requestParams = new RequestParams();
		requestParams.put("user_id", userInfoTool.getUserId());
		requestParams.put("order_id", orderId);
		requestParams.put("name", name);
		requestParams.put("tel", phone);
		requestParams.put("address", addres);
		requestParams.put("pic", imageAddres[0]+","+imageAddres[1]);
		Loger.i(TAG, Constants.My_upInfo+"?"+requestParams.toString());
		
		Tools.sendPostAsk(Constants.My_upInfo, requestParams, this, 0);
	}
	
	/**
	 * A GET for the invoice details; lookBillResponse handles the reply.
	 */
	private void lookBill(){
		RequestParams requestParams = new RequestParams();
		requestParams.put("order_id", orderInfo.getId());
		Loger.i(TAG, Constants.My_datum+"?"+requestParams.toString());
		Tools.sendGetAsk(Constants.My_datum, requestParams, this, 0);
	}

	/**
	 * Reads the form dialog's fields, so that dialog must have been built first.
	 */
	private void getEditText(){
		name = editTextName.getText().toString().trim();
		phone =  editTextPhone.getText().toString().trim();
		addres = editTextAddres.getText().toString().trim();
	}

	@Override
	public void onHttpRequestCallback(String url, int responseCode, String response,int postions) {
		if(url.equals(Constants.Up_Image)){
			upImageResponse(responseCode, response, postions);
		}else if(url.equals(Constants.My_upInfo)){
			submitResponse(responseCode,response);
		}else if(url.equals(Constants.My_sure_car)){
			yancheRequest(responseCode, response);
		}else if(url.equals(Constants.My_sure_invoice)){
			yanPiaoRequest(responseCode, response);
		}else if(url.equals(Constants.My_send_car)){
			querenfahuoResponse(responseCode, response);
		}else if(url.equals(Constants.My_datum)){
			lookBillResponse(responseCode, response);
		}
	}

	/**
	 * Reads "data" as a string, parses it again, and turns its "datum" field into LookBillDataInfo
	 * with Gson. Any exception, including a parse failure, shows a toast.
	 */
	private void lookBillResponse(int statusCode, String responseBody){
		try {
			Loger.d(TAG, "lookBillResponse="+responseBody);
			if(statusCode == 200){
				JSONObject jsonObject = new JSONObject(responseBody);
				JSONObject jsonObjectData = new JSONObject(jsonObject.getString("data"));
				lookBill = new Gson().fromJson(jsonObjectData.getString("datum"), LookBillDataInfo.class);
				if(lookBill != null){
					setLookBillaValue(lookBill);
				}else{
					activity.DisplayToast("网络异常获取开票资料失败！");
				}
			}else{
				activity.DisplayToast("网络异常获取开票资料失败！");
			}
		} catch (Exception e) {
			activity.DisplayToast("获取开票资料出现问题！");
			e.printStackTrace();
		}
	}

	protected void querenfahuoResponse(int statusCode, String responseBody) {
		if(statusCode == 200){
			try {
				Loger.i("tools", "querenfahuoResponse  "+responseBody);
				JSONObject jsonObject = new JSONObject(responseBody);
				JSONObject data = jsonObject.getJSONObject("data");
				String code = data.getString("code");
				String message =data.getString("message");
				// A data.code of "500" is treated as success; any other code shows the server's
				// message.
				if(code.equals("500")){
					Toast.makeText(activity, "已确认", Toast.LENGTH_SHORT).show();
					if(onCompleteLitener != null){
						onCompleteLitener.completeLitener(index);
					}
				}else{
					Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			Toast.makeText(activity, "网络出现问题 确认失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reports 9 to the callback instead of the list position.
	 */
	protected void yanPiaoRequest(int statusCode, String responseBody) {
		if(statusCode == 200){
			try {
				Loger.i("tools", "responseBody  "+responseBody);
				JSONObject jsonObject = new JSONObject(responseBody);
				JSONObject data = jsonObject.getJSONObject("data");
				String code = data.getString("code");
				String message =data.getString("message");
				if(code.equals("500")){
					if(onCompleteLitener != null){
						onCompleteLitener.completeLitener(9);
					}
					Toast.makeText(activity, "已确认", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			Toast.makeText(activity, "网络出现问题 确认失败", Toast.LENGTH_SHORT).show();
		}
	}

	protected void yancheRequest(int statusCode, String responseBody) {
		if(statusCode == 200){
			try {
				Loger.i("tools", "responseBody  "+responseBody);
				JSONObject jsonObject = new JSONObject(responseBody);
				JSONObject data = jsonObject.getJSONObject("data");
				String code = data.getString("code");
				String message =data.getString("message");
				if(code.equals("500")){
					if(onCompleteLitener != null){
						onCompleteLitener.completeLitener(index);
					}
					Toast.makeText(activity, "已确认", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			Toast.makeText(activity, "网络出现问题 确认失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Ids 100 and 101 are the form pictures; every other id goes to uploadOksendImageResponse.
	 */
	private void upImageResponse(int statusCode, String responseBody, int position){
		if(position == 100 || position == 101){
			uploadzhiliaoImageResponse(statusCode, responseBody, position);
		}else{
			uploadOksendImageResponse(statusCode, responseBody, position);
		}
	}

	private void uploadzhiliaoImageResponse(int statusCode, String responseBody, int index){
		// Marks the slot as failed first, so a non-200 status or a JSON error leaves "e". A parsed
		// path replaces it.
		imageAddres[index - 100] = "e";
		if(statusCode == 200){
			try {
				Loger.i("tools", "responseBody  "+responseBody);
				JSONObject jsonObject = new JSONObject(responseBody);
				JSONObject json = jsonObject.getJSONObject("data");
				String code = json.getString("code");
				String message = json.getString("message");
				String imageUrl = json.getJSONArray("pics").get(0).toString();
				imageAddres[index-100] = imageUrl;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// With two pictures, nothing happens until both slots are non-empty. For example, "p1" and
		// "" waits; "p1" and "e" dismisses progress and shows a toast; "p1" and "p2" submits.
		if(!imageUrl1.equals("") && !imageUrl2.equals("")){
			if(!imageAddres[0].equals("") && !imageAddres[1].equals("")){
				if(imageAddres[0].equals("e") || imageAddres[1].equals("e")){
					if(mDialog != null && mDialog.isShowing()){
						mDialog.dismiss();
					}
					Toast.makeText(activity, "图片上传失败", Toast.LENGTH_SHORT).show();
				}else{
					submit();
				}
			}
		}else if(!imageUrl1.equals("") && !imageAddres[0].equals("")){
			if(imageAddres[0].equals("e")){
				if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				}
				Toast.makeText(activity, "图片上传失败", Toast.LENGTH_SHORT).show();
			}else{
				submit();
			}
		}
	}
	
	/**
	 * Appends the returned path without checking the status code; a JSON error only prints a stack
	 * trace.
	 */
	private void uploadOksendImageResponse(int statusCode, String responseBody, int index){
		try {
			Loger.i("tools", "response  "+responseBody);
			JSONObject jsonObject = new JSONObject(responseBody);
			JSONObject json = jsonObject.getJSONObject("data");
			String message = json.getString("message");
			String imageUrl = json.getJSONArray("pics").get(0).toString();
			listOkSend.add(imageUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//提交
	private void submitResponse(int statusCode, String responseBody){
		// Dismisses progress first so the spinner closes whatever the outcome.
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
		if(statusCode == 200){
			try {
				Loger.i("tools", "responseBody  "+responseBody);
				JSONObject jsonObject = new JSONObject(responseBody);
				JSONObject json = jsonObject.getJSONObject("data");
				String code = json.getString("code");
				String message = json.getString("message");
				if(code.equals("500")){
					if(onCompleteLitener != null){
						onCompleteLitener.completeLitener(index);
					}
					Toast.makeText(activity, "提交成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else{
			Toast.makeText(activity, "网络出现问题提交失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens the picker; the activity passes the result and this request code back to
	 * MyUpdateImage.
	 */
	private void startActivityForResult(int requestCode){
		Intent intent = new Intent(activity, ImageGridActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Receives the list position, or 9 after the invoice confirmation.
	 */
	public interface OnCompleteLitener{
		/**
		 * 回掉
		 * @param status
		 */
		void completeLitener(int status);
	}

	/**
	 * Receives picker results from OrderActivity. onUpdateImage takes one path, onUpdateImae takes
	 * a list, and both reopen or rebuild the right dialog before filling it.
	 */
	class MyUpdateImage implements OrderActivity.UpdateImage{
		@Override
		public void onUpdateImage(int requestCode, String fileUrl) {
			// Code 4 stores the first picture and shows the second slot when the path is not
			// empty.
			if(requestCode == 4){
				imageUrl1 = fileUrl;
				if(uploadDataDialog == null){
					initploadDataDialog();
				}else{
					if(!fileUrl.equals("")){
						imageView2.setVisibility(View.VISIBLE);
					}
					uploadDataDialog.show();
				}
				setDialogVale();
				LoadImageUtil.loadImageByUrl(imageView1, FILE+fileUrl);
			}else if(requestCode == 5){
				// imageUrl2 is assigned after setDialogVale, so the explicit load below is what
				// shows the new picture.
				if(uploadDataDialog == null){
					initploadDataDialog();
				}else{
					uploadDataDialog.show();
				}
				setDialogVale();
				imageUrl2 = fileUrl;
				LoadImageUtil.loadImageByUrl(imageView2, FILE+fileUrl);
			}
		}

		@Override
		public void onUpdateImae(int requestCode, Object list) {
			// Code 6 adds the picks to the shared list and hides the add cell. adapter_pic exists
			// here because initDialogOKSend has run on both branches.
			if(requestCode == 6){
				if(dialogOKSend == null){
					initDialogOKSend();
				}else{
					dialogOKSend.show();
				}
				selectedImages.addAll((List<ImageItem>) list);
				adapter_pic.setIsShowAdd(false);
				setOkSendDialogValue();
			}else if(requestCode == 4){
				List<ImageItem> imagelist = (List<ImageItem>) list;
				// One picture fills slot 1 only, sets the picker limit to 1 for the second slot,
				// and resets the second view to the add icon.
				if(imagelist.size()==1){
					imagePicker.setSelectLimit(1);
					imageUrl1 = imagelist.get(0).path;
					if(uploadDataDialog == null){
						initploadDataDialog();
					}else{
						if(!imageUrl1.equals("")){
							imageView2.setVisibility(View.VISIBLE);
						}
						uploadDataDialog.show();
					}
					setDialogVale();
					imageView2.setImageResource(R.drawable.update_image);
					LoadImageUtil.loadImageByUrl(imageView1, FILE+imageUrl1);
				}else if(imagelist.size()==2){
					imageUrl1 = imagelist.get(0).path;
					imageUrl2 = imagelist.get(1).path;
					if(uploadDataDialog == null){
						initploadDataDialog();
					}else{
						if(!imageUrl1.equals("")){
							imageView2.setVisibility(View.VISIBLE);
						}
						uploadDataDialog.show();
					}
					setDialogVale();
					LoadImageUtil.loadImageByUrl(imageView2, FILE+imageUrl2);
					LoadImageUtil.loadImageByUrl(imageView1, FILE+imageUrl1);
				}
			}else if(requestCode == 5){
				List<ImageItem> imagelist = (List<ImageItem>) list;
				if(uploadDataDialog == null){
					initploadDataDialog();
				}else{
					uploadDataDialog.show();
				}
				setDialogVale();
				imageUrl2 = imagelist.get(0).path;
				LoadImageUtil.loadImageByUrl(imageView2, FILE+imageUrl2);
			}
		}

		@Override
		public void onDestroy() {
			//销毁变量
			setInitValue();
			if(uploadDataDialog != null && uploadDataDialog.isShowing()){
				uploadDataDialog.cancel();
			}
		}
	}

	/**
	 * Leaves selectedImages empty with no placeholder; init or the shipping close button adds the
	 * placeholder back.
	 */
	public void setInitValue(){
		name = "";phone = "";addres = "";imageUrl2 = "";imageUrl1 = "";vin = "";
		selectedImages.clear();
		orderId = "";
	}

}
