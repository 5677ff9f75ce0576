/*
 * Renders one guide page. onCreateView binds the views, then initData reads the "image" and
 * "submit" arguments set by LoadBarndActivity and loads the picture from Constants.Image plus its
 * url with Picasso. Only on the last page (submit 1) is the button hidden and the image made
 * tappable, so that tapping it goes to MainActivity.
 */
package com.yh.xcy.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.yh.xcy.MainActivity;
import com.yh.xcy.R;
import com.yh.xcy.bean.HomeRollImage;
import com.yh.xcy.config.Constants;
import com.yh.xcy.message.chat.head.PrefUtils;

public class LoadFragment extends Fragment {
    private ImageView firstload_image;
    private HomeRollImage.HomeData.ResultData image = null;
    private TextView firstload_btn;
    private int submit = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_load, container, false);
        // Order matters: initData uses the views that initUI looks up.
        initUI(view);
        initData();
        return view;
    }

    public void initData() {
        image = (HomeRollImage.HomeData.ResultData) getArguments().getSerializable("image");
        // Without an "image" argument an empty ResultData is used, so the getUrl call below still
        // has an object to call.
        if (image == null) {
            image = new HomeRollImage.HomeData.ResultData();
        }
        try {
            // getInt yields 0 when the key is absent, so only an explicit 1 marks the last page.
            submit = getArguments().getInt("submit");
        } catch (Exception e) {
            submit = 0;
            e.printStackTrace();
        }
        if (submit == 1) {
            firstload_btn.setVisibility(View.GONE);
            listener();
        }
        try {
            // A loading error is printed rather than stopping the page from being created.
            Picasso.with(getActivity()).load(Constants.Image + image.getUrl()).into(firstload_image);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initUI(View view) {
        firstload_image = (ImageView) view.findViewById(R.id.firstload_image);
        firstload_btn = (TextView) view.findViewById(R.id.firstload_btn);
    }

    protected void listener() {
        firstload_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide has been seen: cleared here as at LoadBarndActivity's other exits.
                PrefUtils.setIsLoad(false);
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
    }


}
