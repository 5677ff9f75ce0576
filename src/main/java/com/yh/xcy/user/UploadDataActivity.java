/*
 * Collects a payee's name, phone, address and amount for an order, a main account photo, vehicle
 * photos and up to three sub-account rows, each with its own photo and amount, then submits them.
 * On submit, every photo is uploaded one at a time in a fixed queue held in imagePath: the main
 * photo, then the vehicle photos, then the sub-account photos. Each upload callback stores the
 * returned URL and starts the next upload; after the last one it posts the form with the collected
 * URLs. uploadImageIndex records progress, so a retry after a failed upload resumes at the failed
 * photo. Any change to the selection resets it to -1 and forces a full re-upload.
 */
package com.yh.xcy.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okhttputils.https.IhttpRequest;
import com.yh.xcy.R;
import com.yh.xcy.adapter.CommonAdapter;
import com.yh.xcy.adapter.ViewHolder;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.OrderInfo;
import com.yh.xcy.bean.UpImageResBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.okhttpimage.GlideImageLoader;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传资料
 * 
 */
public class UploadDataActivity extends BaseActivity implements IhttpRequest {
	private ImageView imageViewZhu;
	private ImageView imageViewsUpload, imageViewsColse;
	private ImageView imageViewTem;
	private LinearLayout dialog_upload_data_layout_addcard;

	private TextView textViewMoney, textViewCard, upload_data_text_hint_skje;
	private EditText editTextName, editTextPhone, editTextAddres, editTextsCard, editTextsMoney,
			dialog_upload_data_etext_money;
	private GridView activity_upload_data_gridview;

	/**
	 * pic holds the main photo's local path after picking and is overwritten with its uploaded
	 * URL; pic3 and pic1 collect the vehicle and sub-account URLs as comma-separated lists, e.g.
	 * "u1,u2".
	 */
	private String pic = "", pic1 = "", pic3 = "";
	/**
	 * With a main photo and two vehicle photos this is 3, so upload indices 1 and 2 fill pic3 and
	 * indices 3 onward fill pic1.
	 */
	private int pic3Position = 0;// 主账号图片与车辆图片的总数，用于区分上传结果属于哪一类

	/**
	 * imagePath is the upload queue built at submit time; imagePic3Path backs the vehicle grid;
	 * imagePic1Path keeps one item per sub-account row, at the same index as that row in viewList.
	 */
	private List<ImageItem> imagePath = new ArrayList<ImageItem>();
	private List<ImageItem> imagePic3Path = new ArrayList<ImageItem>();
	private List<ImageItem> imagePic1Path = new ArrayList<ImageItem>();
	private Map<Integer, String> imagepic1PathMap = new HashMap<Integer, String>();

	/**
	 * -1 means nothing has been uploaded for the current selection; otherwise it is the imagePath
	 * index of the last photo that uploaded, and the next submit continues after it.
	 */
	private int uploadImageIndex = -1;

	private UploadImageAdapter uploadImageAdapter;
	private ImagePicker imagePicker;
	/**
	 * Sub-account rows use their row index (0 to maxCard-1) as the picker request code, so these
	 * two codes must stay at or above maxCard.
	 */
	private final int picRequestCode = 100, pic3RequestCode = 101;

	/**
	 * viewId is the container position where the next row is inserted; addView and the close
	 * button keep it equal to the row count.
	 */
	private int maxCard = 3, viewId = 0;
	private View[] view = new View[maxCard];
	private List<View> viewList = new ArrayList<View>();
	private List<View> viewListTem = new ArrayList<View>();
	private String money1 = "";

	private OrderInfo orderInfo;
	public SVProgressHUD mDialog;

	private static ExecutorService singleTaskExecutor = null;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_upload_data);
		TextView textView = (TextView) getId(R.id.activity_upload_data_textview_addcard);
		textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		textView.setOnClickListener(this);
		((TextView) getId(R.id.title_name)).setText("上传资料");
		getId(R.id.title_back).setOnClickListener(this);

		dialog_upload_data_layout_addcard = (LinearLayout) getId(R.id.dialog_upload_data_layout_addcard);
		activity_upload_data_gridview = (GridView) getId(R.id.activity_upload_data_gridview);
		editTextName = (EditText) findViewById(R.id.dialog_upload_data_etext_name);
		editTextPhone = (EditText) findViewById(R.id.dialog_upload_data_etext_phone);
		editTextAddres = (EditText) findViewById(R.id.dialog_upload_data_etext_addres);
		dialog_upload_data_etext_money = (EditText) getId(R.id.dialog_upload_data_etext_money);
		upload_data_text_hint_skje = (TextView) getId(R.id.upload_data_text_hint_skje);

		getId(R.id.dialog_upload_data_image_submit).setOnClickListener(this);
		imageViewZhu = (ImageView) getId(R.id.dialog_upload_data_image);
		imageViewZhu.setOnClickListener(this);
		// Tapping any cell reopens the picker for up to four photos, and the result replaces the
		// whole vehicle list rather than the tapped cell.
		activity_upload_data_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						uploadImageIndex = -1;
						imagePicker.setSelectLimit(4);
						startActivityResult(pic3RequestCode);
					}
				});
		// The empty item gives the grid one cell to tap before any vehicle photo is picked;
		// getSubmitData reads a single empty item as no photos.
		imagePic3Path.add(new ImageItem());
		setAdatper();
	}

	private void setAdatper() {
		uploadImageAdapter = new UploadImageAdapter(this, imagePic3Path,
				R.layout.item_uploaddata_image);
		activity_upload_data_gridview.setAdapter(uploadImageAdapter);
	}

	
	@Override
	protected void initData() {
		singleTaskExecutor = Executors.newSingleThreadExecutor();
		// The order must arrive as a serializable extra; its id is sent by submit and its low
		// price fills the amount hint.
		orderInfo = (OrderInfo) getIntent().getSerializableExtra("OrderInfo");
		upload_data_text_hint_skje.setText("收款金额(" + orderInfo.getLow_price()
				+ "万)" + getString(R.string.upload_data_hint3));
		mDialog = new SVProgressHUD(this);
		imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());
		imagePicker.setShowCamera(true);imagePicker.setSelectLimit(1);// 图片的选择个数
		imagePicker.setCrop(false);
	}
	

	@Override
	protected void process() {
	

	}

	/**
	 * Inflates one sub-account row, inserts it at position viewId and appends an empty placeholder
	 * to imagePic1Path so row and image indices stay aligned; the photo and close buttons share
	 * one listener that tells them apart by view id.
	 */
	private void addView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_item_addcard, null);
		editTextsCard = (EditText) view
				.findViewById(R.id.dialog_upload_data_etext_morecardnumber);
		editTextsMoney = (EditText) view
				.findViewById(R.id.dialog_upload_data_etext_mormoney);
		textViewCard = (TextView) view
				.findViewById(R.id.dialog_upload_data_text_morecard);
		textViewMoney = (TextView) view
				.findViewById(R.id.dialog_upload_data_text_moremoney);
		imageViewsUpload = (ImageView) view
				.findViewById(R.id.dialog_upload_data_image_more);
		imageViewsColse = (ImageView) view
				.findViewById(R.id.layout_upload_data_image_colce);

		imageViewsUpload.setOnClickListener(new CloaseClickLisentener(viewId,
				view));
		imageViewsColse.setOnClickListener(new CloaseClickLisentener(viewId,
				view));
		dialog_upload_data_layout_addcard.addView(view, viewId);
		imagePic1Path.add(imagePic1Path.size(), new ImageItem());
		viewId++;
		viewList.add(view);
		viewListTem.add(view);
		Toast.makeText(this, "已添加" + viewList.size() + "个账户", 500).show();
	}

	/**
	 * Renumbers every row's labels from its current position; after removing the first of three
	 * rows, the other two read as sub-account 1 and 2.
	 */
	private void setTitle() {
		for (int i = 0; i < viewList.size(); i++) {

			EditText editTextsMoney = (EditText) viewList.get(i).findViewById(
					R.id.dialog_upload_data_etext_mormoney);
			TextView textViewMoney = (TextView) viewList.get(i).findViewById(
					R.id.dialog_upload_data_text_moremoney);
			TextView textViewCard = (TextView) viewList.get(i).findViewById(
					R.id.dialog_upload_data_text_morecard);

			textViewCard.setText("子帐号" + (i + 1) + "(上传照片)");
			editTextsMoney.setHint("请输入子帐号收款金额" + (i + 1));
			textViewMoney.setText("子帐号收款金额" + (i + 1));
		}
	}

	/**
	 * Joins the sub-account amounts in row order into money1, so rows with 10 and 20 give "10,20".
	 * A blank amount shows a toast and leaves money1 empty; with no rows money1 also stays empty
	 * and is still sent.
	 */
	private void getMore() {
		money1 = "";
		for (int i = 0; i < viewList.size(); i++) {

			EditText editTextsMoney = (EditText) viewList.get(i).findViewById(
					R.id.dialog_upload_data_etext_mormoney);
			String money = editTextsMoney.getText().toString().trim();
			if (money.equals("")) {
				DisplayToast("请输入金额");
				money1 = "";
				return;
			}
			money1 += money+",";
		}
		if(!money1.equals("")){
			money1=money1.substring(0, money1.length()-1);
		}
	}

	@Override
	protected void allClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.activity_upload_data_textview_addcard:
			if (viewList.size() >= maxCard) {
				DisplayToast("最多添加" + maxCard + "个账户");
				return;
			}
			// A new row changes the photo queue, so any partial upload progress is discarded.
			uploadImageIndex = -1;
			addView();
			setTitle();

			break;
		case R.id.dialog_upload_data_image:
			imagePicker.setSelectLimit(1);
			uploadImageIndex = -1;
			startActivityResult(picRequestCode);

			break;
		case R.id.dialog_upload_data_image_submit:
			getSubmitData();
			break;
		}
	}
	
	
	/**
	 * Reads the four main fields into name, phone, addres and money; they are read again on a
	 * retry, so edits made after a failed upload are the ones submitted.
	 */
	private void getEditText(){
		name = editTextName.getText().toString().trim();
		phone = editTextPhone.getText().toString().trim();
		addres = editTextAddres.getText().toString().trim();
		money = dialog_upload_data_etext_money.getText().toString().trim();
	}

	/**
	 * Validates the form, stopping at the first failed check with its toast, then either starts
	 * uploading from the first photo or resumes an earlier attempt recorded in uploadImageIndex.
	 */
	private void getSubmitData() {
		getMore();
		getEditText();
		if (name.equals("")) {
			DisplayToast("姓名不能是空");
			return;
		}
		if (phone.equals("")) {
			DisplayToast("电话不能是空");
			return;
		}
		if (money.equals("")) {
			DisplayToast("请输入公户金额");
			return;
		}
		if (addres.equals("")) {
			DisplayToast("地址不能是空");
			return;
		}
		if (pic.equals("")) {
			DisplayToast("帐号图片不能为空");
			return;
		}

		if (!Tools.isMobileNO(phone)) {
			DisplayToast("手机号码不正确");
			return;
		}
		// Rows exist but an amount was blank; getMore has already shown its toast, so this returns
		// silently.
		if (money1.equals("") && viewList.size() > 0) {
			return;
		}
		if (imagePic3Path.size() == 1 && imagePic3Path.get(0).path.equals("")) {
			DisplayToast("您还没有上传车辆照片");
			return;
		}

		mDialog.showWithStatus("提交中...");
		// Builds the queue afresh; pic3 and pic1 are cleared because each upload appends to them.
		if (uploadImageIndex == -1) {
			imagePath.clear();
			pic3 = "";
			pic1 = "";
			// 主账号图片
			ImageItem imageItem = new ImageItem();
			imageItem.path = pic;
			imagePath.add(imageItem);
			// 车辆图片
			if (imagePic3Path.size() == 1
					&& imagePic3Path.get(0).path.equals("")) {

			} else {
				imagePath.addAll(imagePic3Path);

			}
			pic3Position = imagePath.size();

			// 其他帐号收款图片
			for (int i = 0; i < imagePic1Path.size(); i++) {
				// Every sub-account row needs a photo; the progress dialog is already showing, so
				// it is dismissed before returning.
				if (imagePic1Path.get(i).path.equals("")) {
					DisplayToast("请选择子账户" + (i + 1) + "收款图片");
					imagePath.clear();
					mDialog.dismiss();
					return;
				}
			}
			imagePath.addAll(imagePic1Path);
			uploadImageIndex = 0;
			uploadImage(imagePath.get(0), uploadImageIndex);
		} else {
			// Every photo has already uploaded, for example when the form post itself was
			// rejected, so only the form is posted again with the stored URLs.
			if (uploadImageIndex == imagePath.size() - 1) {
				getMore();
				getEditText();
				submit();
			} else {
				getMore();
				getEditText();
				// The main image is still pending while pic holds its local path.
				int next = pic.equals(imagePath.get(0).path) ? 0 : uploadImageIndex + 1;
				// After a failure at index 3, uploadImageIndex is 2 and the retry uploads index 3;
				// after a failure at index 0 it stays 0, but pic still equals the local path, so
				// index 0 is retried.
				uploadImage(imagePath.get(next), next);
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the image picker's results are handled; any other result leaves the selection
		// unchanged.
		if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
			@SuppressWarnings("unchecked")
			List<ImageItem> imagelist = (List<ImageItem>) data
					.getSerializableExtra("extra_result_items");
			String path = "";
			if (imagelist != null && imagelist.size() > 0) {
				path = imagelist.get(0).path;
			}
			// Codes 100 and 101 are the main photo and the vehicle grid; any other code is a
			// sub-account row index.
			if (requestCode == picRequestCode) {
				pic = path;
				if (imageViewZhu != null) {
					finalBitmap.display(imageViewZhu, path);
				}

			} else if (pic3RequestCode == requestCode) {
				imagePic3Path.clear();
				imagePic3Path.addAll(imagelist);
				uploadImageAdapter.notifyDataSetChanged();

			} else {
				// Replaces the photo of the row recorded in pathIndex with the first picked image;
				// that row's ImageView was saved in imageViewTem when the picker opened.
				setPic1Image(requestCode, path);
				imagePic1Path.remove(pathIndex);
				imagePic1Path.add(pathIndex, imagelist.get(0));
				Log.d("BaseActivity", "pathIndex=" + pathIndex);
			}

		}
	}

	private void setPic1Image(int requestCode, String path) {
		if (imageViewTem != null) {
			finalBitmap.display(imageViewTem, path);
		}
	}

	private void startActivityResult(int requestCode) {
		Intent intent = new Intent(this, ImageGridActivity.class);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Handles a sub-account row's photo button and close button; the row view identifies the row,
	 * and its index is looked up at click time.
	 */
	class CloaseClickLisentener implements View.OnClickListener {
		private View view;
		private int index = 0;

		public CloaseClickLisentener(int index, View view) {
			this.view = view;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// Any change to the rows or their photos discards upload progress.
			uploadImageIndex = -1;
			// The row's current position: rows above it may have been removed since it was added.
			index = viewList.indexOf(view);
			switch (v.getId()) {
			case R.id.dialog_upload_data_image_more:
				imagePicker.setSelectLimit(1);
				imageViewTem = (ImageView) v;
				pathIndex = index;
				Log.d("BaseActivity", "index=" + index);
				startActivityResult(index);

				break;
			case R.id.layout_upload_data_image_colce:
				// Removing a row also drops its photo at the same index and lowers viewId, so the
				// next row is appended at the end.
				dialog_upload_data_layout_addcard.removeView(view);
				viewList.remove(view);

				imagePic1Path.remove(index);
				if (viewId != 0) {
					viewId--;
				}
				setTitle();
				break;
			}
		}

	}

	/**
	 * Index of the row whose photo is being picked; set before the picker opens and read when its
	 * result returns.
	 */
	int pathIndex = 0;

	/**
	 * Result of the final form post. A 200 response whose data.code is "500" shows the message,
	 * returns RESULT_OK and closes the screen. Any other code only shows the message, keeping the
	 * uploaded URLs and uploadImageIndex for a retry.
	 */
	@Override
	public void onHttpRequestCallback(String action, int resultCode,
			String responseBody, int page) throws Exception {
		Log.i("BaseActivity", "response=" + responseBody);
		mDialog.dismiss();
		if (resultCode == 200) {
			try {
				JSONObject JO1 = new JSONObject(responseBody);
				JSONObject JO2 = JO1.getJSONObject("data");
				String code = JO2.getString("code");
				String message = JO2.getString("message");
				if (code.equals("500")) {
					DisplayToast(message);
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					DisplayToast(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				DisplayToast("上传失败");
			}
		} else {
			DisplayToast("网络出现问题上传失败");
		}
	}

	/**
	 * Draws each picked vehicle photo; for the empty placeholder the cell's ImageView is left as
	 * the layout sets it.
	 */
	private class UploadImageAdapter extends CommonAdapter<ImageItem> {
		public UploadImageAdapter(Context context, List<ImageItem> mDatas,
				int mItemLayoutId) {
			super(context, mDatas, mItemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, ImageItem item) {
			ImageView item_orderdetailed_image_imageview = helper
					.getView(R.id.item_uploaddata_image_imageview);
			if (!item.path.equals("")) {
				finalBitmap.display(item_orderdetailed_image_imageview,
						item.path);
			}
		}

	}

	/**
	 * Uploads one queued photo. ImageItem.getmInputStream reports either a compressed stream, sent
	 * under a name made from the current time and the source suffix, or a path whose file is sent
	 * as is. Both paths post to handler and pass index to Tools.sendPostAsk, and UpLoadImage reads
	 * it back as the last callback argument.
	 */
	private void uploadImage(final ImageItem imageItem, final int index) {
		imageItem.getmInputStream(200, imagePath.size(),
				new ImageItem.ICompressImage() {

					@Override
					public void compressImageError(final String path) {
						handler.post(new Runnable() {
							public void run() {
								RequestParams params = new RequestParams();
								try {
									params.put("img", new File(path));
									Tools.sendPostAsk(Constants.Up_Image,
											params, new UpLoadImage(), index);
								} catch (FileNotFoundException e) {
									e.printStackTrace();
									mDialog.dismiss();
									DisplayToast("图片上传失败请重试");
								}
							}
						});
					}

					@Override
					public void compressImageCallback(
							final InputStream inputStream) {
						handler.post(new Runnable() {
							public void run() {
								RequestParams params = new RequestParams();
								params.put(
										"img",
										inputStream,
										System.currentTimeMillis()
												+ Tools.getFileSuffix(imageItem.path));
								Tools.sendPostAsk(Constants.Up_Image, params,
										new UpLoadImage(), index);
							}
						});
					}
				});
	}

	/**
	 * Chains the uploads: stores each returned URL according to its index, then uploads the next
	 * photo or, after the last, trims the trailing commas and posts the form.
	 */
	class UpLoadImage implements IhttpRequest {

		@Override
		public void onHttpRequestCallback(String action, int resultCode,
				String responseBody, int postions) throws Exception {
			uploadImageIndex = postions;
			if (resultCode == 200) {
				Loger.i("tools", "responseBody  " + responseBody);
				UpImageResBean resBean = new Gson().fromJson(responseBody,
						UpImageResBean.class);
				// Replacing pic's local path with its URL is how a retry knows the main photo is
				// done.
				if (postions == 0) {
					pic = resBean.getData().getPics().get(0);
				} else if (postions > 0 && postions < pic3Position) {
					pic3 += resBean.getData().getPics().get(0) + ",";
				} else {
					pic1 += resBean.getData().getPics().get(0) + ",";
				}
				if (postions < imagePath.size() - 1) {

					uploadImage(imagePath.get(postions + 1), postions + 1);
				} else {
					if (!pic3.equals("")) {
						pic3 = pic3.substring(0, pic3.length() - 1);
					}
					if (!pic1.equals("")) {
						pic1 = pic1.substring(0, pic1.length() - 1);
					}
					submit();
				}
			} else {
				// On failure the index steps back to the last photo that succeeded, so the next
				// submit resumes at the failed one; at 0 it cannot step back, and the check on pic
				// retries index 0.
				if (uploadImageIndex != 0) {
					uploadImageIndex -= 1;
				}
				mDialog.dismiss();
				DisplayToast("图片上传失败请重试");
			}
		}
	}

	private String imageUrl1 = "";

	/**
	 * Posts the form with the uploaded URLs and the comma-joined amounts; the reply comes back to
	 * this activity's onHttpRequestCallback.
	 */
	private void submit() {
		RequestParams params = new RequestParams();
		params.put("user_id", PrefUtils.getUserId());
		params.put("order_id", orderInfo.getId());
		params.put("name", name);
		params.put("tel", phone);
		params.put("address", addres);
		params.put("pic", pic);
		params.put("pic1", pic1);
		params.put("pic3", pic3);
		params.put("money", money);
		params.put("money1", money1);
		Loger.i("BaseActivity", Constants.My_upInfo + "?" + params.toString());
		Tools.sendPostAsk(Constants.My_upInfo, params, this,0);
	}

	/**
	 * Filled by getEditText just before validation and before each submit.
	 */
	private String name = "", phone = "", addres = "", money = "";
}
