/*
 * Shows a live plan's details together with a video player. On view creation it reads liveId from
 * the activity intent and asks HttpRepository for the plan detail. When the detail arrives, onNext
 * fills the text views and the cover image, builds the video URL and sets up the player. It also
 * starts a background thread that reads a frame from the video with FFmpegMediaMetadataRetriever
 * and posts it to the player's thumbnail. The thread and onNext share the fields videoUrl, bitmap
 * and jzVideoPlayerStandard. onPause releases all players.
 */
package com.garteno.hdcLecturer.view.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.garteno.framework.di.glide.GlideApp;
import com.garteno.framework.rx.subscriber.DefaultSubscriber;
import com.garteno.framework.view.fragment.BaseFragment;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.model.DirectSeedingDot;
import com.garteno.hdcLecturer.model.request.GetContentListRequest;
import com.garteno.hdcLecturer.net.HttpRepository;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class DirectSeedingDetailssFragment extends BaseFragment {

    private HttpRepository mHttpRepository;
    private GetContentListRequest mRequest;
    View view;
    JZVideoPlayerStandard jzVideoPlayerStandard;
    /**
     * The path is built once, when the class loads, from the external storage root plus
     * /hdcLecturer/pics.
     */
    public static final String FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hdcLecturer"
            + "/pics";
    /**
     * videoUrl and bitmap are written by onNext and by the frame thread and read by the posted UI
     * task, so they are not local variables.
     */
    private String videoUrl;
    private Bitmap bitmap;
    private String liveId;
    @BindView(R.id.planTime)
    TextView planTime;
    @BindView(R.id.schoolName)
    TextView schoolName;
    @BindView(R.id.belongTypeName)
    TextView belongTypeName;
    @BindView(R.id.summary)
    TextView summary;
    @BindView(R.id.guojia)
    TextView guojia;
    @BindView(R.id.zhuanye)
    TextView zhuanye;
    @BindView(R.id.titleasd)
    TextView titleasd;
    @BindView(R.id.coverds)
    ImageView coverds;
    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view =inflater.inflate(R.layout.activity_direct_seeding_detailss_fragment, null, false);
        mHttpRepository = HttpRepository.getInstance();
        mRequest = new GetContentListRequest();
        Intent intent =getActivity().getIntent();
        liveId = intent.getStringExtra("liveId");
        loadPlanDetail();
        return view;
    }
    private void loadPlanDetail() {
        mRequest.liveId = liveId;
        getUseCaseExecutor()
                .setObservable(mHttpRepository.getLivePlanDetail(mRequest))
                .execute(new UseCaseSubscriber());
    }
    @Override
    public void onPause() {
        super.onPause();
        // All JZ players are released on pause, so playback stops when the fragment is no longer
        // in front.
        JZVideoPlayer.releaseAllVideos();
    }
    private class UseCaseSubscriber extends DefaultSubscriber<DirectSeedingDot> {

        @Override
        public void onNext(DirectSeedingDot response) {
            super.onNext(response);
            summary.setText(response.getSummary());
            titleasd.setText(response.getTitle());
            planTime.setText(response.getPlanTime());
            // The location and type lines are set only when both of their parts are present;
            // otherwise they keep the layout's text.
            if (response.getNationName()!=null && response.getSchoolName()!=null){
                schoolName.setText(response.getNationName()+"  "+response.getSchoolName());
            }
            if (response.getBelongTypeName()!=null && response.getSpecialityName()!=null){
                belongTypeName.setText(response.getBelongTypeName()+"  "+response.getSpecialityName());
            }
            // These two views are set even when the value is null, and a TextView shows null as
            // empty text.
            guojia.setText(response.getNationName());
            zhuanye.setText(response.getSpecialityName());
            GlideApp.with(getActivity()).load("http://media.example"+response.getCover())
                    .dontTransform()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop().placeholder(R.drawable.defaulte).into(coverds);
            // The video path from the server is appended to a fixed host prefix after a slash.
            videoUrl ="http://vod.media.example/"+response.getVideoUrl();
            // Grab a thumbnail frame from the video in the background
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FFmpegMediaMetadataRetriever fmmr = new FFmpegMediaMetadataRetriever();

                        try {
                            fmmr.setDataSource(videoUrl); // 获取视频文件地址
                            // The argument-free call lets the retriever pick a frame. If it finds
                            // one, the sync frame nearest time 0 replaces it, unless that second
                            // lookup returns null.
                            bitmap = fmmr.getFrameAtTime();
                            if (bitmap != null) {
                                Bitmap realBitmap = fmmr.getFrameAtTime(0, FFmpegMediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                                if (realBitmap != null) {
                                    bitmap = realBitmap;
                                }

                                // Wide frames are scaled and center-cropped to 640 by 480, for
                                // example 1280 by 720 becomes 640 by 480. RECYCLE_INPUT recycles
                                // the source bitmap. Frames 640 pixels wide or less are kept as
                                // they are.
                                if (bitmap.getWidth() > 640) {
                                    bitmap = ThumbnailUtils.extractThumbnail(bitmap, 640, 480, ThumbnailUtils
                                            .OPTIONS_RECYCLE_INPUT);
                                }
                            }
                        } catch (IllegalArgumentException ex) {
                            ex.printStackTrace();
                        } finally {
                            fmmr.release();
                        }
                        // Only the UI thread may change the view, so the frame is shown from there.
                        jzVideoPlayerStandard.thumbImageView.post(new Runnable() {
                            @Override
                            public void run() {
                                // bitmap is null when no frame could be read, and the thumbnail is
                                // then left empty.
                                jzVideoPlayerStandard.thumbImageView.setImageBitmap(bitmap);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            jzVideoPlayerStandard = view.findViewById(R.id.player_list_video);
            // The player is found in the inflated view and given the same URL that the frame
            // thread reads, with an empty title.
            jzVideoPlayerStandard.setUp(videoUrl,0,"");

        }
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Log.e("异常",e.toString());
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
        }

    }
}
