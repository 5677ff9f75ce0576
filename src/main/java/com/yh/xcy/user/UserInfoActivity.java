/*
 * Shows the signed-in user's profile, lets the user change nickname, address and head photo, and
 * for member_type "1" submits real-name verification with two ID photos. initData starts the
 * profile fetch, and its result fills userinfoBean, which decides which fields are editable and
 * gates both the submit and the ID photo picker. A head photo goes from picker request 1003 to
 * uploadFile and then to changeInfo, which sends the returned image id. For verification, picker
 * request 100 fills selectedImages, and submit queues one UploadManager task per image. Each
 * MyUploadListener appends the returned pic id to up_pics and bumps upedPicNum; when the count
 * equals the number of selected images, commit() posts the form. Nickname and address edits go
 * through ChangeInfoActivity and come back under the extra "vaule".
 */
package com.yh.xcy.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okhttpserver.listener.UploadListener;
import com.lzy.okhttpserver.upload.UploadInfo;
import com.lzy.okhttpserver.upload.UploadManager;
import com.lzy.okhttputils.OkHttpUtils;
import com.yh.xcy.MainActivity;
import com.yh.xcy.R;
import com.yh.xcy.adapter.CommonAdapter;
import com.yh.xcy.adapter.ViewHolder;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.PersonalBean;
import com.yh.xcy.bean.UpImageResBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.CircleImageView;
import com.yh.xcy.customview.MyGridView;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.okhttpimage.GlideImageLoader;
import com.yh.xcy.okhttpimage.MyAdapter;
import com.yh.xcy.okhttpimage.MyViewHolder;
import com.yh.xcy.utils.ImageUtil;
import com.yh.xcy.utils.LoadImageUtil;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.Tools;
import com.yh.xcy.utils.UserInfoTool;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views registered with setOnClickListener(this) are handled by the activity itself, and allClick
 * switches on their ids.
 */
public class UserInfoActivity extends BaseActivity {

    /**
     * ImagePicker singleton, fetched and configured again each time a picker opens; the ID photo
     * grid's MyAdapter receives this same instance.
     */
    ImagePicker imagePicker;
    /**
     * The ID photos from the last ID photo picker result.
     */
    ArrayList<ImageItem> selectedImages = new ArrayList<>();
    /**
     * Grid adapter for ID photos already stored on the server; it is shown only for members whose
     * member_type is not "1".
     */
    CommonAdapter<String> adapter_identity;
    /**
     * Server-relative paths of the stored ID photos; getUserInfo appends id_picture and then
     * id_picture2.
     */
    ArrayList<String> listDatas_identity = new ArrayList<>();
    String TAG = "UserInfoActivity";

    /**
     * Binds the layout and registers clicks; the title bar's right text becomes the submit button.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_user_info);
        ((TextView) findViewById(R.id.title_name)).setText("个人信息");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.this.finish();
            }
        });
        title_more_tv = (TextView) findViewById(R.id.title_more_tv);
        title_more_tv.setText("提交  ");
        // Submit, head photo, name, tel and ID photo rows all route to allClick.
        title_more_tv.setOnClickListener(this);
        findViewById(R.id.user_info_ll_pic).setOnClickListener(this);
        findViewById(R.id.userinfo_ll_name).setOnClickListener(this);
        findViewById(R.id.userinfo_ll_tel).setOnClickListener(this);
        userinfo_head = (CircleImageView) findViewById(R.id.userinfo_head);
        userinfo_head.setOnClickListener(this);
        userinfo_name = (TextView) findViewById(R.id.userinfo_name);
        userinfo_tel = (TextView) findViewById(R.id.userinfo_tel);
        userinfo_address = (EditText) findViewById(R.id.userinfo_address);
        userinfo_idfi_name = (EditText) findViewById(R.id.userinfo_idfi_name);
        userinfo_idfi = (EditText) findViewById(R.id.userinfo_idfi);
        // The grid receives either the picker-backed MyAdapter or adapter_identity, depending on
        // member type and on whether photos were picked.
        user_info_gv = (MyGridView) findViewById(R.id.user_info_gv);
        userinfo_ll_address = (LinearLayout) findViewById(R.id.userinfo_ll_address);
        userinfo_ll_address.setOnClickListener(this);
    }

    private LinearLayout userinfo_ll_address;
    TextView title_more_tv;
    EditText userinfo_address, userinfo_idfi_name, userinfo_idfi;
    TextView userinfo_name, userinfo_tel;
    CircleImageView userinfo_head;
    MyGridView user_info_gv;

    /**
     * getUserInfo only starts an asynchronous request; its success handler later fills
     * listDatas_identity and may attach adapter_identity, both of which this method sets up.
     */
    @Override
    protected void initData() {
        getUserInfo();
        adapter_identity = new CommonAdapter<String>(this, listDatas_identity, R.layout.item_pic_) {
            @Override
            public void convert(ViewHolder helper, String item) {
                // Each item is a path relative to Constants.Image, so the full URL is that prefix
                // plus the stored path.
                helper.setImageByUrl(R.id.item_pic, Constants.Image + item, 0);
            }
        };
    }

    @Override
    protected void process() {
        // Initializes OkHttpUtils with the Application context; the submit path's UploadManager
        // tasks run later in the screen's life.
        OkHttpUtils.init(getApplication());
    }

    @Override
    protected void allClick(View v) {
        switch (v.getId()) {
            case R.id.title_more_tv:
                // Submit acts only after the profile has loaded and only for member_type "1".
                // Checks run in order, and the first one that fails shows its toast and breaks, so
                // the user sees one message at a time.
                if (userinfoBean != null && userinfoBean.getMember_type().equals("1")) {
                    if (userinfo_idfi.getText().toString().equals("")) {
                        DisplayToast("请输入身份证号");
                        break;
                    }
                    if (!Tools.isIdentity(userinfo_idfi.getText().toString())) {
                        DisplayToast("身份证号格式不正确");
                        break;
                    }
                    if (userinfo_address.getText().toString().equals("")) {
                        DisplayToast("请输入地址");
                        break;
                    }
                    // Exactly two photos are required, the front and back of the ID; commit()
                    // reads up_pics indexes 0 and 1.
                    if (selectedImages.size() != 2) {
                        DisplayToast("请添加身份证正反面照片");
                        break;
                    }
                    if (userinfo_idfi_name.getText().toString().equals("")) {
                        DisplayToast("请输入真实姓名");
                        break;
                    }
                    // A new submit counts its own uploads, not those of an earlier failed one.
                    up_pics.clear();
                    upedPicNum = 0;
                    // One upload task per picked image. Grid child i is tagged so that image i's
                    // progress shows in that cell.
                    for (int i = 0; i < selectedImages.size(); i++) {
                        MyUploadListener listener = new MyUploadListener();
                        listener.setUserTag(user_info_gv.getChildAt(i));
                        // The file is posted to Constants.Up_Image under form field "imageFile".
                        // Results arrive later in MyUploadListener; nothing is sent to the
                        // verification endpoint here.
                        UploadManager.getInstance(this).addTask(Constants.Up_Image, new File(selectedImages.get(i).path), "imageFile", listener);
                    }
                }
                break;
            // Head photo picker with a single selection and no crop, returning under request 1003.
            case R.id.userinfo_head: {
                imagePicker = ImagePicker.getInstance();
                imagePicker.setImageLoader(new GlideImageLoader());
                imagePicker.setShowCamera(true);
                // 允许选择的最大数
                imagePicker.setSelectLimit(1);
                imagePicker.setCrop(false);
                Intent intent1 = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent1, 1003);
                break;
            }
            // Opens the shared editor in nickname mode; the new value returns under request 1002.
            case R.id.userinfo_ll_name: {
                Intent intent = new Intent(this, ChangeInfoActivity.class);
                intent.putExtra("change_type", "nickname");
                intent.putExtra("title", "修改昵称");
                startActivityForResult(intent, 1002);
                break;
            }
            // Opens the editor in address mode under request 1004. getUserInfo enables this row
            // only for members not of type "1".
            case R.id.userinfo_ll_address: {
                Intent intent = new Intent(this, ChangeInfoActivity.class);
                intent.putExtra("change_type", "address");
                intent.putExtra("title", "修改地址");
                startActivityForResult(intent, 1004);
                break;
            }
            // The ID photo picker opens only for loaded type "1" members, allows two selections
            // and returns under request 100.
            case R.id.user_info_ll_pic:
                if (userinfoBean != null && userinfoBean.getMember_type().equals("1")) {
                    imagePicker = ImagePicker.getInstance();
                    imagePicker.setImageLoader(new GlideImageLoader());
                    imagePicker.setShowCamera(true);
                    // 允许选择的最大数
                    imagePicker.setSelectLimit(2);
                    imagePicker.setCrop(false);
                    Intent intent = new Intent(this, ImageGridActivity.class);
                    intent.putExtra("number", 2);
                    startActivityForResult(intent, 100);
                }
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A resultCode of RESULT_CODE_ITEMS (1004) marks a picker return carrying
        // "extra_result_items". The address editor also uses 1004, but as a request code, and it
        // returns RESULT_OK, so it reaches the else branch.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            // The picked list replaces selectedImages, and the grid gets a fresh MyAdapter over
            // it, so progress cells match the new selection.
            if (data != null && requestCode == 100) {
                selectedImages.clear();
                selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                MyAdapter adapter_pic = new MyAdapter(selectedImages, user_info_gv, this, imagePicker);
                user_info_gv.setAdapter(adapter_pic);
            } else if (data != null && requestCode == 1003) {
                // The head photo is kept apart from the ID photos picked for submit.
                ArrayList<ImageItem> headImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                // The selection limit was 1, so only the first item is uploaded, through
                // uploadFile rather than UploadManager.
                uploadFile(headImages.get(0).path);
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        } else {
            // The editor returns the new nickname under "vaule". It is written to the label, to
            // PrefUtils and to UserInfoTool so that other screens see it.
            if (requestCode == 1002 && resultCode == RESULT_OK) {
                userinfo_name.setText(data.getStringExtra("vaule"));
                PrefUtils.setUserName(data.getStringExtra("vaule"));
                new UserInfoTool(this).setNicname(data.getStringExtra("vaule"));
            } else if (requestCode == 1004 && resultCode == RESULT_OK) {
                // The address is only placed in the field; it reaches the server later as the
                // "address" param of commit().
                userinfo_address.setText(data.getStringExtra("vaule"));
            }
        }
    }

    /**
     * Null until getUserInfo() succeeds. Submit and the ID photo row do nothing while it is null.
     */
    PersonalBean.DataBean.UserinfoBean userinfoBean;

    /**
     * GETs Constants.Userinfo with the stored user_id behind a progress HUD and fills the form
     * from the reply.
     */
    void getUserInfo() {
        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        params.put("user_id", new UserInfoTool(this).getUserId());
        mDialog.showWithStatus("请稍后...");
        String url = Constants.Userinfo;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject responseObject = new JSONObject(responseStr);
                    JSONObject obj = responseObject.getJSONObject("data");
                    String code = obj.getString("code");
                    String message = obj.getString("message");
                    // A data.code of "500" is the branch this code treats as success; the whole
                    // body is then parsed again with Gson into PersonalBean.
                    if (code.equals("500")) {
                        PersonalBean personalBean = (new Gson()).fromJson(responseStr, PersonalBean.class);
                        userinfoBean = personalBean.getData().getUserinfo();
                        LoadImageUtil.loadImageByUrl(userinfo_head, Constants.Image + userinfoBean.getHeadimage());
                        userinfo_name.setText(userinfoBean.getNickname());
                        // Type "1" members type the address directly and the editor row is
                        // disabled. For everyone else the field is not focusable and the row opens
                        // the editor.
                        if (userinfoBean.getMember_type().equals("1")) {
                            userinfo_address.setFocusable(true);
                            userinfo_ll_address.setEnabled(false);
                        } else {
                            userinfo_address.setFocusable(false);
                            userinfo_ll_address.setEnabled(true);
                        }
                        userinfo_address.setText(userinfoBean.getAddress());
                        userinfo_tel.setText(userinfoBean.getMobile());
                        userinfo_idfi.setText(userinfoBean.getIdcard());
                        userinfo_idfi_name.setText(userinfoBean.getTruename());
                        // Two entries are appended on each successful fetch, the front and back
                        // stored paths.
                        listDatas_identity.add(userinfoBean.getId_picture());
                        listDatas_identity.add(userinfoBean.getId_picture2());
                        adapter_identity.notifyDataSetChanged();
                        // Non-type-1 members see read-only ID fields, a blank submit label and the
                        // stored photos in the grid. Submit still checks the type in allClick.
                        if (!userinfoBean.getMember_type().equals("1")) {
                            userinfo_idfi.setFocusable(false);
                            userinfo_idfi_name.setFocusable(false);
                            title_more_tv.setText("");
                            user_info_gv.setAdapter(adapter_identity);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                }

                // The HUD is dismissed after both the success path and the JSON error path.
                mDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mDialog.dismiss();
                // statusCode 0 comes with no HTTP response, so only then is the generic error
                // toast shown; other codes are only logged.
                if (statusCode == 0) {
                    Toast.makeText(getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
                }
                if (responseBody != null)
                    Loger.e(TAG, "responseBody    " + new String(responseBody));
                Loger.e(TAG, "statusCode    " + statusCode);
                Loger.e(TAG, "error    " + error.getMessage());
            }
        });
    }

    /**
     * Server ids of the uploaded ID photos, in the order the uploads finished rather than the
     * order they were picked.
     */
    ArrayList<String> up_pics = new ArrayList<String>();
    /**
     * Count of finished ID photo uploads for the current submit; allClick resets it along with
     * up_pics.
     */
    int upedPicNum = 0;

    /**
     * POSTs the verification form to Constants.SMRZ. It needs at least two entries in up_pics and
     * is reached only from MyUploadListener.onFinish once every selected image has finished.
     */
    void commit() {
        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        params.put("truename", userinfo_idfi_name.getText().toString());
        params.put("idcard", userinfo_idfi.getText().toString());
        params.put("pic1", up_pics.get(0));
        params.put("pic2", up_pics.get(1));
        params.put("user_id", new UserInfoTool(this).getUserId());
        params.put("address", userinfo_address.getText().toString());
        mDialog.showWithStatus("请稍后...");
        String url = Constants.SMRZ;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject responseObject = new JSONObject(responseStr);
                    JSONObject obj = responseObject.getJSONObject("data");
                    String code = obj.getString("code");
                    String message = obj.getString("message");
                    // On success the user returns to MainActivity and this screen closes.
                    if (code.equals("500")) {
                        Toast.makeText(getApplicationContext(), "成功", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(UserInfoActivity.this, MainActivity.class));
                        finish();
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mDialog.dismiss();
                if (statusCode == 0) {
                    Toast.makeText(getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
                }
                if (responseBody != null)
                    Loger.e(TAG, "responseBody    " + new String(responseBody));
                Loger.e(TAG, "statusCode    " + statusCode);
                Loger.e(TAG, "error    " + error.getMessage());
            }
        });
    }


    /**
     * Uploads the new head photo as form field "img" to Constants.Up_Image with AsyncHttpClient;
     * ID photos use UploadManager with field "imageFile" instead.
     */
    public void uploadFile(String file_name) {
        final SVProgressHUD mDialog = new SVProgressHUD(this);
        mDialog.showWithStatus("修改中...");
        final File file = new File(file_name);
        RequestParams params = new RequestParams();
        try {
            // RequestParams.put with a File throws FileNotFoundException when the file is missing;
            // that case is caught below and shown as a toast.
            params.put("img", file);
            AsyncHttpClient client = new AsyncHttpClient();
            client.post(Constants.Up_Image, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        mDialog.dismissImmediately();
                        String responseStr = new String(responseBody);
                        Loger.i(TAG, "responseBody  " + responseStr);
                        JSONObject responseObject = new JSONObject(responseStr);
                        JSONObject obj = responseObject.getJSONObject("data");
                        String code = obj.getString("code");
                        String message = obj.getString("message");
                        // On success the first returned pic id is sent to changeInfo and cached as
                        // the head URL, and the local file is shown in the head view.
                        if (code.equals("500")) {
                            UpImageResBean upheadResBean = (new Gson()).fromJson(responseStr, UpImageResBean.class);
                            changeInfo(upheadResBean.getData().getPics().get(0));
                            new UserInfoTool(UserInfoActivity.this).setHeadurl(upheadResBean.getData().getPics().get(0));
                            // The picked local file is decoded, turned into JPEG bytes by
                            // ImageUtil and loaded by Glide, so the head view updates without
                            // fetching the uploaded copy.
                            Bitmap bm = BitmapFactory.decodeFile(file.getPath());
                            byte[] bytes = ImageUtil.bitmap2Bytes(bm, Bitmap.CompressFormat.JPEG, true);
                            Glide.with(UserInfoActivity.this).load(bytes).into(userinfo_head);
                        } else {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mDialog.dismissImmediately();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Loger.i("statusCode", statusCode + "");
                    Loger.i("error", error + "");
                    DisplayToast("修改失败");
                    mDialog.dismiss();
                }
            });
        } catch (FileNotFoundException e1) {
            Toast.makeText(this, "找不到文件", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * POSTs the uploaded image id with user_id to Constants.ChangeInfo, which links the new head
     * photo to the account, and shows the server's message.
     */
    void changeInfo(String imgId) {
        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        params.put("img", imgId);
        params.put("user_id", new UserInfoTool(this).getUserId());
        mDialog.showWithStatus("请稍后...");
        String url = Constants.ChangeInfo;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject responseObject = new JSONObject(responseStr);
                    JSONObject obj = responseObject.getJSONObject("data");
                    String code = obj.getString("code");
                    String message = obj.getString("message");
                    if (code.equals("500")) {
                        Toast.makeText(getApplicationContext(), "成功", Toast.LENGTH_SHORT).show();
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mDialog.dismiss();
                if (statusCode == 0) {
                    Toast.makeText(getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
                }
                if (responseBody != null)
                    Loger.e(TAG, "responseBody    " + new String(responseBody));
                Loger.e(TAG, "statusCode    " + statusCode);
                Loger.e(TAG, "error    " + error.getMessage());
            }
        });
    }

    /**
     * One listener per ID photo task. Its user tag is the grid cell View, and that View's own tag
     * holds the MyViewHolder that shows progress.
     */
    private class MyUploadListener extends UploadListener<String> {


        private MyViewHolder holder;

        @Override
        public void onProgress(UploadInfo uploadInfo) {
            Loger.e("MyUploadListener", "onProgress:" + uploadInfo.getFileName() + " " + uploadInfo.getTotalLength() + " " + uploadInfo.getUploadLength() + " " + uploadInfo.getProgress());
            // The holder is looked up on each progress callback and kept for onFinish.
            holder = (MyViewHolder) ((View) getUserTag()).getTag();
            holder.refresh(uploadInfo);
        }

        @Override
        public void onFinish(String s) {
            Loger.i("MyUploadListener", s);
            // The body text from parseNetworkResponse is parsed as UpImageResBean, and its first
            // pic id is taken.
            UpImageResBean bean = new Gson().fromJson(s, UpImageResBean.class);
            up_pics.add(bean.getData().getPics().get(0));
            upedPicNum++;
            // With two selected images, the first onFinish leaves the count at 1. The second
            // brings it to 2 and triggers commit() once, whichever upload finishes last.
            if (upedPicNum == selectedImages.size()) {
                commit();
            }
            Loger.e("MyUploadListener", "finish:" + s);
            holder.finish();
        }

        @Override
        public void onError(UploadInfo uploadInfo, String errorMsg, Exception e) {
            Loger.e("MyUploadListener", "onError:" + errorMsg);
        }

        @Override
        public String parseNetworkResponse(Response response) throws Exception {
            Loger.e("MyUploadListener", "parseNetworkResponse");
            // The raw response text becomes the String result of this UploadListener<String>, the
            // value onFinish receives.
            return response.body().string();
        }
    }
}
