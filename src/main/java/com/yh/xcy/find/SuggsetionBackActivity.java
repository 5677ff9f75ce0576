/*
 * Runs a feedback screen where the user enters text and a phone number, picks up to three images,
 * and submits them to the server. On commit, with images selected, each image is compressed on a
 * background thread and posted to the image endpoint. Each response stores the returned picture
 * path in pic1, pic2 or pic3 by the image's index. Once every image has answered, submit() posts
 * the form with those paths. A progress dialog is shown from commit until the final response or a
 * failure. The server marks success with the code "500", both for image uploads and for the form
 * post.
 */
package com.yh.xcy.find;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okhttpserver.listener.UploadListener;
import com.lzy.okhttpserver.upload.UploadInfo;
import com.lzy.okhttpserver.upload.UploadManager;
import com.lzy.okhttputils.https.IhttpRequest;
import com.yh.xcy.R;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.UpImageResBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.okhttpimage.GlideImageLoader;
import com.yh.xcy.okhttpimage.MyAdapter;
import com.yh.xcy.okhttpimage.MyViewHolder;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.Tools;
import com.yh.xcy.utils.UserInfoTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggsetionBackActivity extends BaseActivity implements IhttpRequest {
    GridView suggestion_gv;
    TextView suggestion_phone, suggestion_content;
    SVProgressHUD mDialog;
    /**
     * Holds one empty ImageItem as a placeholder from initViews until the user picks images. It is
     * cleared each time the picker opens, so after a pick it holds only that pick.
     */
    private ArrayList<ImageItem> selectedImages = new ArrayList<>();
    private ImagePicker imagePicker;
    private MyAdapter adapter_pic;
    private String TAG = "SuggsetionBackActivity";
    /**
     * Filled from the input fields inside submit(), right before the form is posted.
     */
    private String tel = "", contents = "";
    /**
     * Server paths for the images at positions 0, 1 and 2; an image that was never uploaded is
     * sent as an empty string.
     */
    private String pic1 = "", pic2 = "", pic3 = "";
    private int selectMax = 3;
    private boolean isToast = true;
    /**
     * One entry per finished compressed upload: 0 for success, -1 for failure. Entries are added
     * in the order responses arrive, not by image index, so only the count and the presence of -1
     * matter.
     */
    private List<Integer> uploadImage = new ArrayList<>();
    /**
     * Per-image state for the UploadManager path: 0 pending, 1 finished, -1 error. It is sized to
     * selectedImages when commit is pressed.
     */
    private int upload[] = null;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_suggsetion_back);
        initImagePicker();
        // The placeholder ImageItem lets the commit check tell "no images picked" apart from a
        // real selection.
        selectedImages.add(new ImageItem());
        ((TextView) findViewById(R.id.title_name)).setText(getResources().getString(R.string.suggestion_feedback));
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDialog = new SVProgressHUD(this);
        suggestion_content = (TextView) findViewById(R.id.suggestion_content);
        suggestion_phone = (TextView) findViewById(R.id.suggestion_phone);
        suggestion_gv = (GridView) findViewById(R.id.suggestion_gv);
        setAdapter();
        listener();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void process() {
    }

    @Override
    protected void allClick(View clickView) {
    }

    private void listener() {
        suggestion_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing before the picker opens drops the placeholder and any earlier pick, so
                // a new pick replaces the old one rather than adding to it.
                selectedImages.clear();
                imagePicker.setSelectLimit(selectMax);
                Intent intent = new Intent(SuggsetionBackActivity.this, ImageGridActivity.class);
                startActivityForResult(intent, 1004);
            }
        });

        findViewById(R.id.suggestion_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Content is validated before the phone number, so only the first missing field is
                // reported.
                if (suggestion_content.getText().toString().trim().length() < 1) {
                    DisplayToast("请输入反馈的内容！");
                } else if (suggestion_phone.getText().toString().trim().length() < 1) {
                    DisplayToast("请输入联系电话！");
                } else {
                    mDialog.showWithStatus("请稍后...");
                    // 没选图（只有占位的空 ImageItem）时没有图片要上传，直接提交
                    if (selectedImages.isEmpty() || selectedImages.get(0).path.equals("")) {
                        submit();
                        return;
                    }
                    // Both trackers are reset here so that results from an earlier commit are not
                    // counted again.
                    upload = new int[selectedImages.size()];
                    uploadImage.clear();
                    uploadImage();
                }
            }
        });
    }

    private void setAdapter() {
        adapter_pic = new MyAdapter(selectedImages, suggestion_gv, this, imagePicker);
        adapter_pic.setIsShowAdd(true);
        suggestion_gv.setAdapter(adapter_pic);
    }

    private void initImagePicker() {

        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setSelectLimit(3);
        imagePicker.setCrop(false);
    }

    /**
     * Passes the image index through to the upload, which uses it to choose pic1 to pic3.
     */
    private void compressImage(ImageItem imageItem, final int index) {
        imageItem.getmInputStream(200, selectedImages.size(), new ImageItem.ICompressImage() {
            @Override
            public void compressImageCallback(final InputStream inputStream) {
                // The compressed stream is handed to the handler, so the upload request is started
                // from the handler's thread rather than from the compression thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        RequestParams params = new RequestParams();
                        params.put("img", inputStream, System.currentTimeMillis() + Tools.getFileSuffix(imageItem.path));
                        uploadImage(params, imageItem.path, index);
                    }
                });
            }

            @Override
            public void compressImageError(String errorStr) {
                // If compression fails, the original file is uploaded instead. If that file is
                // missing, nothing is uploaded and no entry is added to uploadImage.
                RequestParams params = new RequestParams();
                try {
                    params.put("img", new File(imageItem.path));
                    uploadImage(params, imageItem.path, index);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The index is passed as the position argument of sendPostAsk and comes back as postions in
     * the callback.
     */
    private void uploadImage(RequestParams params, String path, final int index) {
        Tools.sendPostAsk(Constants.Up_Image, params, new IhttpRequest() {
            @Override
            public void onHttpRequestCallback(String httpUrl, int state, String responseBody, int postions) throws Exception {
                // hasPic requires HTTP 200 and a non-empty pics list. Only then is the first path
                // read, so a failed or empty response never dereferences null.
                final UpImageResBean upImageRes = new Gson().fromJson(responseBody, UpImageResBean.class);
                final boolean hasPic = state == 200 && upImageRes != null && upImageRes.getData() != null
                        && upImageRes.getData().getPics() != null && !upImageRes.getData().getPics().isEmpty();
                Log.d(TAG, "responseCode" + state);
                Log.d(TAG, "response" + responseBody);
                // A response without a picture maps to -1, which matches no case and leaves the
                // pic field unchanged. For example, index 1 with pics ["x"] sets pic2 to "x".
                switch (hasPic ? postions : -1) {
                    case 0:
                        pic1 = upImageRes.getData().getPics().get(0);
                        break;
                    case 1:
                        pic2 = upImageRes.getData().getPics().get(0);
                        break;
                    case 2:
                        pic3 = upImageRes.getData().getPics().get(0);
                        break;
                }
                if (hasPic) {
                    // A picture with a data code other than "500" is still counted as a failure.
                    if (upImageRes.getData().getCode().equals("500")) {
                        uploadImage.add(0);
                    } else {
                        uploadImage.add(-1);
                    }
                } else {
                    uploadImage.add(-1);
                }
                boolean issecced = true;
                // Waits until one entry exists per selected image. For example, with three images
                // and results [0,-1,0], the third arrival shows one failure toast and dismisses
                // the dialog without submitting.
                if (uploadImage.size() == selectedImages.size()) {
                    for (int i = 0; i < selectedImages.size(); i++) {
                        if (uploadImage.get(i) == -1) {
                            DisplayToast("上传图片失败");
                            issecced = false;
                        }
                    }
                    if (issecced) {
                        submit();
                    } else {
                        mDialog.dismiss();
                    }
                }

            }
        }, index);
    }

    //主动循环上传，转换为io流
    private void uploadImage() {
        // Compression runs off the UI thread; each image starts its own compression and upload in
        // turn, without waiting for the previous one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < selectedImages.size(); i++) {
                    compressImage(selectedImages.get(i), i);
                }
            }
        }).start();
    }

    //不转换io流上传
    private void uploadImage(int i) {
        // The grid child at position i is given as the tag, so progress can be drawn on that
        // image's cell.
        MyUploadListener myUploadListener = new MyUploadListener(i);
        myUploadListener.setUserTag(suggestion_gv.getChildAt(i));
        UploadManager.getInstance(this).addTask(Constants.Up_Image, new File(selectedImages.get(i).path), "img", myUploadListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying picked items are handled; request 1004 is the code used when the
        // grid opens the picker.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {           //添加图片返回
            if (data != null && requestCode == 1004) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                addImageItem(images);
            } else {
                Toast.makeText(this, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
            }
        }
    }

    //增加图片到适配器
    private void addImageItem(ArrayList<ImageItem> images) {
        // Hides the add tile once images are present.
        selectedImages.addAll(images);
        adapter_pic.setIsShowAdd(false);
        adapter_pic.notifyDataSetChanged();
        if (isToast) {
            isToast = false;
        }
    }

    /**
     * Posts the form fields and the three picture paths. The response goes to this activity's
     * onHttpRequestCallback with position 0.
     */
    private void submit() {
        tel = suggestion_phone.getText().toString().trim();
        contents = suggestion_content.getText().toString().trim();
        // Re-checks the content, because the text may have changed while the images were
        // uploading.
        if (contents.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.content_empty), Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams();
            params.put("user_id", new UserInfoTool(this).getUserId());
            params.put("tel", tel);
            params.put("contents", contents);
            params.put("pic1", pic1);
            params.put("pic2", pic2);
            params.put("pic3", pic3);
            Tools.sendPostAsk(Constants.Suggestion_Feedback, params, this, 0);
        }
    }


    @Override
    public void onHttpRequestCallback(String httpUrl, int state, String responseBody, int postions) {
        // Reads data.code and data.message. A code of "500" means the feedback was accepted and
        // the screen closes; any other code shows the server's message.
        if (state == 200) {
            try {
                String responseStr = new String(responseBody);
                Loger.i(TAG, "responseBody  " + responseStr);
                JSONObject jsonObject = new JSONObject(responseStr);
                JSONObject data = jsonObject.getJSONObject("data");
                String code = data.getString("code");
                String message = data.getString("message");
                if (!code.equals("500")) {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "反馈成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mDialog.dismiss();
            }
            // The dialog is dismissed after any 200 response, whether the parse succeeded or
            // failed.
            mDialog.dismiss();
        } else {
            mDialog.dismiss();
            Toast.makeText(getApplicationContext(), "服务器连接出现问题提交失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Listener for the UploadManager path. It shares the upload array with the commit handler and
     * calls submit() once every entry is non-zero and none is -1.
     */
    private class MyUploadListener extends UploadListener<String> {
        private int index = 0;
        private MyViewHolder holder;

        public MyUploadListener(int index) {
            this.index = index;
        }

        @Override
        public void onProgress(UploadInfo uploadInfo) {
            // The holder comes from the tag of the grid cell set in uploadImage(int).
            holder = (MyViewHolder) ((View) getUserTag()).getTag();
            holder.refresh(uploadInfo);
        }

        @Override
        public void onFinish(String s) {
            UpImageResBean entity = new Gson().fromJson(s, UpImageResBean.class);
            // Maps the index to pic1, pic2 or pic3 in the same way as the compressed upload path.
            switch (index) {
                case 0:
                    pic1 = entity.getData().getPics().get(0);
                    break;
                case 1:
                    pic2 = entity.getData().getPics().get(0);
                    break;
                case 2:
                    pic3 = entity.getData().getPics().get(0);
                    break;
            }
            holder.finish();
            boolean iscomplete = true;
            // Marks this image as finished before scanning, so the last finishing image sees no
            // zeros left.
            upload[index] = 1;
            for (int i = 0; i < upload.length; i++) {
                // A zero means another upload is still running, so this call stops short of
                // submitting.
                if (upload[i] == 0) {
                    iscomplete = false;
                    mDialog.dismiss();
                    break;
                }
            }
            if (iscomplete) {
                // All uploads have ended, so any -1 left by onError aborts the submission.
                for (int i = 0; i < upload.length; i++) {
                    if (upload[i] == -1) {
                        DisplayToast("图片上传失败");
                        mDialog.dismiss();
                        return;
                    }
                }
            }
            if (iscomplete) {
                submit();
            }
        }

        @Override
        public void onError(UploadInfo uploadInfo, String errorMsg, Exception e) {
            // Only records the failure; the check happens when another upload's onFinish scans the
            // array.
            upload[index] = -1;
        }

        @Override
        public String parseNetworkResponse(Response response) throws Exception {
            // The raw body is returned as a String, and onFinish parses it as UpImageResBean.
            return response.body().string();
        }
    }
}
