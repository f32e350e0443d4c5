/*
 * Holds one process-wide WeChat API handle registered with the app id from resources, and sends
 * webpage shares either to a chat or to the timeline. Both public methods funnel into
 * shareToWeChat. It checks that the client is installed, builds a webpage message with the bundled
 * logo as thumbnail and sends it through the handle.
 */
package com.garteno.hdcLecturer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.garteno.framework.view.activity.BaseActivity;
import com.garteno.hdcLecturer.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatHelper {

    private IWXAPI mApi;

    private static WeChatHelper instance = null;

    /**
     * Synchronized lazy creation; the context is used only on the first call.
     */
    public static synchronized WeChatHelper getInstance(Context context) {
        if(instance == null) {
            instance = new WeChatHelper(context);
        }
        return instance;
    }

    private WeChatHelper(Context c) {
        String weixin_app_id = c.getString(R.string.weixin_app_id);
        mApi = WXAPIFactory.createWXAPI(c.getApplicationContext(), weixin_app_id, true);
        mApi.registerApp(weixin_app_id);
    }

    /**
     * 分享到微信好友
     *
     * @param title       分享标题
     * @param description 分享摘要
     * @param url         分享链接
     * @param imageUrl    分享图片链接
     */
    public void shareToFriend(BaseActivity activity, String title, String description, String url, String imageUrl) {
        shareToWeChat(activity, title, description, url, imageUrl, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * 分享到微信朋友圈
     *
     * @param title       分享标题
     * @param description 分享摘要
     * @param url         分享链接
     * @param imageUrl    分享图片链接
     */
    public void shareToTimeline(BaseActivity activity, String title, String description, String url, String imageUrl) {
        shareToWeChat(activity, title, description, url, imageUrl, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * 分享到微信
     *
     * @param title       分享标题
     * @param description 分享摘要
     * @param url         分享链接
     * @param imageUrl    分享图片链接
     * @param flag        分享场景
     */
    private void shareToWeChat(BaseActivity activity, String title, String description, String url, String imageUrl, int flag) {
        if (!mApi.isWXAppInstalled()) {
            // Nothing is sent when the client is missing; the user only sees this message.
            activity.showMessage("您还未安装微信客户端");
        } else {
            // The Handler binds to the calling thread's looper, so shareToWeChat must run on a
            // thread that has one; the started thread only posts the work back, so the message is
            // built and sent on the calling thread.
            Handler h = new Handler();
            new Thread(() -> h.post(() -> {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                // Only chat shares carry the description; timeline messages are sent with the
                // title alone.
                if (flag == SendMessageToWX.Req.WXSceneSession) {
                    msg.description = description;
                }
                Bitmap thumbBmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo);
                msg.setThumbImage(thumbBmp);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The send time in milliseconds serves as the request's transaction tag.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // Any flag other than the chat scene is sent as a timeline share.
                req.scene = flag == SendMessageToWX.Req.WXSceneSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                mApi.sendReq(req);
            })).start();
        }
    }
}
