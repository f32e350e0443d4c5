/*
 * Process-wide static state: fixed platform keys and request codes, plus mutable fields for the
 * logged-in user and the live plan being edited. Pages read and write these fields directly;
 * MyEarningsActivity, for one, stores lecturerIncome and bindingId here. The class has no methods,
 * so nothing here resets or guards these fields.
 */
package com.garteno.hdcLecturer.util;

/**
 * 全局常量与登录会话的静态数据
 */
public class Constants {
    // 微信开放平台（与 HdcCustomerApplication.APP_ID 相同）
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String AppSecret = "YOUR_WECHAT_APP_SECRET";
    // QQ 登录回调的请求码（腾讯 SDK 的取值）
    public static final int REQUEST_API = 10100;
    public static final int REQUEST_LOGIN = 11101;

    // 登录用户
    public static String userId;
    public static String registrationId;
    /** 登录账号：手机号或邮箱，第三方登录时可能为 null */
    public static String phoneNumber;
    /**
     * Kept separately from phoneNumber and Email; nothing in this class keeps them in step with
     * one another.
     */
    public static String phoneNo;
    public static String Email;
    public static String userName;
    public static String nickName;
    public static String image;
    public static String certificate;
    public static String birthday;
    public static String sex;
    public static String city;
    public static String lecturerIdentity;
    public static String lecturerLevel;
    public static String lecturerIncome;
    /** 提现绑定的账户 id，我的收益页从 getBindCard 取得 */
    public static String bindingId = "";
    /** true：下一张选中的图片是头像，false：是证书 */
    public static boolean nextPickIsAvatar;

    // 直播计划
    public static String enrollCount;
    /** 已选的直播时间，0 表示尚未选择 */
    public static int year;
    public static int month;
    public static int day;
    public static int hour;
    public static int minute;
    /** 已选的分类下标，-1 表示尚未选择 */
    public static int fenlei1 = -1;
    /**
     * fenlei1 and fenlei2 both start at -1; a page setting one does not reset the other.
     */
    public static int fenlei2 = -1;

    /**
     * The tuyi_ fields hold strings for one live entry and stay null until a page assigns them.
     */
    public static String tuyi_tuzhi;
    public static String tuyi_title;
    public static String tuyi_time;
    public static String tuyi_liveId;
    public static String tuyi_VerifyStatus;
}
