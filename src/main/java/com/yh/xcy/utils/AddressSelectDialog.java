/*
 * Shows a list dialog of areas and writes the chosen one into a TextView. The first showDialog
 * sends a GET request; onHttpRequestCallback parses the reply with Gson, fills areas sorted by
 * each area's letters, then opens the dialog. Later calls reuse the cached areas without another
 * request. A failed or empty reply leaves areas empty, so the next showDialog asks the server
 * again.
 */
package com.yh.xcy.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.lzy.okhttputils.https.IhttpRequest;
import com.yh.xcy.bean.AreasBeanDataModel;
import com.yh.xcy.bean.ShortAreaBean;
import com.yh.xcy.config.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 地区选择对话框。地区列表来自服务器 Constants.Short_Area（第一次打开时加载），按首字母排序。
 * 选中后把地区名写进 textView 的文字，地区 id 写进 textView 的 tag（提交时发送 tag）。
 */
public class AddressSelectDialog implements IhttpRequest {

    private Activity activity;
    private TextView textView;
    /**
     * Filled once per dialog object; its order is also the order of the dialog items.
     */
    private List<AreasBeanDataModel> areas = new ArrayList<>();

    public AddressSelectDialog(Activity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    public void showDialog() {
        if (areas.isEmpty()) {
            // Request code 0; the callback checks neither this code nor the url.
            Tools.sendGetAsk(Constants.Short_Area, new RequestParams(), this, 0);
        } else {
            show();
        }
    }

    @Override
    public void onHttpRequestCallback(String url, int responseCode, String result, int postions) throws Exception {
        ShortAreaBean bean = new Gson().fromJson(result, ShortAreaBean.class);
        // A missing level anywhere in the reply, or an empty area list, counts as failure.
        if (bean == null || bean.getData() == null || bean.getData().getAreas() == null
                || bean.getData().getAreas().isEmpty()) {
            Toast.makeText(activity, "获取地区失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Cleared before refilling, so a second reply cannot add duplicate entries.
        areas.clear();
        for (ShortAreaBean.DataBean.AreasBean area : bean.getData().getAreas()) {
            AreasBeanDataModel model = new AreasBeanDataModel(area);
            model.setSortLetters(area.getLetters());
            areas.add(model);
        }
        Collections.sort(areas, new Comparator<AreasBeanDataModel>() {
            @Override
            public int compare(AreasBeanDataModel a, AreasBeanDataModel b) {
                // Plain String comparison by character code, so uppercase letters sort before
                // lowercase ones.
                return a.getSortLetters().compareTo(b.getSortLetters());
            }
        });
        show();
    }

    private void show() {
        String[] names = new String[areas.size()];
        for (int i = 0; i < names.length; i++) {
            // names[i] comes from areas.get(i), so the which index in the click handler maps back
            // to the same area.
            names[i] = areas.get(i).getAreasBean().getName();
        }
        new AlertDialog.Builder(activity)
                .setTitle("选择地区")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ShortAreaBean.DataBean.AreasBean area = areas.get(which).getAreasBean();
                        textView.setText(area.getName());
                        // Text and tag are overwritten on every choice; dismissing the dialog
                        // without a choice leaves the earlier values in place.
                        textView.setTag(area.getId());
                    }
                })
                .show();
    }
}
