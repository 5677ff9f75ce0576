/*
 * First step of choosing a car's colours. It shows the exterior colours from the "list1" extra
 * plus a custom entry that opens a text-input dialog. Tapping an entry, or confirming a non-empty
 * typed value, opens SelectCarColor2Activity. That screen receives the chosen colour as "color",
 * and this screen's "list2" extra is passed on as its "list1", so the caller must supply both
 * lists. Tools.custom_color records whether the exterior colour was typed in.
 */
package com.yh.xcy.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yh.xcy.R;
import com.yh.xcy.adapter.CommonAdapter;
import com.yh.xcy.adapter.ViewHolder;
import com.yh.xcy.utils.DailogInputCorlor;
import com.yh.xcy.utils.Tools;

import java.util.ArrayList;

public class SelectCarColorActivity extends Activity {

    /**
     * Overwritten in onCreate with the intent's "list1" list; this starting value is not used.
     */
    ArrayList<String> listData = new ArrayList<>();
    CommonAdapter<String> adapter;

    /**
     * Holds the tapped item first, then the typed text if the custom entry was chosen; it is the
     * value forwarded as "color".
     */
    String color = "";

    ListView select_carcolor_lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_car_color);
        ((TextView) findViewById(R.id.title_name)).setText("选择车颜色");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listData = getIntent().getStringArrayListExtra("list1");
        // Added last, so the custom entry is always the final row whatever the caller sends.
        listData.add("自定义颜色");
        select_carcolor_lv = (ListView) findViewById(R.id.select_carcolor_lv);
        adapter = new CommonAdapter<String>(this, listData, R.layout.view_item) {
            @Override
            public void convert(ViewHolder helper, final String item) {
                helper.setText(R.id.item_item_name, item)
                        .setViewClick(R.id.item_item_name, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                /*
                                1.点击不是自定义颜色,直接跳转下一个界面
                                2.自定义颜色,弹框填颜色,跳转下一个界面
                                 */
                                color = item;
                                // Compares the text just copied from the tapped item, so any item
                                // whose text equals the custom label opens the dialog.
                                if (color.equals("自定义颜色")) {
                                    View view = DailogInputCorlor.showDialog(SelectCarColorActivity.this);
                                    final EditText dialog_color_et = (EditText) view.findViewById(R.id.dialog_color_et);
                                    view.findViewById(R.id.dialog_color_ok).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Only an empty field is refused; the user stays in
                                            // the dialog and sees a toast.
                                            if (dialog_color_et.getText().toString().equals("")) {
                                                Toast.makeText(SelectCarColorActivity.this, "请输入颜色", Toast.LENGTH_SHORT).show();
                                            } else {
                                                // Replaces the custom label with what the user
                                                // typed, so the label itself is never forwarded.
                                                color = dialog_color_et.getText().toString();
                                                DailogInputCorlor.dialog.dismiss();
                                                Intent intent = new Intent(getApplicationContext(), SelectCarColor2Activity.class);
                                                intent.putExtra("color", color);
                                                // The interior options are not used on this screen;
                                                // they are handed on unchanged under the key the
                                                // next screen reads.
                                                intent.putExtra("list1", getIntent().getStringArrayListExtra("list2"));
                                                startActivity(intent);
                                                // Set after startActivity on this path, but before
                                                // it on the other path; either way it runs in the
                                                // same click handler.
                                                Tools.custom_color = true;
                                            }
                                        }
                                    });
                                } else {
                                    // Preset colour path: same extras as the custom path, with the
                                    // tapped text as the colour.
                                    Intent intent = new Intent(getApplicationContext(), SelectCarColor2Activity.class);
                                    intent.putExtra("color", color);
                                    intent.putExtra("list1", getIntent().getStringArrayListExtra("list2"));
                                    startActivity(intent);
                                    Tools.custom_color = false;
                                }
                            }
                        });

            }
        };
        select_carcolor_lv.setAdapter(adapter);
    }
}
