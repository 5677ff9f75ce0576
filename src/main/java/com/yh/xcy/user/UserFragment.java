/*
 * Builds the account tab: a header with avatar, name and member badge, order-state shortcuts, and
 * menu rows that open other screens through onClick. Seven red-dot badges mirror counters stored
 * in PrefUtils. setRedDot shows each dot whose counter is above zero, and it runs when the view is
 * created and whenever the bound IsLoginService calls messageReceived. The service is bound only
 * when PrefUtils.isLogin() is true, and onServiceConnected registers this fragment as its
 * listener. A UserInfoTool exists only when MainActivity.getPostion() is not 3, and both the
 * avatar load in onResume and the getVip request in setUserVisibleHint depend on it.
 */
package com.yh.xcy.user;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yh.xcy.MainActivity;
import com.yh.xcy.R;
import com.yh.xcy.baseframe.BaseFragment;
import com.yh.xcy.baseframe.ITabClickListener;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.CircleImageView;
import com.yh.xcy.index.BannerDetailActivity;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.service.IsLoginService;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.UserInfoTool;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every wired row and as the IsLoginService.OnMessage receiver
 * for badge updates.
 */
public class UserFragment extends BaseFragment implements ITabClickListener, View.OnClickListener, IsLoginService.OnMessage {


    View mainView;
    CircleImageView user_head;
    LinearLayout user_ll_car, user_ll_jjxc, user_ll_share, user_ll_up, user_ll_setting;
    LinearLayout user_ll_allorder, user_ll_notpay, user_ll_notsend, user_ll_notrec, user_ll_wweiquan,
            user_ll_comment;
    ImageView user_image_red, user_image_dsh_red, user_image_dfh_red, user_image_dfk_red, user_image_dpj_red;
    /**
     * Cast from getActivity() in onCreateView, so this fragment assumes MainActivity as its host.
     */
    private MainActivity mainActivity;
    TextView user_name;
    ImageView user_is_member;
    /**
     * Null when the view was created while getPostion() returned 3; onResume and
     * setUserVisibleHint both check for null before using it.
     */
    private UserInfoTool userInfoTool;
    ImageView user_image_wq_red, user_image_jinjia_red;
    /**
     * Set only in onServiceConnected, so it stays null if the service was never bound, and
     * onDestroy checks for that.
     */
    private IsLoginService loginService;


    private TextView user_head_text;
    String TAG = "UserFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.user_layout, container, false);

        mainActivity = (MainActivity) getActivity();
        // A position of 3 skips creating UserInfoTool, which also turns off the avatar image and
        // the VIP request.
        if (mainActivity.getPostion() != 3) {
            userInfoTool = new UserInfoTool(mainActivity, false);

        }

        user_ll_car = (LinearLayout) mainView.findViewById(R.id.user_ll_car);
        user_ll_jjxc = (LinearLayout) mainView.findViewById(R.id.user_ll_jjxc);
        user_ll_share = (LinearLayout) mainView.findViewById(R.id.user_ll_share);
        user_ll_up = (LinearLayout) mainView.findViewById(R.id.user_ll_up);
        user_ll_setting = (LinearLayout) mainView.findViewById(R.id.user_ll_setting);

        user_ll_allorder = (LinearLayout) mainView.findViewById(R.id.user_ll_allorder);
        user_ll_notpay = (LinearLayout) mainView.findViewById(R.id.user_ll_notpay);
        user_ll_notsend = (LinearLayout) mainView.findViewById(R.id.user_ll_notsend);
        user_ll_notrec = (LinearLayout) mainView.findViewById(R.id.user_ll_notrec);
        user_ll_comment = (LinearLayout) mainView.findViewById(R.id.user_ll_comment);
        user_ll_wweiquan = (LinearLayout) mainView.findViewById(R.id.user_ll_wweiquan);
        user_image_red = (ImageView) mainView.findViewById(R.id.user_image_red);
        user_image_jinjia_red = (ImageView) mainView.findViewById(R.id.user_image_jinjia_red);

        mainView.findViewById(R.id.user_ll_zjwt).setOnClickListener(this);
        user_ll_car.setOnClickListener(this);
        user_ll_jjxc.setOnClickListener(this);
        user_ll_share.setOnClickListener(this);
        user_ll_up.setOnClickListener(this);
        user_ll_setting.setOnClickListener(this);
        user_ll_allorder.setOnClickListener(this);
        user_ll_notpay.setOnClickListener(this);
        user_ll_notsend.setOnClickListener(this);
        user_ll_notrec.setOnClickListener(this);
        user_ll_comment.setOnClickListener(this);
        user_ll_wweiquan.setOnClickListener(this);

        user_head = (CircleImageView) mainView.findViewById(R.id.user_head);
        user_head_text = (TextView) mainView.findViewById(R.id.user_head_text);
        user_head.setOnClickListener(this);

        // The hint next to the avatar shows only when getXiuga("") returns an empty string and
        // getStatus("1") returns "1". onResume repeats this test when the user comes back, e.g.
        // from UserInfoActivity after tapping the avatar.
        if (PrefUtils.getXiuga("").equals("") && PrefUtils.getStatus("1").equals("1")) {
            user_head_text.setVisibility(View.VISIBLE);
        } else {
            user_head_text.setVisibility(View.GONE);

        }
        mainView.findViewById(R.id.user_tv_wdxc).setOnClickListener(this);
        mainView.findViewById(R.id.user_tv_wdzy).setOnClickListener(this);
        mainView.findViewById(R.id.user_tv_wdqb).setOnClickListener(this);
        user_image_dsh_red = (ImageView) mainView.findViewById(R.id.user_image_dsh_red);
        user_image_dfh_red = (ImageView) mainView.findViewById(R.id.user_image_dfh_red);
        user_image_dpj_red = (ImageView) mainView.findViewById(R.id.user_image_dpj_red);
        user_image_wq_red = (ImageView) mainView.findViewById(R.id.user_image_wqz_red);
        user_image_dfk_red = (ImageView) mainView.findViewById(R.id.user_image_dfk_red);
        user_name = (TextView) mainView.findViewById(R.id.user_name);
        user_is_member = (ImageView) mainView.findViewById(R.id.user_is_member);
        // Binding happens only for a logged-in user. BIND_AUTO_CREATE starts the service if
        // needed, and serviceConnection then hooks this fragment up for badge messages.
        if (PrefUtils.isLogin()) {
            Intent service = new Intent(getActivity(), IsLoginService.class);
            getActivity().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
        }

        // Dots are drawn from the stored counters at once, before any service message arrives.
        setRedDot();
        return mainView;
    }

    /**
     * Each of the seven badges is set on its own: a counter above zero shows its dot, and zero or
     * below hides it. For example, a getIs_nopayment of 2 shows the pending-payment dot.
     */
    public void setRedDot() {
        if (PrefUtils.getIs_xunche(0) > 0) {
            user_image_red.setVisibility(View.VISIBLE);
        } else {
            user_image_red.setVisibility(View.GONE);
        }
        if (PrefUtils.getIs_jingjia(0) > 0) {
            user_image_jinjia_red.setVisibility(View.VISIBLE);
        } else {
            user_image_jinjia_red.setVisibility(View.GONE);
        }

        if (PrefUtils.getIs_nopayment(0) > 0) {
            user_image_dfk_red.setVisibility(View.VISIBLE);

        } else {
            user_image_dfk_red.setVisibility(View.GONE);

        }
        if (PrefUtils.getIs_sendgoods(0) > 0) {

            user_image_dfh_red.setVisibility(View.VISIBLE);
        } else {
            user_image_dfh_red.setVisibility(View.GONE);

        }
        if (PrefUtils.getIs_confirmgoods(0) > 0) {
            user_image_dsh_red.setVisibility(View.VISIBLE);

        } else {
            user_image_dsh_red.setVisibility(View.GONE);

        }
        if (PrefUtils.getIs_pingjia(0) > 0) {
            user_image_dpj_red.setVisibility(View.VISIBLE);

        } else {
            user_image_dpj_red.setVisibility(View.GONE);

        }
        if (PrefUtils.getIs_weiquan(0) > 0) {
            user_image_wq_red.setVisibility(View.VISIBLE);

        } else {
            user_image_wq_red.setVisibility(View.GONE);

        }
    }

    /**
     * Kept as a field so the same instance can be passed to unbindService in onDestroy.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder is cast to IsLoginService.XuncheBinder, so this connection fits only that
            // service's binder.
            IsLoginService.XuncheBinder xuncheBinder = (IsLoginService.XuncheBinder) binder;
            loginService = xuncheBinder.getService();
            // Registers this fragment as the service's OnMessage listener; onDestroy removes it
            // with removeMessageReceived.
            loginService.setOnMessage(UserFragment.this);
        }

        // Nothing is cleared here, so loginService keeps its last reference after a disconnect.
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };


    /**
     * 初始化数据
     */
    @Override
    public void fetchData() {
    }

    /**
     * 菜单监听
     */
    @Override
    public void onMenuItemClick() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reruns the avatar-hint test, the name and the avatar image on every resume, so PrefUtils
        // values changed on other screens appear when the user returns.
        if (user_head_text != null && PrefUtils.getXiuga("").equals("") && PrefUtils.getStatus("1").equals("1")) {
            user_head_text.setVisibility(View.VISIBLE);
        } else {
            user_head_text.setVisibility(View.GONE);

        }
        user_name.setText(PrefUtils.getUserName());

        // ImageLoader caches the avatar in memory and on disc; its URL is Constants.Image followed
        // by userInfoTool.getHeadUrl().
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        if (userInfoTool != null) {
            ImageLoader.getInstance().displayImage(Constants.Image + userInfoTool.getHeadUrl(), user_head, options);
        }
    }

    @Override
    public BaseFragment getFragment() {
        return null;
    }

    @Override
    public void onClick(View v) {

        // Order-state entries all open OrderActivity and pass the tab as the "type" extra:
        // type_all, type_payment, type_send, type_receive or type_evaluate.
        switch (v.getId()) {
            case R.id.user_head:
                PrefUtils.setXiugai("xiugai");
                Intent intent = new Intent(getContext(), UserInfoActivity.class);
                startActivity(intent);
                break;


            case R.id.user_tv_wdxc://我的寻车
                // Zeroing the counter before leaving keeps the dot hidden on return, until a later
                // setRedDot finds a new nonzero count.
                PrefUtils.setIs_xunche(0);
                user_image_red.setVisibility(View.GONE);
                Intent intent1 = new Intent(getContext(), UserWDXCActivity.class);
                startActivity(intent1);
                break;
            case R.id.user_tv_wdzy://我的资源
                Intent intent5 = new Intent(getContext(), UserWDZYActivity.class);
                startActivity(intent5);
                break;
            case R.id.user_tv_wdqb://我的钱包
                Intent intent6 = new Intent(getContext(), UserQBActivity.class);
                startActivity(intent6);
                break;



            case R.id.user_ll_allorder://全部订单
                Intent allorder = new Intent(getContext(), OrderActivity.class);
                allorder.putExtra("type", "type_all");
                startActivity(allorder);
                break;
            case R.id.user_ll_notpay://待付款
                PrefUtils.setIs_nopayment(0);
                user_image_dfk_red.setVisibility(View.GONE);
                Intent pay = new Intent(getContext(), OrderActivity.class);
                pay.putExtra("type", "type_payment");
                startActivity(pay);
                break;
            case R.id.user_ll_notsend://待发货
                PrefUtils.setIs_sendgoods(0);
                user_image_dfh_red.setVisibility(View.GONE);
                Intent send = new Intent(getContext(), OrderActivity.class);
                send.putExtra("type", "type_send");
                startActivity(send);
                break;
            case R.id.user_ll_notrec://待收货
                PrefUtils.setIs_confirmgoods(0);
                user_image_dsh_red.setVisibility(View.GONE);
                Intent receive = new Intent(getContext(), OrderActivity.class);
                receive.putExtra("type", "type_receive");
                startActivity(receive);
                break;
            case R.id.user_ll_comment://待评价
                PrefUtils.setIs_pingjia(0);
                user_image_dpj_red.setVisibility(View.GONE);
                Intent evaluate = new Intent(getContext(), OrderActivity.class);
                evaluate.putExtra("type", "type_evaluate");

                startActivity(evaluate);
                break;
            case R.id.user_ll_wweiquan://维权中
                PrefUtils.setIs_weiquan(0);
                user_image_wq_red.setVisibility(View.GONE);
                Intent wwqz = new Intent(getContext(), UserWQActivity.class);
                startActivity(wwqz);
                break;
            case R.id.user_ll_car:
                // Only the dot is hidden here. The jingjia counter is not reset, so the next
                // setRedDot shows the dot again while getIs_jingjia stays above zero.
                user_image_jinjia_red.setVisibility(View.GONE);
                Intent intent2 = new Intent(getContext(), SjbjActivity.class);
                startActivity(intent2);
                break;
            // Opens the same SjbjActivity as user_ll_car but leaves its dot alone.
            case R.id.user_ll_jjxc:
                Intent intent3 = new Intent(getContext(), SjbjActivity.class);
                startActivity(intent3);
                break;
            case R.id.user_ll_share:
                Intent intent4 = new Intent(getContext(), UserSharectivity.class);
                startActivity(intent4);
                break;
            case R.id.user_ll_up:
                Intent intent101 = new Intent(getContext(), UserUpActivity.class);
                startActivity(intent101);
                break;
            case R.id.user_ll_zjwt:
                // The help page opens in BannerDetailActivity with an empty url, the title under
                // the key "tile", and type "4".
                Intent intent66 = new Intent(getActivity(), BannerDetailActivity.class);
                intent66.putExtra("url", "");
                intent66.putExtra("tile", "常见问题");
                intent66.putExtra("type", "4");
                startActivity(intent66);
                break;
            case R.id.user_ll_setting:
                Intent intent9 = new Intent(getContext(), UserSettingActivity.class);
                startActivity(intent9);
                break;
            default:
                break;

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // If this runs before onCreateView has created userInfoTool, the null check skips the VIP
        // request until a later visibility change.
        if (isVisibleToUser && userInfoTool != null) {
            getVip();
            Loger.i(TAG, "++++++++++++++++++++++++++++++++++hehe");
        }
    }

    /**
     * Asks Constants.Userinfo for the user's record and sets the member badge from
     * data.userinfo.vip. It dereferences userInfoTool, so it relies on its caller's null check.
     */
    void getVip() {
        RequestParams params = new RequestParams();
        params.put("user_id", userInfoTool.getUserId());
        final String url = Constants.Userinfo;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject jsonObject = new JSONObject(responseStr);
                    JSONObject result = jsonObject.getJSONObject("data");
                    String code = result.getString("code");
                    String message = result.getString("message");
                    // Only code "500" touches the badge: vip "1" shows it and any other value
                    // hides it. Other codes and JSON errors leave it as it was.
                    if (code.equals("500")) {
                        JSONObject data1 = result.getJSONObject("userinfo");
                        if (data1.getString("vip").equals("1")) {
                            user_is_member.setVisibility(View.VISIBLE);
                        } else {
                            user_is_member.setVisibility(View.GONE);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The body is logged only when the status is 0 and a body exists; the status and
                // error message are always logged.
                if (statusCode == 0 && responseBody != null) {
                    Loger.e(TAG, "responseBody    " + new String(responseBody));
                }

                Loger.e(TAG, "statusCode    " + statusCode);
                Loger.e(TAG, "error    " + error.getMessage());

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // serviceConnection is never null, so unbindService runs even when no bind was made, and
        // Android then throws IllegalArgumentException, which the empty catch absorbs. In that
        // case loginService is also null, so skipping removeMessageReceived leaves nothing
        // registered.
        try {
            if (serviceConnection != null) {
                getActivity().unbindService(serviceConnection);
            }
            if (loginService != null) {
                loginService.removeMessageReceived(this);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void messageReceived() {

        // Exceptions from redrawing the dots are printed and not passed back to the service that
        // delivered the message.
        try {
            setRedDot();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
