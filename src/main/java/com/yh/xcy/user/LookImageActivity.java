/*
 * Full-screen viewer for a list of images. initViews reads a "pics" string of paths joined by "|"
 * and a start "position" from the intent, falling back to the application's image list when "pics"
 * cannot be read. setAdapter pages through the images in a CustomViewPager with a zoom
 * transformer, and a label shows the total followed by the current page number.
 */
package com.yh.xcy.user;

import android.graphics.Bitmap;
import com.yh.xcy.baseframe.CustomViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.yh.xcy.R;
import com.yh.xcy.adapter.LookImageAdatper;
import com.yh.xcy.adapter.ViewHolder;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.viewPager.ZoomCardPageTransformer;
import com.yh.xcy.message.chat.DemoApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/***
 * 查看大图页面
 */
public class LookImageActivity extends BaseActivity {
    private CustomViewPager viewPager;
    private com.yh.xcy.adapter.LookImageAdatper<String> commonAdapter;
    private List<String> imageList = new ArrayList<>();
    private TextView textView;
    private DemoApplication application;
    private String[] pic = null;
    private String pics = "";
    private Bitmap bitmap;
    private int position = 0;
    private DisplayImageOptions round5Options = DisplayImageOptions.createSimple();

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_look_image);
        application = (DemoApplication) getApplication();
        // Defaults to 0 when the extra is absent.
        position = getIntent().getIntExtra("position", position);
        try {
            pics = getIntent().getStringExtra("pics");
            // The bar is escaped because split takes a regular expression, in which a bare | would
            // split between every character; "a.jpg|b.jpg" gives two items.
            pic = pics.split("\\|");
            imageList = new ArrayList<>(Arrays.asList(pic));
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when "pics" is missing, since calling split on null throws.
            imageList.addAll(application.getImagelist());
        }
        getId(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager = (CustomViewPager) getId(R.id.look_image_viewPager);
        textView = (TextView) getId(R.id.look_image_text);
        setAdapter();
    }

    private void setAdapter() {
        commonAdapter = new com.yh.xcy.adapter.LookImageAdatper<String>(this, imageList, R.layout.layout_look_viewpager_item) {
            @Override
            public void convert(ViewHolder helper, String item) {
                ImageView imageView = (ImageView) helper.getView(R.id.look_viewpager_item_image);
                // Full URLs are loaded as given; other items are treated as paths and prefixed
                // with Constants.Image.
                if (item.contains("http")) {
                    finalBitmap.display(imageView, item);
                } else {
                    finalBitmap.display(imageView, Constants.Image + item);
                }
            }
        };
        ZoomCardPageTransformer zoomCardPageTransformer = new ZoomCardPageTransformer(viewPager, null, false);
        zoomCardPageTransformer.setItemCount(20);
        viewPager.setPageTransformer(true, zoomCardPageTransformer);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(commonAdapter);
        // The page-change listener is added after this jump, so the label for the start page is
        // set by hand on the next line.
        viewPager.setCurrentItem(position);
        // The total comes first: five images opened at position 1 show "5/2".
        textView.setText(imageList.size() + "/" + (position + 1));
        viewPager.addOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page indexes start at 0, hence the + 1.
                textView.setText(imageList.size() + "/" + (i + 1));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void process() {

    }


    @Override
    protected void allClick(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the bitmap's pixels on exit if one is held.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
