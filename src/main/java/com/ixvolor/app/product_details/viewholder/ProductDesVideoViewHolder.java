/*
 * Binds a video module into a list whose playback is driven by a shared ListVideoUtil, which has
 * to be supplied through setListVideoUtil before the first bind. Each bind registers this holder's
 * cover, container and play button with ListVideoUtil under the item position and a shared tag.
 * Tapping play first checks the network. With no network a toast is shown. Off Wi-Fi a confirm
 * alert is shown, and its continue button runs the start sequence. On Wi-Fi the start sequence
 * runs at once. That sequence refreshes the row that was playing, refreshes this row, records the
 * new position and tag, then starts the video URL.
 */
package com.ixvolor.app.product_details.viewholder;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixvolor.app.widgets.AlertView.AlertView;
import com.ixvolor.app.widgets.AlertView.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.ListVideoUtil;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.ixvolor.app.R;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.product_details.bean.VideoBean;

public class ProductDesVideoViewHolder extends ProductDesBaseViewHolder<ProductDesVideoViewHolder, ModulesBean> {

    FrameLayout videoContainer;
    ImageView videoButton;

    /**
     * Overwritten on each bind. The alert callback reads it, so it starts the video of the module
     * bound most recently.
     */
    private VideoBean videoBean;
    ListVideoUtil listVideoUtil;
    ImageView cover;
    private AlertView alertVideoPlayNotInWifi;
    public static final String TAG = "this is a tag";
    /**
     * Saved when the alert is shown. The alert's listener is built in the constructor and cannot
     * capture the position of a later bind, so it reads the position from here.
     */
    private int videoPosition = 0;
    private Context context;
    /**
     * Used to refresh the previously playing row by its adapter position, so only one row keeps
     * its playback UI.
     */
    RecyclerView.Adapter adapter;

    public void setListVideoUtil(ListVideoUtil listVideoUtil) {
        this.listVideoUtil = listVideoUtil;
    }

    public ProductDesVideoViewHolder(RecyclerView.Adapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;
        context = itemView.getContext();

        videoContainer = (FrameLayout) itemView.findViewById(R.id.video_container);
        videoButton = (ImageView) itemView.findViewById(R.id.video_button);

        // One cover view is created per holder. It is handed to ListVideoUtil on every bind, after
        // its image is reset to the bound module's cover URL.
        cover = new SimpleDraweeView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The alert is built once per holder. In its listener, the cancel position pauses the
        // shared GSYVideoManager. Position 0, the only other button, runs the start sequence for
        // videoPosition. Any other position only dismisses the alert.
        alertVideoPlayNotInWifi = new AlertView(null, "\n您正在使用非WIFI网络?", "停止播放", null, new String[]{"继续播放"}, context, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case AlertView.CANCELPOSITION:
                        alertVideoPlayNotInWifi.dismiss();
                        GSYVideoManager.onPause();
                        break;
                    case 0:
                        alertVideoPlayNotInWifi.dismiss();
                        if (videoBean != null) {
                            // A play position of -1 means nothing is playing; otherwise the old
                            // row is refreshed unless it is the one about to play.
                            if (listVideoUtil.getPlayPosition() != -1 && listVideoUtil.getPlayPosition() != videoPosition) {
                                adapter.notifyItemChanged(listVideoUtil.getPlayPosition());
                            }
                            notifySelf();

                            listVideoUtil.setPlayPositionAndTag(videoPosition, TAG);
                            listVideoUtil.setTitle("");

                            listVideoUtil.startPlay(videoBean.getContent().getVideo());
                        }
                        break;
                    default:
                        alertVideoPlayNotInWifi.dismiss();
                        break;
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(final ProductDesVideoViewHolder holder, final int position, ModulesBean introductionsBean) {
        super.onBindViewHolder(holder, position, introductionsBean);

        videoBean = (VideoBean) introductionsBean.getModuleContent();

        holder.cover.setImageURI(Uri.parse(videoBean.getContent().getImage()));

        // Registration runs on every bind so that ListVideoUtil links this position to the current
        // views. It dereferences listVideoUtil, so setListVideoUtil must already have been called.
        listVideoUtil.addVideoPlayer(position, cover, TAG, holder.videoContainer, holder.videoButton);


        holder.videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.getNetWorkType(context) == NetworkUtils.NETWORK_NONE) {
                    Toast.makeText(context, "当前无网络", Toast.LENGTH_SHORT).show();
                } else if (NetworkUtils.getNetWorkType(context) != NetworkUtils.NETWORK_WIFI) {
                    // The position is stored before the alert is shown so that the continue button
                    // plays this row and not one bound later.
                    videoPosition = position;
                    holder.alertVideoPlayNotInWifi.show();
                } else {

                    if (listVideoUtil.getPlayPosition() != -1 && listVideoUtil.getPlayPosition() != position) {
                        //刷新上次播放的，否则两个都会有按钮。
                        adapter.notifyItemChanged(listVideoUtil.getPlayPosition());
                    }

                    // This row is refreshed before the new play position is recorded and playback
                    // starts. The alert callback uses the same order.
                    notifySelf();

                    listVideoUtil.setPlayPositionAndTag(position, TAG);
                    listVideoUtil.setTitle("");

                    listVideoUtil.startPlay(videoBean.getContent().getVideo());
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.product_des_video_layout;
    }

    @Override
    public int getLayoutType() {
        return 103;
    }
}
