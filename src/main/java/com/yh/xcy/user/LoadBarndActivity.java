/*
 * Shows the guide screens fetched from the server. initData requests the guide image list; on a
 * "500" code with a non-empty result, setAdater builds one LoadFragment per image and puts them in
 * the ViewPager, flagging only the last so that page can leave the guide. Every other outcome
 * clears the PrefUtils load flag and moves straight on to MainActivity.
 */
package com.yh.xcy.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.lzy.okhttputils.https.IhttpRequest;
import com.yh.xcy.MainActivity;
import com.yh.xcy.R;
import com.yh.xcy.adapter.FragAdapter;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.HomeRollImage;
import com.yh.xcy.config.Constants;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class LoadBarndActivity extends BaseActivity {

    private ViewPager loadbrand_viewpager;
    private FragAdapter viewPagerAdapter;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_loadbarnd);
        loadbrand_viewpager = (ViewPager) getId(R.id.loadbrand_viewpager);
    }

    /**
     * Filled only by setAdater, in the same order as resultDatas.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<HomeRollImage.HomeData.ResultData> resultDatas = new ArrayList<>();

    @Override
    protected void initData() {
        RequestParams requestParams = new RequestParams();
        // The g, m and a query parameters select the guide action on Constants.HostAddress1.
        requestParams.put("g", "Xcy");
        requestParams.put("m", "Home");
        requestParams.put("a", "guide");
        Tools.sendGetAsk(Constants.HostAddress1, requestParams, new IhttpRequest() {
            @Override
            public void onHttpRequestCallback(String url, int responseCode, String response, int postions) throws Exception {
                // Runs as a callback once the request completes; resultDatas is replaced only on
                // the success branch.
                if (responseCode == 200) {
                    HomeRollImage homeRollImage = new Gson().fromJson(response, HomeRollImage.class);
                    // "500" means success here. Any other code, an empty result, or a non-200
                    // response, clears the PrefUtils load flag, opens MainActivity and closes this
                    // screen.
                    if (homeRollImage.getData().getCode().equals("500")
                            && homeRollImage.getData().getResult() != null
                            && !homeRollImage.getData().getResult().isEmpty()) {
                        resultDatas = homeRollImage.getData().getResult();
                        setAdater();
                    } else {
                        PrefUtils.setIsLoad(false);
                        Intent intent = new Intent(LoadBarndActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    PrefUtils.setIsLoad(false);
                    Intent intent = new Intent(LoadBarndActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        }, 0);

    }

    private void setAdater() {
        for (int i = 0; i < resultDatas.size(); i++) {
            LoadFragment loadFragment = new LoadFragment();
            Bundle bundle = new Bundle();
            // Each page receives its own ResultData through the Bundle, so ResultData must be
            // Serializable.
            bundle.putSerializable("image", resultDatas.get(i));
            // Only the last page gets submit 1: with three images the pages get 0, 0 and 1, and
            // LoadFragment uses this so only the last page opens MainActivity.
            bundle.putInt("submit", i == resultDatas.size() - 1 ? 1 : 0);
            loadFragment.setArguments(bundle);
            fragmentList.add(loadFragment);
        }
        // The adapter is built only after fragmentList is complete, so the pager gets every page
        // at once.
        viewPagerAdapter = new FragAdapter(getSupportFragmentManager(), fragmentList);
        loadbrand_viewpager.setAdapter(viewPagerAdapter);
    }

    @Override
    protected void process() {

    }

    @Override
    protected void allClick(View view) {

    }


}
