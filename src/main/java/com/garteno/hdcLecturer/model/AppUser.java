/*
 * Holds one process-wide user record: profile text, point total, push and verification flags,
 * identity and licence details, and a login flag. Callers reach it through getInstance, which
 * creates an empty object on first use. Getters and setters then read and store each value as
 * given, with no checks. setInstance swaps the whole shared object, so every later getInstance
 * call sees the replacement. Every value except the login flag is a String and starts null.
 */
package com.garteno.hdcLecturer.model;

/**
 * APP用户信息单例
 */

public class AppUser {
    private String phoneNumber;//用户手机号
    private String userId;//用户Id
    private String nickName;//用户昵称
    private String portraitUrl;//用户头像url
    /**
     * Kept as text and never parsed here, so a caller that needs a number must handle null or
     * non-numeric values itself.
     */
    private String totalPoint;//总积分
    private String pushFlag;//推送标识
    private String idAuthStatus;//身份认证状态
    private String dlAuthStatus;//驾照认证状态

    private String idNo;//身份证号
    private String sex;//性别
    private String backIdCard;//身份证背面
    private String dreveLienceFileNo;//驾照档号
    private String frontIdCard;//身份证正面
    private String dreveLienceperiod;//驾照有效期
    private String frontDreveLience;//驾照正面
    /**
     * Separate from idName below; setting one leaves the other unchanged.
     */
    private String dreveLienceName;//姓名
    private String backDreveLience;//驾照反面
    private String idName;//姓名
    private String cityName;//城市

    /**
     * Shared instance, null until getInstance or setInstance first assigns it; both methods write
     * this same static field.
     */
    public static AppUser instance;

    /**
     * Starts false on each new object, so a user created by getInstance or a fresh object passed
     * to setInstance reads as logged out until setLoginState(true).
     */
    private boolean loginState = false;

    /**
     * Locking on the class stops two threads that both find instance null from each creating an
     * object; after the first call every caller gets the same one.
     */
    public synchronized static AppUser getInstance() {
        if (instance == null) {
            instance = new AppUser();
        }
        return instance;
    }

    /**
     * Though an instance method, it writes the static field, so calling it on any AppUser replaces
     * the shared object for all callers; passing null makes the next getInstance build a fresh
     * empty user.
     */
    public void setInstance(AppUser instance) {
        AppUser.instance = instance;
    }

    public boolean isLoginState() {
        return loginState;
    }

    public void setLoginState(boolean loginState) {
        this.loginState = loginState;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getTotalPoint() {
        return totalPoint;
    }

    public void setTotalPoint(String totalPoint) {
        this.totalPoint = totalPoint;
    }

    public String getPushFlag() {
        return pushFlag;
    }

    public void setPushFlag(String pushFlag) {
        this.pushFlag = pushFlag;
    }

    public String getIdAuthStatus() {
        return idAuthStatus;
    }

    public void setIdAuthStatus(String idAuthStatus) {
        this.idAuthStatus = idAuthStatus;
    }

    public String getDlAuthStatus() {
        return dlAuthStatus;
    }

    public void setDlAuthStatus(String dlAuthStatus) {
        this.dlAuthStatus = dlAuthStatus;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBackIdCard() {
        return backIdCard;
    }

    public void setBackIdCard(String backIdCard) {
        this.backIdCard = backIdCard;
    }

    public String getDreveLienceFileNo() {
        return dreveLienceFileNo;
    }

    public void setDreveLienceFileNo(String dreveLienceFileNo) {
        this.dreveLienceFileNo = dreveLienceFileNo;
    }

    public String getFrontIdCard() {
        return frontIdCard;
    }

    public void setFrontIdCard(String frontIdCard) {
        this.frontIdCard = frontIdCard;
    }

    public String getDreveLienceperiod() {
        return dreveLienceperiod;
    }

    public void setDreveLienceperiod(String dreveLienceperiod) {
        this.dreveLienceperiod = dreveLienceperiod;
    }

    public String getFrontDreveLience() {
        return frontDreveLience;
    }

    public void setFrontDreveLience(String frontDreveLience) {
        this.frontDreveLience = frontDreveLience;
    }

    public String getDreveLienceName() {
        return dreveLienceName;
    }

    public void setDreveLienceName(String dreveLienceName) {
        this.dreveLienceName = dreveLienceName;
    }

    public String getBackDreveLience() {
        return backDreveLience;
    }

    public void setBackDreveLience(String backDreveLience) {
        this.backDreveLience = backDreveLience;
    }

    public String getIdName() {
        return idName;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }
}
