/*
 * Lets the user pick an interior colour from the "list1" extra, or type one in through the custom
 * entry added at the end of the list. The pick is joined to the exterior colour in the incoming
 * "color" extra to form "exterior/interior". jump() then sends this combined string to one of the
 * publish screens, chosen by the shared Tools.publish_type. Tools.custom_nei_color records whether
 * the interior part was typed in or picked.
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

public class SelectCarColor2Activity extends Activity {

    /**
     * Replaced in onCreate by the list from the intent, so this initial empty list is never shown.
     */
    ArrayList<String> listData = new ArrayList<>();
    CommonAdapter<String> adapter;

    /**
     * Set just before each jump() call and read only there, so it always holds the most recent
     * pick.
     */
    String color = "";

    ListView select_carcolor_lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_car_color);
        ((TextView) findViewById(R.id.title_name)).setText("选择车内饰");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listData = getIntent().getStringArrayListExtra("list1");
        // Appended after the caller's items, so the custom entry is always the last row, and the
        // list shows it even when the caller sent no items.
        listData.add("自定义颜色");
        select_carcolor_lv = (ListView) findViewById(R.id.select_carcolor_lv);
        adapter = new CommonAdapter<String>(this, listData, R.layout.view_item) {
            @Override
            public void convert(ViewHolder helper, final String item) {
                helper.setText(R.id.item_item_name, item)
                        .setViewClick(R.id.item_item_name, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The custom entry is recognised by its text alone, so a caller
                                // item with the same text would also open the input dialog.
                                if (item.equals("自定义颜色")) {
                                    View view = DailogInputCorlor.showDialog(SelectCarColor2Activity.this);
                                    final EditText dialog_color_et = (EditText) view.findViewById(R.id.dialog_color_et);
                                    view.findViewById(R.id.dialog_color_ok).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Only a fully empty input is rejected; text made only
                                            // of spaces passes and becomes part of the colour.
                                            if (dialog_color_et.getText().toString().equals("")) {
                                                Toast.makeText(SelectCarColor2Activity.this, "请输入颜色", Toast.LENGTH_SHORT).show();
                                            } else {
                                                //自己填的颜色拼在外饰颜色后,跳转发布界面
                                                color = getIntent().getStringExtra("color") + "/" + dialog_color_et.getText().toString();
                                                // Closes the input dialog before navigating, so it
                                                // is not left open on this screen when the user
                                                // comes back.
                                                DailogInputCorlor.dialog.dismiss();
                                                // Global flag shared through Tools; it is set before
                                                // jump() so it is in place by the time the publish
                                                // screen is opened.
                                                Tools.custom_nei_color = true;
                                                jump();
                                            }
                                        }
                                    });
                                } else {
                                    //不是自定义颜色,直接跳转发布界面
                                    color = getIntent().getStringExtra("color") + "/" + item;
                                    Tools.custom_nei_color = false;
                                    jump();
                                }
                            }
                        });

            }
        };
        select_carcolor_lv.setAdapter(adapter);
    }

    /**
     * Picks the publish screen by comparing Tools.publish_type with three fixed values. This
     * activity is not finished here, so pressing back on the publish screen returns to this list.
     */
    void jump() {
        Intent intent = null;
        if (Tools.publish_type.equals("jjxc")) {
            intent = new Intent(getApplicationContext(), PublishJJXCActivity.class);
        } else if (Tools.publish_type.equals("ptxc")) {
            intent = new Intent(getApplicationContext(), PublishPTXCActivity.class);
        } else if (Tools.publish_type.equals("mmzy")) {
            intent = new Intent(getApplicationContext(), PublishMMZYActivity.class);
        }
        // For example, an incoming "color" of "White" and a picked item "Black" send
        // "White/Black".
        intent.putExtra("color", color);
        startActivity(intent);

    }

}
