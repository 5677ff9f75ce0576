/*
 * Holds the views of one upload tile: its image, progress label, mask, pie progress view and
 * default image. refresh maps UploadInfo state codes 0 to 4 onto labels, and finish hides the
 * progress label and the mask. The tile's layout must contain these ids, because the constructor
 * writes text into tvProgress and civ at once.
 */
package com.yh.xcy.okhttpimage;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okhttpserver.upload.UploadInfo;
import com.yh.xcy.R;

public class MyViewHolder {
    public ImageView imageView;
    public TextView tvProgress;
    public View mask;
    public ProgressPieView civ;
    public ImageView defaltImageView;

    public MyViewHolder(View itemView, GridView gridView_pic) {
        this.imageView = (ImageView) itemView.findViewById(R.id.imageView);
        this.tvProgress = (TextView) itemView.findViewById(R.id.tvProgress);
        this.mask = itemView.findViewById(R.id.mask);
        this.civ = (ProgressPieView) itemView.findViewById(R.id.civ);
        this.defaltImageView = (ImageView)itemView.findViewById(R.id.item_upload_manager_defalt_image);
        tvProgress.setText("待上传");
        civ.setText("待上传");

    }

    public void refresh(UploadInfo uploadInfo) {

        //整个上传管理的状态
        if (uploadInfo.getState() == 0) {
            tvProgress.setText("待上传");
            civ.setText("待上传");
        } else if (uploadInfo.getState() == 4) {
            tvProgress.setText("上传出错");
            civ.setText("错误");
        } else if (uploadInfo.getState() == 1) {
            tvProgress.setText("等待中");
            civ.setText("等待");
        } else if (uploadInfo.getState() == 3) {
            tvProgress.setText("上传成功");
            civ.setText("成功");
        } else if (uploadInfo.getState() == 2) {
            tvProgress.setText("上传中");
            // Progress is scaled by 100 for the pie. For example, a progress of 0.12345 gives
            // setProgress(12), and the label gives Math.round(1234.5)=1235, then 1235/100f, shown
            // as "12.35%". A state outside 0 to 4 leaves both labels unchanged.
            civ.setProgress((int) (uploadInfo.getProgress() * 100));
            civ.setText(Math.round(uploadInfo.getProgress() * 10000) * 1.0f / 100 + "%");
        }
    }

    /**
     * Only tvProgress and mask are hidden; civ keeps its last text and progress.
     */
    public void finish() {
        tvProgress.setVisibility(View.GONE);
        tvProgress.setText("上传成功");
        mask.setVisibility(View.GONE);
    }
}
