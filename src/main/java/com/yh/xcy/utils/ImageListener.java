/*
 * Serves as the page holder for a ConvenientBanner image carousel. It loads each page's image from
 * a URL and opens a full-screen viewer when a page is tapped. createView makes the ImageView that
 * UpdateUI then fills, so the library must call createView first. The list given to the
 * constructor is joined and passed to the viewer along with the tapped position.
 */
package com.yh.xcy.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.yh.xcy.config.Constants;
import com.yh.xcy.user.LookImageActivity;

import java.util.List;

public class ImageListener implements CBPageAdapter.Holder<String> {
    /**
     * Set in createView and reused by UpdateUI and its click listener.
     */
    private ImageView imageView;
    List<String> list;
    Context context;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(final Context context, final int position, String data) {
        String url = Constants.Image;

        // A value without "http" is treated as a relative path and appended to Constants.Image.
        // Otherwise it is used as a full URL.
        if (!data.contains("http")) {
            url+= data;
        } else {
            url=data;
        }

        LoadImageUtil.loadImageByUrl(imageView, url);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the viewer only when position is inside the list and that entry is
                // non-empty. The viewer gets every entry plus the tapped index.
                if (list.size() > position && !list.get(position).equals("")) {
                    Intent intent = new Intent(context, LookImageActivity.class);
                    intent.putExtra("pics", getStrValue());
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }
            }
        });
    }

    public ImageListener(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * 从list中提取值并通过|拼接成字符串
     */
    private String getStrValue() {
        // Joins entries with "|" and no trailing separator. Example: ["a","b","c"] gives "a|b|c".
        // An empty list gives "".
        String value = "";
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1)
                value += list.get(i);
            else
                value += list.get(i) + "|";
        }
        return value;
    }


}
