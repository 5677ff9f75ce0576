/*
 * Drives the action dialogs of an order-detail screen. The status code passed to fukuan decides
 * what happens: it opens another screen, builds one of the dialogs here, or sends a chat reminder.
 * Dialog views register this object as their click listener, so onClick routes their buttons.
 * Every network reply comes back through onHttpRequestCallback, which dispatches by URL, and image
 * uploads are further split by their position tag. Image-picker results arrive through
 * MyUpdateImage, which init registers on the activity. The form text, image paths, VIN and
 * selected images live in static fields, so they outlive a single instance until setInitValue or a
 * close button clears them.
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
import com.yh.xcy.user.PaymentActivity;
import com.yh.xcy.user.SceneActivity;
import com.yh.xcy.user.SellOrderDetailed;
import com.yh.xcy.user.UploadDataActivity;
import com.yh.xcy.utils.LoadImageUtil;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailedLitener implements View.OnClickListener, IhttpRequest {
	/**
	 * Request code for the picker opened from the shipping dialog's grid; onUpdateImae matches it
	 * to add the chosen images to that dialog.
	 */
	public static final int SENDOK_REQUESTCODE = 6;
	// 发货选择图片
	private static List<ImageItem> selectedImages = new ArrayList<>();
	/**
	 * Picker limit for shipping photos. init applies it, and it is applied again on each grid
	 * click because billing selection with one image lowers the shared picker's limit to 1.
	 */
	private int selectMax = 12;
	private MyAdapter adapter_pic = null;
	private String TAG = OrderDetailedLitener.class.getCanonicalName();
	private SellOrderDetailed activity;
	private SVProgressHUD mDialog = null;
	private ImagePicker imagePicker;
	private final String FILE = "file:///";
	/**
	 * These statics are shared by every instance and survive a new instance, since init resets
	 * only selectedImages; setInitValue and the close handlers clear them.
	 */
	private static String vin = "";
	private static String imageUrl1 = "";
	private static String imageUrl2 = "";
	private static String name = "";
	private static String phone = "";
	private static String addres = "";
	private static String orderId = "";
	/**
	 * Server paths of the billing images, indexed by upload tag minus 100; "" means the answer is
	 * still pending and "e" means that upload failed.
	 */
	private String[] imageAddres = { "", "" };
	private DefaultDialog uploadDataDialog;
	private EditText editTextName;
	private EditText editTextPhone;
	private EditText editTextAddres;
	// 开票资料bean
	private LookBillDataInfo lookBill = new LookBillDataInfo();
	private DefaultDialog lookBillDialog;
	private ImageView imageView1;
	private ImageView imageView2;
	// 拥有开票资料信息的dialog
	private TextView textViewName;
	private TextView textViewPhone;
	private TextView textViewAddres;
	private ImageView lookImageView1;
	private ImageView lookImageView2;
	// 查验
	private TextView textViewAffirm;
	private TextView textViewServe;
	private ImageView imageViewColse;
	private DefaultDialog affirmDialog;
	/**
	 * Told 0 after shipping, receipt or billing submission succeeds and 9 after the invoice is
	 * confirmed.
	 */
	private OnCompleteLitener onCompleteLitener = null;
	private OrderInfo orderInfo;

	// 发货
	private DefaultDialog dialogOKSend;

	private EditText etextNumber;
	private MyGridView gridViewSendOk;

	// 发货
	private TextView textViewOkSend;

	private DefaultDialog shoupiaoDialog = null;
	//付款
	private DefaultDialog fukuanDialog = null;
	// 关于发货的上传的图片判断是否是上传成功
	private int[] sendDataImageUpload = null;
	/**
	 * Server paths of shipping photos in the order their uploads finished, not their grid order;
	 * getFahuoInfo joins them.
	 */
	private List<String> listOkSend = new ArrayList<>();
	private TextView textClose;

	public OrderDetailedLitener(SellOrderDetailed activity, OrderInfo orderInfo) {
		super();
		this.activity = activity;
		this.orderInfo = orderInfo;
		init();
	}

	public static interface OnCompleteLitener {
		public void completeLitener(int code);
	}

	public void setOnCompleteLitener(OnCompleteLitener onCompleteLitener) {
		this.onCompleteLitener = onCompleteLitener;
	}

	/**
	 * The picker is a shared singleton, so every setting made here (camera on, limit 12, no crop)
	 * affects any other user of it.
	 */
	private void init() {
		activity.setUpdateImage(new MyUpdateImage());
		mDialog = new SVProgressHUD(activity);
		if (selectedImages == null) {
			selectedImages = new ArrayList<ImageItem>();
		}
		// selectedImages is static, so a new instance drops whatever an earlier one left and
		// starts from a single blank ImageItem.
		selectedImages.clear();
		selectedImages.add(new ImageItem());
		imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());
		imagePicker.setShowCamera(true);
		imagePicker.setSelectLimit(selectMax);
		imagePicker.setCrop(false);
	}

	@Override
	public void onClick(View v) {
		// Only the ids listed here are handled; a click from any other view that has this listener
		// does nothing.
		switch (v.getId()) {
		case R.id.dialog_upload_data_image_submit:
			getSubmitData();
			break;
		case R.id.dialog_affirm_checkup_text_affirm:
			// The dialog is cancelled first; the receipt confirmation reply is handled in
			// yancheRequest.
			affirmDialog.cancel();
			shouhuo();
			break;
		case R.id.dialog_affirm_checkup_text_serve:
			affirmDialog.cancel();
			Intent intent = new Intent(activity, ChatActivity.class);
			intent.putExtra("userId", orderInfo.getSeller_hx_name());
			activity.startActivity(intent);
			break;
		case R.id.dialog_affirm_checkup_close:
			affirmDialog.cancel();
			break;
		case R.id.dialog_look_bill_image_colse:
			if (lookBillDialog != null && lookBillDialog.isShowing()) {
				lookBillDialog.cancel();
			}
			break;
		case R.id.dialog_ok_send_image_ok:
			// 提交发货
			getOksendData();
			break;
		// Closing the shipping dialog discards the typed VIN and resets the photo list to one
		// blank entry, so the next opening starts over.
		case R.id.dialog_oksend_image_colse:
			if (dialogOKSend != null && dialogOKSend.isShowing()) {
				dialogOKSend.cancel();
			}
			vin = "";
			selectedImages.clear();
			selectedImages.add(new ImageItem());
			break;
		case R.id.dialog_upload_data_image1:
			// The typed fields are saved to the statics before the dialog closes for the picker;
			// setDialogVale writes them back when the result returns under code 4 or 5.
			getEditText();
			uploadDataDialog.cancel();
			startActivityForResult(4);
			break;
		case R.id.dialog_upload_data_image2:
			getEditText();
			uploadDataDialog.cancel();
			startActivityForResult(5);
			break;
		case R.id.dialog_upload_data_image_colce:
			// Cancelling the billing dialog wipes its saved text and image paths, unlike leaving
			// for the picker.
			uploadDataDialog.cancel();
			imageUrl1 = "";
			imageUrl2 = "";
			name = "";
			phone = "";
			addres = "";
			break;
		}
	}

	/**
	 * Maps an order status to its action. For example, 3 opens payment (887), 6 builds the
	 * shipping dialog, 5 builds the billing view and then fetches its data, and 4 sends a reminder
	 * chat message. Values without a case do nothing.
	 */
	public void fukuan(int sStatus) {
		switch (sStatus) {
		case 1:
			Intent intent = new Intent(activity, UploadDataActivity.class);
			intent.putExtra("OrderInfo", activity.getOrderInfo());
			activity.startActivityForResult(intent, 1001);
			break;
		case 3:
			Intent intent2 = new Intent(activity, PaymentActivity.class);
			intent2.putExtra("ORDERINFO", orderInfo);
			activity.startActivityForResult(intent2, 887);
			break;
		case 6:
			initDialogOKSend(); //弹层发货
			break;
		case 8:
			initDialogShouPiao();
			break;
		case 5:
			initLookBillaDialog();
			lookBill();
			break;
		case 7:
			// 弹层确认收货
			initDialogAffirmCad();
			break;
		case 10:  //交易成功:可以评论
			Intent intent1 = new Intent(activity,EvaluateActivity.class);
			intent1.putExtra("ORDERINFO", orderInfo);
			activity.startActivityForResult(intent1, 886);
			break;
		case 4:
			// The reminder goes to the account PrefUtils.getKefu returns and carries the sender's
			// chat id, name and full picture URL as message attributes.
			EMMessage mMessage = EMMessage.createTxtSendMessage("买家已经付款请尽快确认,及时发货。", PrefUtils.getKefu(""));
			mMessage.setAttribute("ChatUserId", PrefUtils.getUserChatId());
			mMessage.setAttribute("ChatUserNick", PrefUtils.getUserName());
			mMessage.setAttribute("ChatUserPic", Constants.Image + PrefUtils.getUserPic());
			EMClient.getInstance().chatManager().sendMessage(mMessage);
			activity.DisplayToast("催货提醒已发出");
			break;
		}
	}

	private void yanche() {
	}

	private void fahuo() {
	}

	/**
	 * Posts the order id, the VIN and the comma-joined photo paths; querenfahuoResponse handles
	 * the reply.
	 */
	protected void querenfahuo(String vin2, String pi) {
		RequestParams params = new RequestParams();
		params.put("order_id", orderInfo.getId());
		params.put("vin", vin2);
		params.put("pic", pi);
		Tools.sendPostAsk(Constants.My_send_car, params, this, 0);
	}

	/**
	 * Confirms receipt for this order; the reply goes to yancheRequest.
	 */
	private void shouhuo() {
		RequestParams params = new RequestParams();
		params.put("order_id", orderInfo.getId());
		Tools.sendPostAsk(Constants.My_sure_car, params, this, 0);
	}

	/**
	 * Confirms the invoice with the entered password; the reply goes to yanPiaoRequest.
	 */
	private void shouPiao(String password){
		RequestParams params = new RequestParams();
		params.put("order_id", orderInfo.getId());
		params.put("password", password);
		Tools.sendPostAsk(Constants.My_sure_invoice, params, this, 0);
	}
	/**
	 * Built lazily by MyUpdateImage when a billing picker result first arrives; later results
	 * reuse the same dialog and only show it again.
	 */
	private void initploadDataDialog() {
		uploadDataDialog = new DefaultDialog(activity, R.layout.dialog_upload_data);
		editTextName = (EditText) uploadDataDialog.findViewById(R.id.dialog_upload_data_etext_name);
		editTextPhone = (EditText) uploadDataDialog.findViewById(R.id.dialog_upload_data_etext_phone);
		editTextAddres = (EditText) uploadDataDialog.findViewById(R.id.dialog_upload_data_etext_addres);

		imageView1 = (ImageView) uploadDataDialog.findViewById(R.id.dialog_upload_data_image1);
		imageView2 = (ImageView) uploadDataDialog.findViewById(R.id.dialog_upload_data_image2);

		uploadDataDialog.findViewById(R.id.dialog_upload_data_image_colce).setOnClickListener(this);

		// The second photo slot stays hidden until a first image path exists, so a second image
		// cannot be picked before the first.
		if (imageUrl1.equals("")) {
			imageView2.setVisibility(View.GONE);
			imageView2.setImageResource(R.drawable.update_image);
		}
		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);

		uploadDataDialog.findViewById(R.id.dialog_upload_data_image_submit).setOnClickListener(this);

		uploadDataDialog.show();
	}

	/**
	 * Only wires the views. setLookBillaValue shows the dialog once lookBillResponse has the data,
	 * and until then lookBill holds an empty bean.
	 */
	private void initLookBillaDialog() {
		lookBillDialog = new DefaultDialog(activity, R.layout.dialog_look_bill);
		textViewName = (TextView) lookBillDialog.findViewById(R.id.dialog_look_bill_etext_name);
		textViewPhone = (TextView) lookBillDialog.findViewById(R.id.dialog_look_bill_etext_phone);
		textViewAddres = (TextView) lookBillDialog.findViewById(R.id.dialog_look_bill_etext_addres);
		lookImageView1 = (ImageView) lookBillDialog.findViewById(R.id.dialog_look_bill_image1);
		lookImageView2 = (ImageView) lookBillDialog.findViewById(R.id.dialog_look_bill_image2);

		lookBillDialog.findViewById(R.id.dialog_look_bill_image_colse).setOnClickListener(this);

		lookImageView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(lookBill != null){
					// pic holds pipe-separated paths. The first piece is opened full screen with
					// the image host prefix, and even an empty string splits into one piece.
					String[] piStrings = lookBill.getPic().split("\\|");
					if (piStrings.length > 0) {
						Intent intent = new Intent(activity, SceneActivity.class);
						intent.putExtra("imageUrl", Constants.Image + piStrings[0]);
						activity.startActivity(intent);
					}
				}
			}
		});

		lookImageView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(lookBill != null){
					String[] piStrings = lookBill.getPic().split("\\|");
					// The second image opens only when exactly two paths are present.
					if (piStrings.length == 2) {
						Intent intent = new Intent(activity, SceneActivity.class);
						intent.putExtra("imageUrl", Constants.Image + piStrings[1]);
						activity.startActivity(intent);
					}
				}
			}
		});
	}

	private void sceneImage(){
	}
	/**
	 * Example: pic "a.jpg|b.jpg" splits into two pieces, so both views load Constants.Image plus
	 * each name. A single piece fills only the first view, and pieces past the second are ignored.
	 */
	private void setLookBillaValue(LookBillDataInfo lb) {
		textViewName.setText(lb.getInvoice());
		textViewPhone.setText(lb.getTel());
		textViewAddres.setText(lb.getInvoice_address());
		String[] piStrings = lb.getPic().split("\\|");
		if (piStrings.length == 1) {
			LoadImageUtil.loadImageByUrl(lookImageView1, Constants.Image + piStrings[0]);
		} else if (piStrings.length >= 2) {
			LoadImageUtil.loadImageByUrl(lookImageView1, Constants.Image + piStrings[0]);
			LoadImageUtil.loadImageByUrl(lookImageView2, Constants.Image + piStrings[1]);
		}

		lookBillDialog.show();
	}

	/**
	 * 初始化dialog
	 */
	private void initDialogAffirmCad() {
		// Confirm posts the receipt, serve opens a chat with the seller and close just cancels;
		// onClick handles all three.
		affirmDialog = new DefaultDialog(activity, R.layout.dialog_affirm_checkup);
		textViewAffirm = (TextView) affirmDialog.findViewById(R.id.dialog_affirm_checkup_text_affirm);
		textViewServe = (TextView) affirmDialog.findViewById(R.id.dialog_affirm_checkup_text_serve);
		imageViewColse = (ImageView) affirmDialog.findViewById(R.id.dialog_affirm_checkup_close);
		imageViewColse.setOnClickListener(this);
		textViewAffirm.setOnClickListener(this);
		textViewServe.setOnClickListener(this);
		affirmDialog.show();
	}

	/**
	 * Asks for a password to confirm the invoice.
	 */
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
				// The dialog closes before the check, so an empty password only shows a toast and
				// the user must reopen it through fukuan(8).
				shoupiaoDialog.cancel();
				String password = editText.getText().toString().trim();
				if(password.equals("")){
					activity.DisplayToast("密码不能为空");
				}else{
					shouPiao(password);
				}
			}
		});
		shoupiaoDialog.show();
	}
	// 付款提醒
	private void initDialogFukuan(){
		// Shows a fixed notice in a non-focusable field; OK opens payment with the same request
		// code as fukuan(3).
		fukuanDialog = new DefaultDialog(activity, R.layout.dialog_input_color);
		final EditText editText = (EditText) fukuanDialog.findViewById(R.id.dialog_color_et);
		editText.setText("付款后订金也会支付给卖方");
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
				intent.putExtra("ORDERINFO", orderInfo);
				activity.startActivityForResult(intent, 887);
			}
		});
		fukuanDialog.show();
	}

	/**
	 * 卖家确认后的发送登记报告的此dialog
	 */
	private void initDialogOKSend() {
		// A new dialog is built on each call. The VIN and photos come from the statics, so they
		// reappear after the picker.
		dialogOKSend = new DefaultDialog(activity, R.layout.dialog_ok_send);
		textClose = (TextView) dialogOKSend.findViewById(R.id.dialog_oksend_image_colse);
		etextNumber = (EditText) dialogOKSend.findViewById(R.id.dialog_ok_send_etext_number);
		textViewOkSend = (TextView) dialogOKSend.findViewById(R.id.dialog_ok_send_image_ok);
		gridViewSendOk = (MyGridView) dialogOKSend.findViewById(R.id.dialog_ok_send_gridView);
		
		textClose.setOnClickListener(this);
		textViewOkSend.setOnClickListener(this);

		etextNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Mirrors each edit into the static vin, so setOkSendDialogValue can restore it if
				// the dialog is rebuilt.
				vin = etextNumber.getText().toString().trim();
			}
		});

		gridViewSendOk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The list is emptied before picking, so the images onUpdateImae adds replace the
				// earlier choice instead of appending to it.
				selectedImages.clear();
				imagePicker.setSelectLimit(selectMax);
				Intent intent = new Intent(activity, ImageGridActivity.class);
				activity.startActivityForResult(intent, SENDOK_REQUESTCODE);
			}
		});

		setOkSendDialogValue();

		dialogOKSend.show();

	}

	protected void setOkSendDialogValue() {
		etextNumber.setText(vin);
		sendokAdapter() ;
	}

	/**
	 * The adapter is created once per instance around the static list, so adding to selectedImages
	 * and notifying refreshes the grid. Each rebuilt grid gets the same adapter.
	 */
	private void sendokAdapter() {
		if (adapter_pic == null) {
			adapter_pic = new MyAdapter(selectedImages, gridViewSendOk, activity,imagePicker);
			adapter_pic.setIsShowAdd(true);
		}
		gridViewSendOk.setAdapter(adapter_pic);
		adapter_pic.notifyDataSetChanged();
	}

	/**
	 * Rejects a missing VIN or an unset first photo. Otherwise it starts one upload per image, and
	 * the status array starts all 0 (pending): three images give [0,0,0].
	 */
	private void getOksendData() {
		vin = etextNumber.getText().toString().trim();
		if (vin.equals("")) {
			activity.DisplayToast("请输入车架号");
		} else if (selectedImages.isEmpty() || selectedImages.get(0).path == null) {
			activity.DisplayToast("需要上传图片");
		} else {
			listOkSend.clear();
			sendDataImageUpload = new int[selectedImages.size()];
			for (int i = 0; i < selectedImages.size(); i++) {
				MyUploadListener myUploadListener = new MyUploadListener(i);
				// The grid child at the same index is the progress target; its view tag holds the
				// MyViewHolder that onProgress refreshes.
				myUploadListener.setUserTag(gridViewSendOk.getChildAt(i));
				UploadManager.getInstance(activity).addTask(Constants.Up_Image, new File(selectedImages.get(i).path),
						"img", myUploadListener);
			}
		}
	}

	/**
	 * Tracks one shipping upload by its index. It writes SUCCESS or ERROR into that slot and calls
	 * upacc after each final event, so whichever upload ends last triggers the decision.
	 */
	private class MyUploadListener extends UploadListener<String> {
		private MyViewHolder holder;
		private int index = 0;

		public MyUploadListener(int index) {
			super();
			this.index = index;
		}

		@Override
		public void onProgress(UploadInfo progress) {
			// onFinish reuses the holder stored here to mark the cell finished.
			holder = (MyViewHolder) ((View) getUserTag()).getTag();
			holder.refresh(progress);
		}

		@Override
		public void onFinish(String s) {
			// The first returned path is appended, so listOkSend follows completion order.
			UpImageResBean bean = new Gson().fromJson(s, UpImageResBean.class);
			listOkSend.add(bean.getData().getPics().get(0));
			holder.finish();
			sendDataImageUpload[index] = SUCCESS;
			upacc();
		}

		@Override
		public void onError(UploadInfo progress, String errmsg, Exception e) {
			sendDataImageUpload[index] = ERROR;
			upacc();
		}

		@Override
		public String parseNetworkResponse(Response response) throws Exception {
			return response.body().string();
		}

		private static final int ERROR = -1;
		private static final int SUCCESS = 1;

		/**
		 * Acts only when no slot is still 0. Example: [1,-1,0] waits, [1,-1,1] shows the failure
		 * toast, and [1,1,1] calls getFahuoInfo.
		 */
		private void upacc() {
			boolean isAcc = true;
			for (int i = 0; i < sendDataImageUpload.length; i++) {
				if (sendDataImageUpload[i] == 0) {
					isAcc = false;
					break;
				}
			}
			boolean isSuccess = true;
			if (isAcc) {
				for (int i = 0; i < sendDataImageUpload.length; i++) {
					if (sendDataImageUpload[i] == -1) {
						isSuccess = false;
					}
				}
				if (isSuccess) {
					getFahuoInfo();
				} else {
					activity.DisplayToast("图片上传失败");
				}
			}
		}
	}

	/**
	 * 上传成功 --> 确认发货
	 */
	private void getFahuoInfo() {
		// Closes the shipping dialog, then joins the paths with commas: ["a","b","c"] gives
		// "a,b,c", with no trailing comma.
		if (listOkSend.size() == 0) {
			Toast.makeText(activity, "需要上传图片", 0).show();
			return;
		}
		if (dialogOKSend != null && dialogOKSend.isShowing()) {
			dialogOKSend.cancel();
		}
		String pic = "";
		for (int i = 0; i < listOkSend.size(); i++) {
			if (i == listOkSend.size() - 1) {
				pic = pic + listOkSend.get(i);
			} else {
				pic = pic + listOkSend.get(i) + ",";
			}
		}
		querenfahuo(vin, pic);
	}

	private void setDialogVale() {
		if (!imageUrl1.equals("")) {
			imageView2.setVisibility(View.VISIBLE);
		}
		editTextName.setText(name);
		editTextPhone.setText(phone);
		editTextAddres.setText(addres);

		if (!imageUrl1.equals("")) {
			LoadImageUtil.loadImageByUrl(imageView1, FILE + imageUrl1);
		}
		if (!imageUrl2.equals("")) {
			LoadImageUtil.loadImageByUrl(imageView2, FILE + imageUrl2);
		}
	}

	/**
	 * 获取提交资料
	 */
	private void getSubmitData() {
		// Checks run in order and the first failure shows its toast and stops. The phone format is
		// checked only after all fields and the first photo are present.
		getEditText();
		if (name.equals("")) {
			Toast.makeText(activity, "姓名不能是空", Toast.LENGTH_SHORT).show();
		} else if (phone.equals("")) {
			Toast.makeText(activity, "电话不能是空", Toast.LENGTH_SHORT).show();
		} else if (addres.equals("")) {
			Toast.makeText(activity, "地址不能是空", Toast.LENGTH_SHORT).show();
		} else if (imageUrl1.equals("")) {
			Toast.makeText(activity, "照片不能为空", Toast.LENGTH_SHORT).show();
		} else if (!Tools.isMobileNO(phone)) {
			Toast.makeText(activity, "手机号码不正确", Toast.LENGTH_SHORT).show();
		} else {
			uploadDataDialog.cancel();
			mDialog.showWithStatus("提交中...");
			// The uploads start together with tags 100 and 101 (the second only when a second
			// image is chosen), and their answers may return in either order.
			imageAddres[0] = "";
			imageAddres[1] = "";
			uploadImage(imageUrl1, 100);
			if (!imageUrl2.equals("")) {
				uploadImage(imageUrl2, 101);
			}
		}
	}

	/**
	 * If the file is missing, the exception is only printed and the request is still sent without
	 * the img part.
	 */
	private void uploadImage(String fileUrl, int IMAGE_POSITION) {
		RequestParams params = new RequestParams();
		try {
			params.put("img", new File(fileUrl));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		Tools.sendPostAsk(Constants.Up_Image, params, this, IMAGE_POSITION);
	}

	/**
	 * 提交资料
	 */
	private void submit() {
		// pic is always two slots joined by a comma, so with one image it becomes "path1," with an
		// empty second part.
		RequestParams params = new RequestParams();
		params.put("user_id", PrefUtils.getUserId());
		params.put("order_id", orderInfo.getId());
		params.put("name", name);
		params.put("tel", phone);
		params.put("address", addres);
		params.put("pic", imageAddres[0] + "," + imageAddres[1]);
		Loger.i(TAG, Constants.My_upInfo + "?" + params.toString());
		Tools.sendPostAsk(Constants.My_upInfo, params, this, 0);
	}

	/**
	 * 查看开票资料
	 */
	private void lookBill() {
		// A GET request; lookBillResponse fills and shows the dialog.
		RequestParams params = new RequestParams();
		params.put("order_id", orderInfo.getId());
		Loger.i(TAG, Constants.My_datum + "?" + params.toString());
		Tools.sendGetAsk(Constants.My_datum, params, this, 0);
	}

	/**
	 * 获取EditText的值
	 */
	private void getEditText() {
		// Trimmed, so input made only of spaces counts as empty in getSubmitData.
		name = editTextName.getText().toString().trim();
		phone = editTextPhone.getText().toString().trim();
		addres = editTextAddres.getText().toString().trim();
	}

	@Override
	public void onHttpRequestCallback(String url, int responseCode, String responseBody, int postions) {
		// URLs are compared exactly and others are ignored. Only image uploads use the position
		// tag.
		if (url.equals(Constants.Up_Image)) {
			upImageResponse(responseCode, responseBody, postions);
		} else if (url.equals(Constants.My_upInfo)) {
			submitResponse(responseCode, responseBody);
		} else if (url.equals(Constants.My_sure_car)) {
			yancheRequest(responseCode, responseBody);
		} else if (url.equals(Constants.My_sure_invoice)) {
			yanPiaoRequest(responseCode, responseBody);
		} else if (url.equals(Constants.My_send_car)) {
			querenfahuoResponse(responseCode, responseBody);
		} else if (url.equals(Constants.My_datum)) {
			lookBillResponse(responseCode, responseBody);
		}
	}

	/**
	 * "data" is parsed again from its string form, and its "datum" is mapped to the bean. Any
	 * failure, including a missing key, shows the problem toast instead of the dialog.
	 */
	private void lookBillResponse(int responseCode, String responseBody) {
		try {
			Loger.d(TAG, "lookBillResponse=" + responseBody);
			if (responseCode == 200) {
				JSONObject jsonObject = new JSONObject(responseBody);
				JSONObject jsonObject2 = new JSONObject(jsonObject.getString("data"));
				Gson gson = new Gson();
				lookBill = gson.fromJson(jsonObject2.getString("datum"), LookBillDataInfo.class);
				if (lookBill != null) {
					setLookBillaValue(lookBill);
				} else {
					activity.DisplayToast("网络异常获取开票资料失败！");
				}
			} else {
				activity.DisplayToast("网络异常获取开票资料失败！");
			}
		} catch (Exception e) {
			activity.DisplayToast("获取开票资料出现问题！");
			e.printStackTrace();
		}
	}

	/**
	 * The code inside "data" being "500" is treated as success here; any other code shows the
	 * server's message. JSON errors are only printed, with no toast.
	 */
	protected void querenfahuoResponse(int responseCode, String responseBody) {
		if (responseCode == 200) {
			try {
				Loger.i("tools", "querenfahuoResponse  " + responseBody);
				JSONObject jsonObject = new JSONObject(responseBody);
				JSONObject jsonObject2 = jsonObject.getJSONObject("data");
				String code = jsonObject2.getString("code");
				String message = jsonObject2.getString("message");
				if (!code.equals("500")) {
					Toast.makeText(activity, message, 0).show();
				} else {

					Toast.makeText(activity, "已确认", Toast.LENGTH_SHORT).show();
					if (onCompleteLitener != null) {
						onCompleteLitener.completeLitener(0);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(activity, "网络出现问题 确认失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same reply handling as querenfahuoResponse, but it reports 9 and notifies before the toast.
	 */
	protected void yanPiaoRequest(int responseCode, String responseBody) {
		if(responseCode == 200){
			try {
				Loger.i("tools", "responseBody  " + responseBody);
				JSONObject jsonObject = new JSONObject(responseBody);
				JSONObject jsonObject2 = jsonObject.getJSONObject("data");
				String code = jsonObject2.getString("code");
				String message = jsonObject2.getString("message");
				if (!code.equals("500")) {
					Toast.makeText(activity, message, 0).show();
				}else{
					if (onCompleteLitener != null) {
						onCompleteLitener.completeLitener(9);
					}
					Toast.makeText(activity, "已确认", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			Toast.makeText(activity, "网络出现问题 确认失败", Toast.LENGTH_SHORT).show();
		}
	
	}
	/**
	 * Handles the receipt confirmation reply and reports 0 on success.
	 */
	protected void yancheRequest(int responseCode, String responseBody) {
		if (responseCode == 200) {
			try {
				Loger.i("tools", "responseBody  " + responseBody);
				JSONObject jsonObject = new JSONObject(responseBody);
				JSONObject jsonObject2 = jsonObject.getJSONObject("data");
				String code = jsonObject2.getString("code");
				String message = jsonObject2.getString("message");
				if (!code.equals("500")) {
					Toast.makeText(activity, message, 0).show();
				} else {
					if (onCompleteLitener != null) {
						onCompleteLitener.completeLitener(0);
					}

					Toast.makeText(activity, "已确认", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(activity, "网络出现问题 确认失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Tags 100 and 101 belong to billing images; any other tag appends a path to the shipping
	 * list.
	 */
	private void upImageResponse(int responseCode, String responseBody, int postions) {
		if (postions == 100 || postions == 101) {
			uploadzhiliaoImageResponse(responseCode, responseBody, postions);
		} else {
			uploadOksendImageResponse(responseCode, responseBody, postions);
		}
	}

	private void uploadzhiliaoImageResponse(int responseCode, String responseBody, int postions) {
		// The slot is marked failed first and keeps "e" unless a 200 reply parses. A reply without
		// code or message also throws here and leaves "e".
		imageAddres[postions - 100] = "e";
		if (responseCode == 200) {
			try {
				Loger.i("tools", "responseBody  " + responseBody);
				JSONObject jsonObject = new JSONObject(responseBody);
				JSONObject jsonObject2 = jsonObject.getJSONObject("data");
				String code = jsonObject2.getString("code");
				String message = jsonObject2.getString("message");
				String pic = jsonObject2.getJSONArray("pics").get(0).toString();
				imageAddres[postions - 100] = pic;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// With two images this waits until both slots are filled. Example: 101 answers "p2" first,
		// giving ["","p2"], so it waits; if 100 then fails, ["e","p2"] hides the progress and
		// toasts instead of submitting.
		if (!imageUrl1.equals("") && !imageUrl2.equals("")) {
			if (!imageAddres[0].equals("") && !imageAddres[1].equals("")) {
				if (!imageAddres[0].equals("e") && !imageAddres[1].equals("e")) {
					submit();
				} else {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					Toast.makeText(activity, "图片上传失败", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (!imageUrl1.equals("")) {
			if (!imageAddres[0].equals("")) {
				if (!imageAddres[0].equals("e")) {
					submit();
				} else {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					Toast.makeText(activity, "图片上传失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * The response code is not checked; any reply that parses adds its first path.
	 */
	private void uploadOksendImageResponse(int responseCode, String responseBody, int postions) {
		try {
			Loger.i("tools", "response  " + responseBody);
			JSONObject jsonObject = new JSONObject(responseBody);
			JSONObject jsonObject2 = jsonObject.getJSONObject("data");
			String message = jsonObject2.getString("message");
			String pic = jsonObject2.getJSONArray("pics").get(0).toString();
			listOkSend.add(pic);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The progress indicator closes before the code check, so it closes on every outcome.
	 */
	private void submitResponse(int responseCode, String responseBody) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (responseCode == 200) {
			try {
				Loger.i("tools", "responseBody  " + responseBody);
				JSONObject jsonObject = new JSONObject(responseBody);
				JSONObject jsonObject2 = jsonObject.getJSONObject("data");
				String code = jsonObject2.getString("code");
				String message = jsonObject2.getString("message");
				if (code.equals("500")) {
					if (onCompleteLitener != null) {
						onCompleteLitener.completeLitener(0);
					}
					Toast.makeText(activity, "提交成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(activity, "网络出现问题提交失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 打开ImageGridActivity
	 * 
	 * @param requestCode
	 */
	private void startActivityForResult(int requestCode) {
		// Opens the picker with code 4 or 5; MyUpdateImage receives the result under the same
		// code.
		Intent intent = new Intent(activity, ImageGridActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	/*** 值初始化 **/
	public void setInitValue() {
		name = "";
		phone = "";
		addres = "";
		imageUrl2 = "";
		imageUrl1 = "";
		vin = "";
		selectedImages.clear();
		orderId = "";
	}

	/**
	 * onUpdateImage receives a single file path and onUpdateImae a list of ImageItem. Both rebuild
	 * or reshow the matching dialog and then repaint it from the statics.
	 */
	class MyUpdateImage implements SellOrderDetailed.UpdateImage {

		@Override
		public void onUpdateImage(int requestCode, String fileUrl) {
			if (requestCode == 4) {
				// The path is stored before the dialog is built, so the hide check in
				// initploadDataDialog and setDialogVale both see the new first image.
				imageUrl1 = fileUrl;
				if (uploadDataDialog == null) {
					initploadDataDialog();
				} else {
					if (!fileUrl.equals("")) {
						imageView2.setVisibility(View.VISIBLE);
					}
					uploadDataDialog.show();
				}
				setDialogVale();

				LoadImageUtil.loadImageByUrl(imageView1, FILE + fileUrl);
			} else if (requestCode == 5) {

				if (uploadDataDialog == null) {
					initploadDataDialog();
				} else {
					uploadDataDialog.show();
				}
				setDialogVale();

				// Set after setDialogVale, so that call still loads the previous second image and
				// the next line replaces it.
				imageUrl2 = fileUrl;
				LoadImageUtil.loadImageByUrl(imageView2, FILE + fileUrl);
			}
		}

		@Override
		public void onUpdateImae(int requestCode, Object list) {
			// The picked images are added to the list that the grid click emptied, and the add
			// cell is hidden before the grid refreshes.
			if (requestCode == SENDOK_REQUESTCODE) {
				if (dialogOKSend == null) {
					initDialogOKSend();
				} else {
					dialogOKSend.show();
				}
				selectedImages.addAll((List<ImageItem>) list);
				adapter_pic.setIsShowAdd(false);
				setOkSendDialogValue();
			} else if (requestCode == 4) {
				List<ImageItem> imagelist = (List<ImageItem>) list;
				// One image fills the first slot and lowers the picker limit to 1 for the later
				// second-image pick. Two images fill both slots, and any other count is ignored.
				if (imagelist.size() == 1) {
					imagePicker.setSelectLimit(1);
					imageUrl1 = imagelist.get(0).path;
					if (uploadDataDialog == null) {
						initploadDataDialog();
					} else {
						if (!imageUrl1.equals("")) {
							imageView2.setVisibility(View.VISIBLE);
						}
						uploadDataDialog.show();
					}
					setDialogVale();

					imageView2.setImageResource(R.drawable.update_image);
					LoadImageUtil.loadImageByUrl(imageView1, FILE + imageUrl1);
				} else if (imagelist.size() == 2) {
					imageUrl1 = imagelist.get(0).path;
					imageUrl2 = imagelist.get(1).path;
					if (uploadDataDialog == null) {
						initploadDataDialog();
					} else {
						if (!imageUrl1.equals("")) {
							imageView2.setVisibility(View.VISIBLE);
						}
						uploadDataDialog.show();
					}
					setDialogVale();

					LoadImageUtil.loadImageByUrl(imageView2, FILE + imageUrl2);
					LoadImageUtil.loadImageByUrl(imageView1, FILE + imageUrl1);
				}
			} else if (requestCode == 5) {
				// Only the first picked image is used for the second slot.
				List<ImageItem> imagelist = (List<ImageItem>) list;
				if (uploadDataDialog == null) {
					initploadDataDialog();
				} else {
					uploadDataDialog.show();
				}
				setDialogVale();

				imageUrl2 = imagelist.get(0).path;
				LoadImageUtil.loadImageByUrl(imageView2, FILE + imageUrl2);
			}
		}

		@Override
		public void onDestroy() {
			setInitValue();
			if (uploadDataDialog != null && uploadDataDialog.isShowing()) {
				uploadDataDialog.cancel();
			}
		}
	}
}
