/*
 * Shows a bottom quote sheet where the user picks one of four pricing modes from a grid and types
 * a number. The sheet shows the expected price each time the input changes. The original price
 * arrives as a string in units of 10,000 and is converted to a plain amount for every calculation.
 * The grid click handler sets selectType and enables the input field, and the text watcher reads
 * selectType to pick the formula. No listener is set on dialog_wybj_commit here. It and the result
 * view are public for the caller to wire and read.
 */
package com.yh.xcy.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.yh.xcy.R;
import com.yh.xcy.adapter.CommonAdapter;
import com.yh.xcy.customview.MyGridView;

import java.util.ArrayList;

public class DialogWYBJ {

    public DialogPlus dialog;
    View dialogView;

    /**
     * Holds the four mode entries in grid order. Their positions are the selectType values 0 to 3.
     */
    ArrayList<Type> listData_gv = new ArrayList<>();
    CommonAdapter<Type> adapter_gv;

    MyGridView dialog_wybj_gv;
    /**
     * Null until the first grid tap. While null, the text watcher computes nothing.
     */
    Integer selectType = null;

    public EditText dialog_wybj_money_yh;
    public TextView dialog_wybj_yh_type1;
    public TextView dialog_wybj_yh_type2;
    public TextView dialog_wybj_commit;
    public TextView dialog_wybj_except_price;

    /**
     * One grid entry: its label and whether it is the chosen mode, which the adapter uses to pick
     * colors.
     */
    public class Type {
        String name;
        boolean isSelected;

        public Type(String name, boolean isSelected) {
            this.name = name;
            this.isSelected = isSelected;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setIsSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
    }


    /**
     * Builds and shows the sheet, then returns it. price must parse as a number once an optional
     * trailing 万 is removed.
     */
    public DialogPlus show(final Context context, String price) {


        final ViewHolder dilogHolder = new ViewHolder(R.layout.dialog_ptxc_wybj);

        dialog = DialogPlus.newDialog(context)
                .setContentHolder(dilogHolder)
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)//setGravity设置dialog到屏幕的位置
                .setExpanded(false)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                    }
                })
                .create();

        dialogView = dilogHolder.getInflatedView();


        dialog_wybj_gv = (MyGridView) dialogView.findViewById(R.id.dialog_wybj_gv);
        dialog_wybj_money_yh = (EditText) dialogView.findViewById(R.id.dialog_wybj_money_yh);

        // The input stays non-focusable until a mode is chosen, so nothing can be typed before
        // selectType exists.
        dialog_wybj_money_yh.setFocusable(false);
        // Allows digits and one decimal point, so the field can hold a lone "." that is handled in
        // the watcher.
        dialog_wybj_money_yh.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        TextView dialog_wybj_original_price = (TextView) dialogView.findViewById(R.id.dialog_wybj_original_price);
        dialog_wybj_original_price.setText("" + price + "万");
        dialog_wybj_yh_type1 = (TextView) dialogView.findViewById(R.id.dialog_wybj_yh_type1);
        dialog_wybj_yh_type2 = (TextView) dialogView.findViewById(R.id.dialog_wybj_yh_type2);
        dialog_wybj_except_price = (TextView) dialogView.findViewById(R.id.dialog_wybj_except_price);
        dialog_wybj_commit = (TextView) dialogView.findViewById(R.id.dialog_wybj_commit);


        dialog_wybj_money_yh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The price is parsed again on each edit. Example: "12.5" or "12.5万" both give
                // 12.5 × 10000 = 125000.
                String priceoriginal = price;

                Double dprice;

                if (priceoriginal.contains("万")) {
                    dprice = Double.parseDouble(priceoriginal.substring(0, priceoriginal.length() - 1)) * 10000;
                } else {
                    dprice = Double.parseDouble(priceoriginal) * 10000;
                }
                double newprice;

                String ds;
                // An empty field or a lone "." counts as 0, so Double.parseDouble never sees them.
                if (s.toString().isEmpty() || s.toString().equals(".")) {
                    ds = "0";
                } else {
                    ds = s.toString();
                }
                double dinput = Double.parseDouble(ds.toString());


                if (selectType != null) {

                    // Mode 0, discount points as a percentage. Example: 125000 with 5 gives 125000
                    // × 0.95 = 118750. A value of 100 or more shows a toast and clears the
                    // result, so the quote can't be sent.
                    if (selectType == 0) {
                        if (dinput < 100) {
                            newprice = dprice * ((100 - dinput) / 100);
                        } else {
                            dialog_wybj_except_price.setText("");
                            Toast.makeText(context, "优惠点数大于100", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        dialog_wybj_except_price.setText(Tools.formDouble(newprice));

                    } else if (selectType == 1) {
                        // Mode 1 subtracts a flat amount. Example: 125000 with 5000 gives 120000.
                        // An input of 125000 or more clears the result and shows a toast.
                        if (dprice - dinput > 0) {  //选则 优惠 后输入的金额 大于 原金额  提示
                            dialog_wybj_except_price.setText(Tools.formDouble(dprice - dinput));
                        } else {
                            dialog_wybj_except_price.setText("");
                            Toast.makeText(context, "优惠额大于原价", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else if (selectType == 2) {
                        // Mode 2 adds a flat amount. Example: 125000 with 3000 gives 128000. No
                        // upper limit is checked.
                        dialog_wybj_except_price.setText(Tools.formDouble(dprice + dinput));
                    } else if (selectType == 3) {
                        // Mode 3 shows the typed amount itself as the quote, ignoring the original
                        // price.
                        dialog_wybj_except_price.setText(Tools.formDouble(dinput));
                    }
                }
            }
        });




        // The order here fixes each mode's number: points 0, discount 1, markup 2, direct quote 3.
        listData_gv.add(new Type("优惠点数", false));
        listData_gv.add(new Type("优惠金额", false));
        listData_gv.add(new Type("加价金额", false));
        listData_gv.add(new Type("直接报价", false));


        adapter_gv = new CommonAdapter<Type>(context, listData_gv, R.layout.item_publish_gv) {
            @Override
            public void convert(com.yh.xcy.adapter.ViewHolder helper, Type item) {
                TextView textView = (TextView) helper.getView(R.id.public_gv_tv);
                helper.setText(R.id.public_gv_tv, item.getName());

                // The chosen entry is drawn white on the selected background. All others are
                // orange on the plain background.
                if (item.isSelected) {
                    textView.setTextColor(Color.WHITE);
                    textView.setBackgroundResource(R.drawable.item_publish_gv_bg_1);
                } else {
                    textView.setTextColor(context.getResources().getColor(R.color.price_orange));
                    textView.setBackgroundResource(R.drawable.item_publish_gv_bg_0);
                }
            }
        };
        dialog_wybj_gv.setAdapter(adapter_gv);


        dialog_wybj_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // First pick: mark the tapped entry, then make the input focusable and set the
                // unit labels around it.
                if (selectType == null) {
                    selectType = position;
                    listData_gv.get(selectType).setIsSelected(true);
                    adapter_gv.notifyDataSetChanged();

                    if (position == 0) {
                        dialog_wybj_money_yh.setFocusable(true);
                        dialog_wybj_money_yh.setFocusableInTouchMode(true);
                        dialog_wybj_money_yh.requestFocus();
                        dialog_wybj_yh_type1.setText("优惠");
                        dialog_wybj_yh_type2.setText("点");
                    } else if (position == 1) {
                        dialog_wybj_money_yh.setFocusable(true);
                        dialog_wybj_money_yh.setFocusableInTouchMode(true);
                        dialog_wybj_money_yh.requestFocus();
                        dialog_wybj_yh_type1.setText("优惠");
                        dialog_wybj_yh_type2.setText("元");
                    } else if (position == 2) {
                        dialog_wybj_money_yh.setFocusable(true);
                        dialog_wybj_money_yh.setFocusableInTouchMode(true);
                        dialog_wybj_money_yh.requestFocus();
                        dialog_wybj_yh_type1.setText("加价");
                        dialog_wybj_yh_type2.setText("元");
                    } else if (position == 3) {
                        dialog_wybj_money_yh.setFocusable(true);
                        dialog_wybj_money_yh.setFocusableInTouchMode(true);
                        dialog_wybj_money_yh.requestFocus();
                        dialog_wybj_yh_type1.setText("报价");
                        dialog_wybj_yh_type2.setText("元");
                    }
                    // Clearing the field fires the watcher under the new mode with input 0.
                    // Example for 125000: mode 0 gives 125000 × 1, mode 1 gives 125000 − 0, and
                    // mode 3 shows 0.
                    dialog_wybj_money_yh.setText("");
                    dialog_wybj_money_yh.setFocusable(true);
                } else if (position != selectType) {
                    // Reached only when a different entry is tapped. Tapping the current mode
                    // again changes nothing and keeps the typed value.
                    listData_gv.get(selectType).setIsSelected(false);
                    selectType = position;
                    listData_gv.get(selectType).setIsSelected(true);
                    adapter_gv.notifyDataSetChanged();
                    if (position == 0) {
                        dialog_wybj_money_yh.setFocusable(true);
                        dialog_wybj_money_yh.setFocusableInTouchMode(true);
                        dialog_wybj_money_yh.requestFocus();
                        dialog_wybj_yh_type1.setText("优惠");
                        dialog_wybj_yh_type2.setText("点");
                    } else if (position == 1) {
                        dialog_wybj_money_yh.setFocusable(true);
                        dialog_wybj_money_yh.setFocusableInTouchMode(true);
                        dialog_wybj_money_yh.requestFocus();
                        dialog_wybj_yh_type1.setText("优惠");
                        dialog_wybj_yh_type2.setText("元");
                    } else if (position == 2) {
                        dialog_wybj_money_yh.setFocusable(true);
                        dialog_wybj_money_yh.setFocusableInTouchMode(true);
                        dialog_wybj_money_yh.requestFocus();
                        dialog_wybj_yh_type1.setText("加价");
                        dialog_wybj_yh_type2.setText("元");
                    } else if (position == 3) {
                        dialog_wybj_money_yh.setFocusable(true);
                        dialog_wybj_money_yh.setFocusableInTouchMode(true);
                        dialog_wybj_money_yh.requestFocus();
                        dialog_wybj_yh_type1.setText("报价");
                        dialog_wybj_yh_type2.setText("元");
                    }
                    dialog_wybj_money_yh.setText("");
                    dialog_wybj_money_yh.setFocusable(true);
                }


            }
        });



        // The sheet is shown only after every view, adapter and listener is set up.
        dialog.show();
        return dialog;
    }

}
