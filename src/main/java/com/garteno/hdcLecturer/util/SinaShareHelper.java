/*
 * Builds share messages for the Weibo SDK and hands them to a WbShareHandler supplied by the
 * caller. Construction installs the SDK with the app id from resources, the scope list and the
 * redirect address, then registers the handler, so either send method can be used right after
 * getInstance. sendMessageToWb assembles a text and/or image message from fixed content and the
 * bundled logo. shareToSina sends a webpage card with the caller's title, description and link,
 * with the logo as both thumbnail and image.
 */
package com.garteno.hdcLecturer.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garteno.hdcLecturer.R;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.util.UUID;

/**
 * 新浪微博分享助手
 */
public class SinaShareHelper {
    /**
     * 分享
     */
    WbShareHandler shareHandler;

    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
    /**
     * 登陆授权回调地址
     */
    public static final String REDIRECT_URL = "http://www.sina.com";

    private static SinaShareHelper instance = null;

    /**
     * Each call builds a new helper, re-running SDK installation and handler registration, and
     * replaces the stored instance; later shares go through the handler passed here.
     */
    public static SinaShareHelper getInstance(Activity context, WbShareHandler shareHandler) {
        instance = new SinaShareHelper(context, shareHandler);
        return instance;
    }

    private SinaShareHelper(Activity context, WbShareHandler shareHandler) {
        String sina_id = context.getString(R.string.sina_id);
        WbSdk.install(context,new AuthInfo(context, sina_id, REDIRECT_URL, SCOPE));
        this.shareHandler = shareHandler;
        this.shareHandler.registerApp();// 默认初始化参数
    }

    public void sendMessageToWb(boolean isShareTxt, boolean isshareImg, Context mContext) {
        sendMultiMessage(isShareTxt, isshareImg, mContext);
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     *
     * @see WbShareHandler#shareMessage(WeiboMultiMessage, boolean)
     */
    private void sendMultiMessage(boolean isShareTxt, boolean isshareImg, Context mContext) {

        // 创建微博分享消息对象
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        // Each flag adds its part independently; with both false the message carries neither text
        // nor image.
        if (isShareTxt) {
            // 1. 初始化微博的分享消息
            weiboMessage.textObject = getTextObj();
        }
        if (isshareImg) {
            weiboMessage.imageObject = getImageObj(mContext);
        }
        // 3. 发送请求消息到微博，唤起微博分享界面
        shareHandler.shareMessage(weiboMessage, false);
    }
    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        // Text, title and action URL are fixed here rather than taken from the caller.
        textObject.text = "这里是分享的内容";
        // 标题、内容、数据
        textObject.title = "xxxx";
        textObject.actionUrl = "http://www.baidu.com";
        return textObject;
    }

    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    private ImageObject getImageObj(Context context) {
        ImageObject imageObject = new ImageObject();
        // Decodes the bundled logo at its resource size on every call.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.zhu_logo);
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    /**
     * 发送一条网页微博
     *
     * @param textContent  微博文本内容
     * @param webPageUrl   网页url
     * @param imageUrl     图片url
     */
    public void shareToSina(Context context, String title, String textContent, String webPageUrl, String imageUrl) {
        //初始化分享消息对象
        WebpageObject webpageObject = new WebpageObject();
        // 此处默认使用的logo图
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.zhu_logo);
        webpageObject.setThumbImage(thumb);

        webpageObject.title = title;
        webpageObject.actionUrl = webPageUrl;
        webpageObject.description = textContent;
        // A fresh random identifier is generated for every webpage shared.
        webpageObject.identify = UUID.randomUUID().toString();
        webpageObject.defaultText = "Webpage 默认文案";

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
        ImageObject imageObject = new ImageObject();
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.zhu_logo);
        imageObject.setImageObject(bitmap);
        // The same logo resource is decoded a second time for the image part, so the message
        // carries both the thumbnail on the webpage object and a full image.
        weiboMessage.imageObject =imageObject;
        weiboMessage.mediaObject = webpageObject;

        shareHandler.shareMessage(weiboMessage, false);

    }


}
