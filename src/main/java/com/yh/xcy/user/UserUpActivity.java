/*
 * Lets a user apply for merchant verification: it loads the current profile, shows it, and, for
 * any member type other than "2", collects business name, nature, brand, real name, ID number,
 * address, one licence image and two ID images. On submit, each picked image is uploaded through
 * UploadManager with its own MyUploadListener. Each listener adds the returned server path to
 * up_pics or up_picsSFZ and counts the finish in upedPicNum, and the last finish calls commit,
 * which posts the form with those paths. user_status, set by getPersonalInfo from the member type,
 * controls editing: type "2" sees its data greyed and read-only, and a brand change is saved at
 * once through edit_cartype. Picked images and edited values come back through onActivityResult,
 * keyed by request code.
 */
package com.yh.xcy.user;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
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
import com.lzy.okhttputils.https.IhttpRequest;
import com.yh.xcy.R;
import com.yh.xcy.adapter.CommonAdapter;
import com.yh.xcy.adapter.ViewHolder;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.PersonalBean;
import com.yh.xcy.bean.UpImageResBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.MyGridView;
import com.yh.xcy.index.RZSelectCarBrandActivity;
import com.yh.xcy.okhttpimage.GlideImageLoader;
import com.yh.xcy.okhttpimage.MyAdapter;
import com.yh.xcy.okhttpimage.MyViewHolder;
import com.yh.xcy.utils.ListSelectDialog;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.Tools;
import com.yh.xcy.utils.UserInfoTool;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证商家 客户认证
 */

public class UserUpActivity extends BaseActivity {

    /**
     * Profile labels. up_business_type is handed to ListSelectDialog and up_brand is filled from
     * the brand screen's result, and submit checks both for empty text.
     */
    TextView up_name, up_phone, up_address, up_identity, up_business_type,
            up_brand;
    /**
     * Editable fields whose text commit posts. getPersonalInfo pre-fills them and makes several
     * non-focusable for member type "2".
     */
    EditText up_business_name,userinfo_idfi_name, up_business_id, userinfo_address, userinfo_idfi;
    /**
     * Adapters over image paths stored on the server, each prefixed with Constants.Image to form
     * the URL. They show existing pictures until the user picks new ones.
     */
    CommonAdapter<String> adapter_business, adapter_identity;
    ArrayList<String> listDatas_business = new ArrayList<>();
    ArrayList<String> listDatas_identity = new ArrayList<>();
    MyGridView up_business_gv, up_identity_gv;
    private MyGridView user_info_gv;
    /**
     * selectedImages holds the picked licence image and selectedImagesSFZ the picked ID images.
     * onActivityResult replaces them whole, and their sizes set how many finished uploads commit
     * waits for.
     */
    ImagePicker imagePicker;ArrayList<ImageItem> selectedImages = new ArrayList<>();
    ArrayList<ImageItem> selectedImagesSFZ=new ArrayList<>();

    TextView title_more_tv;
    /**
     * Member type from the profile. It stays empty until getPersonalInfo succeeds, so before then
     * every "2" check fails and the screen behaves as editable.
     */
    String user_status="";
    private String companyTypePosition="请选择";
    /**
     * One progress dialog shared by the uploads, commit and the profile load.
     */
    private SVProgressHUD mDialog =null;
    Spinner up_business_type1;
    private LinearLayout up_ll_business_type;
    private LinearLayout userinfo_ll_address;
    /**
     * Last loaded profile. edit_cartype restores up_brand from it when a save fails. edit_cartype
     * runs only when user_status is "2", which is set in the same step as this field, so it is
     * loaded by then.
     */
    PersonalBean.DataBean.UserinfoBean userinfoBean;
    UserInfoTool userInfo;
    String car_brand_id="";

    @Override
    protected void initViews() {
        mDialog = new SVProgressHUD(UserUpActivity.this);
        setContentView(R.layout.activity_user_up);
        TextView title = (TextView) findViewById(R.id.title_name);
        title.setText("商家认证");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_more_tv= (TextView) findViewById(R.id.title_more_tv);
        title_more_tv.setText("提交");
        // The activity itself is the click listener for the submit label and the rows below, and
        // allClick tells them apart by view id.
        title_more_tv.setOnClickListener(this);
        findViewById(R.id.up_ll_identity_pic).setOnClickListener(this);
        findViewById(R.id.up_ll_business_pic).setOnClickListener(this);
        findViewById(R.id.up_ll_address).setOnClickListener(this);
        findViewById(R.id.up_ll_brand).setOnClickListener(this);
        up_ll_business_type= (LinearLayout) findViewById(R.id.up_ll_business_type);

        up_name = (TextView) findViewById(R.id.up_name);
        up_phone = (TextView) findViewById(R.id.up_phone);
        up_brand = (TextView) findViewById(R.id.up_brand);
        up_address = (TextView) findViewById(R.id.up_address);
        up_identity = (TextView) findViewById(R.id.up_identity);
        up_business_name = (EditText) findViewById(R.id.up_business_name);
        up_business_type = (TextView) findViewById(R.id.up_business_type);
        up_business_id = (EditText) findViewById(R.id.up_business_id);
        up_identity_gv = (MyGridView) findViewById(R.id.up_identity_gv);

        up_business_gv = (MyGridView) findViewById(R.id.up_business_gv);
        up_ll_business_type.setOnClickListener(this);


        userinfo_ll_address= (LinearLayout) findViewById(R.id.userinfo_ll_address);
        userinfo_ll_address.setOnClickListener(this);
        userinfo_address = (EditText) findViewById(R.id.userinfo_address);

        user_info_gv = (MyGridView) findViewById(R.id.user_info_gv);
        getId(R.id.user_info_ll_pic).setOnClickListener(this);
        userinfo_idfi_name= (EditText) findViewById(R.id.userinfo_idfi_name);
        userinfo_idfi = (EditText) findViewById(R.id.userinfo_idfi);

    }

    @Override
    protected void initData() {
        // userInfo must exist before getPersonalInfo reads the user id from it.
        userInfo = new UserInfoTool(this);
        // The profile request is asynchronous. Its callback uses adapter_identity and
        // adapter_business, which are built on the next lines before the reply comes back.
        getPersonalInfo();
        adapter_business = new CommonAdapter<String>(this, listDatas_business, R.layout.item_pic_) {
            @Override
            public void convert(ViewHolder helper, String item) {
                helper.setImageByUrl(R.id.item_pic, Constants.Image+item, 0);
            }
        };
        adapter_identity = new CommonAdapter<String>(this, listDatas_identity, R.layout.item_pic_) {
            @Override
            public void convert(ViewHolder helper, String item) {
                helper.setImageByUrl(R.id.item_pic, Constants.Image+item, 0);
            }
        };

        // Only the identity grid gets its adapter here. The licence grid gets adapter_business
        // only for member type "2" in getPersonalInfo, and a MyAdapter after a pick.
        up_identity_gv.setAdapter(adapter_identity);
    }
    @Override
    protected void process() {
        // Sets up OkHttpUtils with the application context before any upload can start from
        // submit.
        OkHttpUtils.init(getApplication());
    }

    @Override
    protected void allClick(View view) {
        switch (view.getId()) {
            case R.id.title_more_tv:
                // Member type "2" has nothing to submit: its button text is cleared in
                // getPersonalInfo and this branch is skipped.
                if (!user_status.equals("2")){
                    if (up_business_name.getText().toString().equals("")) {
                        DisplayToast("请输入商家名称");
                        return;
                    }
                    if (up_business_type.getText().toString().equals("")) {
                        DisplayToast("请输入商家性质");
                        return;
                    }
                    if (up_brand.getText().toString().equals("")) {
                        DisplayToast("请选择品牌");
                        return;
                    }
                    if (userinfo_idfi.getText().toString().equals("")) {
                        DisplayToast("请输入身份证号");
                        return;
                    }
                    // Non-empty is checked first, then Tools.isIdentity checks the ID number's
                    // format.
                    if (! Tools.isIdentity(userinfo_idfi.getText().toString())) {
                        DisplayToast("身份证号格式不正确");
                        return;
                    }
                    if (userinfo_address.getText().toString().equals("")) {
                        DisplayToast("请输入地址");
                        return;
                    }
                    // Front and back ID images are required. With the picker limited to two, this
                    // rejects anything fewer than two.
                    if (selectedImagesSFZ.size() != 2) {
                        DisplayToast("请添加身份证正反面照片");
                        return;
                    }
                    if (userinfo_idfi_name.getText().toString().equals("")) {
                        DisplayToast("请输入真实姓名");
                        return;
                    }
                    // At least one licence image is needed, because commit sends the first
                    // uploaded licence path.
                    if (selectedImages.size() == 0) {
                        DisplayToast("请添加商家执照图片");
                        return;
                    }
                    // A new submit counts its own uploads, not those of an earlier failed one.
                    up_pics.clear();
                    up_picsSFZ.clear();
                    upedPicNum = 0;
                    // The dialog stays up across all uploads and the commit. onError, a failed
                    // finish, or commit's callbacks dismiss it.
                    mDialog.showWithStatus("请稍后...");
                    // Tag 1 marks a licence image and tag 3 an ID image, which decides the list
                    // onFinish adds to. The user tag is the grid cell at i, whose MyViewHolder tag
                    // shows progress; those cells exist because both grids hold a MyAdapter after
                    // the picks the checks above require.
                    for (int i = 0; i < selectedImages.size(); i++) {
                        MyUploadListener listener =new MyUploadListener(1) ;
                        listener.setUserTag(up_business_gv.getChildAt(i));
                        // Each file is posted to Constants.Up_Image under the form field
                        // "imageFile".
                        UploadManager.getInstance(this).addTask(Constants.Up_Image, new File(selectedImages.get(i).path), "imageFile", listener);
                    }
                    for (int i = 0; i < selectedImagesSFZ.size(); i++) {
                        MyUploadListener listener =new MyUploadListener(3)  ;
                        listener.setUserTag(user_info_gv.getChildAt(i));
                        UploadManager.getInstance(this).addTask(Constants.Up_Image, new File(selectedImagesSFZ.get(i).path), "imageFile", listener);
                    }
                }
                break;
            case R.id.userinfo_ll_name:
                // Asks ChangeInfoActivity to edit the nickname. Request 1002 has no branch in
                // onActivityResult, so nothing on this screen changes from its result.
                Intent intent =new Intent(this,ChangeInfoActivity.class);
                intent.putExtra("change_type","nickname");
                intent.putExtra("title","修改昵称");
                startActivityForResult(intent,1002);
                break;
            case R.id.userinfo_ll_address:
                // user_status holds the member type once getPersonalInfo has loaded it. Member type
                // "2" cannot change the address.
                if (!user_status.equals("2")) {
                    // The edited address returns under request 1004 with RESULT_OK and is written
                    // into userinfo_address.
                    Intent intent5 = new Intent(this, ChangeInfoActivity.class);
                    intent5.putExtra("change_type", "address");
                    intent5.putExtra("title", "修改地址");
                    startActivityForResult(intent5, 1004);
                }
                break;
            case R.id.user_info_ll_pic ://身份证正反面照片
                // Every member type but "2" may pick ID photos, as submit asks each of them for
                // two. The limit of 2 matches the exactly-two check on submit.
                if (!user_status.equals("2")) {
                    imagePicker = ImagePicker.getInstance();
                    imagePicker.setImageLoader(new GlideImageLoader());
                    imagePicker.setShowCamera(true);
                    imagePicker.setSelectLimit(2);
                    imagePicker.setCrop(false);
                    Intent intent2 = new Intent(UserUpActivity.this,
                            ImageGridActivity.class);
                    // The "number" extra of 2 goes along with the picker's select limit of 2 set
                    // above.
                    int number = 2;
                    intent2.putExtra("number", number);
                    startActivityForResult(intent2, 1000);
                }
                break;

            case R.id.up_ll_brand:
                // Tools.filter_type is a shared static set to this screen's name before the brand
                // picker starts. The chosen brand returns under request 1001.
                Tools.filter_type="UserUpActivity";
                Intent intent2 = new Intent(this, RZSelectCarBrandActivity.class);
                startActivityForResult(intent2, 1001);
                break;

            case R.id.up_ll_business_type://商家性质
                if (!user_status.equals("2")){
                    // A fixed list of three business natures is offered, with up_business_type
                    // passed as the dialog's target view.
                    ArrayList<String> datas2=new ArrayList<String>();
                    datas2.add("4s店");
                    datas2.add("经销商");
                    datas2.add("资源商");
                    ListSelectDialog.intiDialog(this,"请选择",up_business_type,datas2);

                }
                break;
            case R.id.up_ll_business_pic://商家执照图片
                if (!user_status.equals("2")){
                    imagePicker = ImagePicker.getInstance();
                    imagePicker.setImageLoader(new GlideImageLoader());
                    imagePicker.setShowCamera(true);
                    // Only one licence image can be picked. The result returns under request 100
                    // and replaces selectedImages.
                    imagePicker.setSelectLimit(1);
                    imagePicker.setCrop(false);
                    Intent intent1 = new Intent(UserUpActivity.this,
                            ImageGridActivity.class);
                    startActivityForResult(intent1, 100);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image picker reports a selection with RESULT_CODE_ITEMS (1004), not RESULT_OK.
        // Request 100 is the licence picker and 1000 is the ID photo picker. The address screen
        // also uses 1004, but as a request code, and its result is caught by the RESULT_OK branch
        // below.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                // The whole list is replaced, dropping any earlier pick. The new MyAdapter gives
                // up_business_gv the cells whose holders the upload listeners refresh later.
                selectedImages = (ArrayList) data
                        .getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                MyAdapter adapter_pic = new MyAdapter(selectedImages, up_business_gv, this, imagePicker);//我的图片显示适配器
                up_business_gv.setAdapter(adapter_pic);
            } else if (1000 == requestCode && data != null) {
                if (requestCode == 1000 && data != null) {
                    // The old ID list is emptied before its reference is swapped for the result
                    // list. The new MyAdapter then replaces the stored-picture adapter on
                    // user_info_gv.
                    selectedImagesSFZ.clear();
                    selectedImagesSFZ = (ArrayList) data
                            .getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);

                    MyAdapter adapter_pic = new MyAdapter(selectedImagesSFZ, user_info_gv, this, imagePicker);//我的图片显示适配器

                    user_info_gv.setAdapter(adapter_pic);
                }
            }
        }else if (resultCode == -1 && requestCode==1001){
            String car_brand=data.getStringExtra("car_brand");
            up_brand.setText(car_brand);
            // Member type "2" cannot submit, so its brand is saved to the server at once. Other
            // types keep the new brand on screen until submit.
            if (user_status.equals("2"))
            edit_cartype();

        }else if (resultCode == -1 && requestCode==1004){
            // The new address arrives in the extra named "vaule".
            userinfo_address.setText(data.getStringExtra("vaule"));
        }

    }

    String TAG = "UserUpActivity";
    /**
     * Server paths of uploaded licence and ID images. MyUploadListener.onFinish adds to them in
     * the order uploads finish, and commit reads them.
     */
    ArrayList<String> up_pics=new ArrayList<>();
    ArrayList<String> up_picsSFZ=new ArrayList<>();
    /**
     * Fetches the profile with a GET keyed by user_id and fills the screen. The reply's data
     * object carries code and message. Code "500" is success here, as in commit and edit_cartype,
     * and any other code shows the message as a toast. A network failure only dismisses the dialog
     * and logs.
     */
    void getPersonalInfo() {
        RequestParams params = new RequestParams();
        params.put("user_id", userInfo.getUserId());
        String url = Constants.PersonalInfo;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject jsonObject = new JSONObject(responseStr);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    String code = jsonObject1.getString("code");
                    String message=jsonObject1.getString("message");
                    if (code.equals("500")) {
                        PersonalBean personalBean = new Gson().fromJson(responseStr, PersonalBean.class);
                        userinfoBean = personalBean.getData().getUserinfo();
                        // user_status is set before the checks below, which all depend on it.
                        user_status = userinfoBean.getMember_type();
                        up_name.setText(userinfoBean.getNickname());
                        up_phone.setText(userinfoBean.getMobile());
                        up_address.setText(userinfoBean.getAddress());
                        // The brand label shows the profile's company_type, the same field commit
                        // and edit_cartype post.
                        up_brand.setText(userinfoBean.getCompany_type());
                        up_identity.setText(userinfoBean.getIdcard());
                        up_business_name.setText(userinfoBean.getCompany());
                        up_business_type.setText(userinfoBean.getCompany_nature());
                        // Both ID picture paths are added unchecked, so the list holds at least
                        // two entries after this and the size check below passes.
                        listDatas_identity.add(userinfoBean.getId_picture());//身份证正反面
                        listDatas_identity.add(userinfoBean.getId_picture2());
                        adapter_identity.notifyDataSetChanged();
                        listDatas_business.add(userinfoBean.getLicence_pic());
                        adapter_business.notifyDataSetChanged();
                        // Member type "2" sees its stored data in grey, marking it read-only.
                        if (user_status.equals("2")) {
                            up_name.setTextColor(getResources().getColor(R.color.grad2));
                            up_phone.setTextColor(getResources().getColor(R.color.grad2));
                            up_address.setTextColor(getResources().getColor(R.color.grad2));
                            up_identity.setTextColor(getResources().getColor(R.color.grad2));
                            up_business_name.setTextColor(getResources().getColor(R.color.grad2));
                            up_business_type.setTextColor(getResources().getColor(R.color.grad2));
                            userinfo_address.setTextColor(getResources().getColor(R.color.grad2));
                        }

                        if (user_status.equals("2")) {
                            up_business_name.setFocusable(false);
                            up_business_type.setFocusable(false);
                            // Only member type "2" sees its stored licence picture. Other types
                            // see an empty licence grid until they pick an image.
                            up_business_gv.setAdapter(adapter_business);
                        }
                        // Member type "1" types the address directly and the row click is turned
                        // off. Other types get a non-focusable field and use the row, which opens
                        // ChangeInfoActivity; for type "2", allClick ignores that row.
                        if (userinfoBean.getMember_type().equals("1")) {
                            userinfo_address.setFocusable(true);
                            userinfo_ll_address.setEnabled(false);
                        }else {
                            userinfo_address.setFocusable(false);
                            userinfo_ll_address.setEnabled(true);
                        }
                            userinfo_address.setText(userinfoBean.getAddress());
                            userinfo_idfi.setText(userinfoBean.getIdcard());
                            userinfo_idfi_name.setText(userinfoBean.getTruename());

                        if (userinfoBean.getMember_type().equals("2")) {
                            userinfo_idfi.setFocusable(false);
                            userinfo_idfi_name.setFocusable(false);
                            // The submit label goes blank for member type "2", matching the check
                            // that skips submit for that type.
                            title_more_tv.setText("");
                        }
                        if ( listDatas_identity.size()>0)//身份证正反面
                        {
                            // Shows the stored ID pictures until a new pick puts a MyAdapter on
                            // this grid.
                            user_info_gv.setAdapter(adapter_identity);
                            adapter_identity.notifyDataSetChanged();
                        }
                            if (!user_status.equals("2")&& !user_status.equals("3"))
                            {
                            }


                    } else {
                        // A duration of 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(getApplicationContext(), message, 0).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                }
                mDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                mDialog.dismiss();
                // A status of 0 means no HTTP response arrived, so only then is the generic error
                // toast shown. Every failure is logged.
                if (statusCode == 0) {
                    Toast.makeText(getApplicationContext(), "请求出错", 0).show();
                }
                if (responseBody != null) {
                    Loger.e(TAG, "responseBody    " + new String(responseBody));
                }
                Loger.e(TAG, "statusCode    " + statusCode);
                Loger.e(TAG, "error    " + error.getMessage());
            }
        });
    }

    /**
     * Saves the main brand at once, sending user_id and the trimmed up_brand text. If the HTTP
     * code is not 200, or the reply code is not "500", the label goes back to the profile's
     * company_type and a toast explains. A JSON error is only logged and leaves the new text in
     * place.
     */
    private void edit_cartype()
    {
        RequestParams requestParams = new RequestParams();
        requestParams.put("user_id", userInfo.getUserId());
        requestParams.put("company_type", up_brand.getText().toString().trim());

        Tools.sendPostAsk(Constants.edit_cartype, requestParams, new IhttpRequest() {
            @Override
            public void onHttpRequestCallback(String url, int responseCode, String response, int postions) {
                if (responseCode == 200) {
                    Loger.d(TAG, response);
                    try {
                        JSONObject jsonObject1 = new JSONObject(response);
                        JSONObject jsonObject = (JSONObject) jsonObject1.get("data");
                        String msg = jsonObject.getString("message");
                        String code = jsonObject.getString("code");
                        if (!code.equals("500")) {
                            up_brand.setText(userinfoBean.getCompany_type());
                            DisplayToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    up_brand.setText(userinfoBean.getCompany_type());
                    DisplayToast("网络出现问题修改主营品牌失败");
                }
            }
        },0);
    }

    //提交
    void commit() {
        RequestParams params = new RequestParams();
        params.put("company_name", up_business_name.getText().toString());
        params.put("company_nature", up_business_type.getText().toString());
        params.put("company_type", up_brand.getText().toString());
        params.put("licence_pic", up_pics.get(0));
        params.put("user_id", userInfo.getUserId());
        params.put("truename", userinfo_idfi_name.getText().toString());//真实姓名
        params.put("idcard", userinfo_idfi.getText().toString());
        params.put("pic1", up_picsSFZ.get(0));
        params.put("pic2", up_picsSFZ.get(1));
        params.put("address", userinfo_address.getText().toString());//地址
        mDialog.showWithStatus("请稍后...");
        String url = Constants.RZSJ;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject jsonObject = new JSONObject(responseStr);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    String code = jsonObject1.getString("code");
                    String message = jsonObject1.getString("message");
                    if (code.equals("500")) {
                        Toast.makeText(getApplicationContext(), "提交成功待审核", 0).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), message, 0).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                }
                mDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                mDialog.dismiss();
                if (statusCode == 0) {
                    Toast.makeText(getApplicationContext(), "请求出错", 0).show();
                }
                if (responseBody != null) {
                    Loger.e(TAG, "responseBody    " + new String(responseBody));
                }
                Loger.e(TAG, "statusCode    " + statusCode);
                Loger.e(TAG, "error    " + error.getMessage());
            }
        });
    }

    /**
     * Counts finished uploads in the current submit. Submit resets it, and each onFinish compares
     * it with the number of picked images.
     */
    int upedPicNum=0;//已经上传的图片数量
    /**
     * 默认的每个图片上传的监听
     */
    private  class MyUploadListener extends UploadListener<String> {
        private MyViewHolder holder;
        int index=-1;
        public MyUploadListener(int postions){
         index=postions;
        }
        @Override
        public void onProgress(UploadInfo uploadInfo) {
            Loger.e("MyUploadListener", "onProgress:" + uploadInfo.getFileName() + " " + uploadInfo.getTotalLength() + " " + uploadInfo.getUploadLength() + " " + uploadInfo.getProgress());
            // The holder is looked up from the cell on each progress call, and onFinish reuses it.
            holder = (MyViewHolder) ((View) getUserTag()).getTag();
            holder.refresh(uploadInfo);
        }

        @Override
        public void onFinish(String s) {
            Loger.i("MyUploadListener", "s=" + s);
            try {
                // The reply is parsed into UpImageResBean, and the first entry of data.pics is the
                // stored path. A parse error or a missing entry goes to the catch, which closes
                // the dialog and asks for a retry without counting this file.
                UpImageResBean upImageResBean = new Gson().fromJson(s, UpImageResBean.class);
                if (index==3) {
                    up_picsSFZ.add(upImageResBean.getData().getPics().get(0));
                } else {
                    up_pics.add(upImageResBean.getData().getPics().get(0));
                }
                upedPicNum += 1;
                // Example: one licence and two ID images give a target of 3. The third finish,
                // whichever file it is, calls commit; earlier finishes only record their paths.
                if (upedPicNum == (selectedImages.size()+  selectedImagesSFZ.size()))          commit(); //全部图片上传完成后再提交
                Loger.e("MyUploadListener", "finish:" + s);
                holder.finish();
            } catch (Exception e) {
                e.printStackTrace();
                mDialog.dismiss();
                DisplayToast("图片上传失败请重试");
            }

        }

        @Override
        public String parseNetworkResponse(Response response) throws Exception {
            Loger.e("MyUploadListener", "parseNetworkResponse");
            // The raw body text becomes the string passed to onFinish.
            return response.body().string();
        }

        @Override
        public void onError(UploadInfo uploadInfo, String errorMsg, Exception e) {
            // A failed file adds no path and no count, so this submit does not reach commit. The
            // dialog closes and a retry toast shows, and a new submit starts the count again.
            mDialog.dismiss();
            DisplayToast("图片上传失败请重试");
            Loger.e("MyUploadListener", "onError:" + errorMsg);
        }
    }

}
