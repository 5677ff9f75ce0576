// Stand-in for lzy imagepicker ImageGridActivity: a small working replacement written from this app's callers.
// The gallery and camera are the device's, so this hands back, at once, the image files that exist in
// the app's external cache dir and cache dir (newest first, at most ImagePicker's select limit),
// with result code ImagePicker.RESULT_CODE_ITEMS and extra ImagePicker.EXTRA_RESULT_ITEMS.
// With no image there it answers RESULT_CANCELED.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ImageGridActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<File> files = new ArrayList<File>();
        addImages(getExternalCacheDir(), files);
        addImages(getCacheDir(), files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        ArrayList<ImageItem> images = new ArrayList<ImageItem>();
        for (File file : files) {
            // Only the select limit is read here; ImagePicker's showCamera and crop settings,
            // which drive the camera tile and crop step in the library, have no effect.
            if (images.size() >= ImagePicker.getInstance().getSelectLimit()) {
                break;
            }
            ImageItem item = new ImageItem();
            item.path = file.getAbsolutePath();
            images.add(item);
        }
        if (images.size() == 0) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, images);
            setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        }
        finish();
    }

    private void addImages(File dir, ArrayList<File> files) {
        File[] list = dir == null ? null : dir.listFiles();
        if (list == null) {
            return;
        }
        for (File file : list) {
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".gif") || name.endsWith(".webp") || name.endsWith(".bmp"))) {
                files.add(file);
            }
        }
    }
}
