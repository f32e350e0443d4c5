/*
 * Declares the app's backend calls as a Retrofit interface; Retrofit generates the implementation
 * and resolves each relative path against the base URL it was built with. Most methods send a
 * form-encoded POST whose fields come from the caller's map. modifyUserInfo, saveCase,
 * saveLivePlan and one supplyUserInfo overload instead take a prebuilt RequestBody, so the caller
 * sets both the body and its content type. Each method returns an RxJava 1 Observable that sends
 * the request when it is subscribed. Responses are parsed into ResponseInfo wrappers, except
 * getLogin and the two-field getLiveViewerInfo, which parse straight into their model.
 */
package com.garteno.hdcLecturer.net;

import com.garteno.framework.net.retrofit.response.ResponseInfo;
import com.garteno.hdcLecturer.adapter.ZhiBoDot;
import com.garteno.hdcLecturer.model.AboutUs;
import com.garteno.hdcLecturer.model.ContentList;
import com.garteno.hdcLecturer.model.DirectSeedingDot;
import com.garteno.hdcLecturer.model.FenLeiList;
import com.garteno.hdcLecturer.model.GetLivePlanList;
import com.garteno.hdcLecturer.model.LoginDot;
import com.garteno.hdcLecturer.model.VersionInfo;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

interface HttpService {
    /**
     * 登录
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("common/login")
    Observable<LoginDot> getLogin(@FieldMap Map<String, String> options);

    /**
     * 账户注册
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("common/register")
    Observable<ResponseInfo<GetLivePlanList>> getRegister(@FieldMap Map<String, String> options);

    /**
     * 获取注册验证码
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("common/getVerifyCode")
    Observable<ResponseInfo<GetLivePlanList>> getVerifyCode(@FieldMap Map<String, String> options);
    
    /**
     * 直播
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("user/getLiveViewerInfo")
    Observable<ResponseInfo<ZhiBoDot>> getLiveViewerInfo(@FieldMap Map<String, String> params);



    /**
     * 获取版本更新信息
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("common/getVersion")
    Observable<ResponseInfo<VersionInfo>> getVersion(@FieldMap Map<String, String> options);


    /**
     * 根据UID获取用户详情
     *
     * @param userId
     * @param liveId
     * @return
     */
    @FormUrlEncoded
    @POST("user/getLiveViewerInfo")
    Observable<ZhiBoDot> getLiveViewerInfo(@Field("userId") String userId, @Field("liveId") String liveId);
    

    /**
     * 根据客户端类型不同获取相应的首页引导图片
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("common/getLaunchPage")
    Observable<ResponseInfo<GetLivePlanList>> getLaunchPage(@FieldMap Map<String, String> options);

    /**
     * 第三方登录获取绑定登录平台
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("common/getThirdPartyBindFlag")
    Observable<ResponseInfo<GetLivePlanList>> getThirdPartyBindFlag(@FieldMap Map<String, String> options);

    /**
     * 用户注册协议
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("common/getUserProtocol")
    Observable<ResponseInfo<GetLivePlanList>> getUserProtocol(@FieldMap Map<String, String> options);

    /**
     * 修改账户密码
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("common/modifyPassword")
    Observable<ResponseInfo<GetLivePlanList>> modifyPassword(@FieldMap Map<String, String> options);

    /**
     * 修改个人信息
     *
     * @return
     */
    @POST("common/modifyUserInfo")
    Observable<ResponseInfo<GetLivePlanList>> modifyUserInfo(@Body RequestBody body);

    /**
     * 补录个人信息
     *
     * @return
     */
    @POST("common/supplyUserInfo")
    Observable<ResponseInfo<GetLivePlanList>> supplyUserInfo(@Body RequestBody body);

    /**
     * 补录个人信息
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("common/supplyUserInfo")
    Observable<ResponseInfo<GetLivePlanList>> supplyUserInfo(@FieldMap Map<String, String> options);

    /**
     * 反馈留言
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("common/getMessageList")
    Observable<ResponseInfo<GetLivePlanList>> getMessageList(@FieldMap Map<String, String> options);

    /**
     * 关于我们
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("common/aboutUs")
    Observable<ResponseInfo<AboutUs>> aboutUs(@FieldMap Map<String, String> options);

    /**
     * 功能介绍
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("common/commonQuestion")
    Observable<ResponseInfo<GetLivePlanList>> commonQuestion(@FieldMap Map<String, String> options);

    /**
     * 操作说明
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("common/instruction")
    Observable<ResponseInfo<GetLivePlanList>> instruction(@FieldMap Map<String, String> options);

    /**
     * 我的案例列表
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("lecturer/getCaseList")
    Observable<ResponseInfo<GetLivePlanList>> getCaseList(@FieldMap Map<String, String> options);

    /**
     * 案例详情
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("lecturer/getCaseDetail")
    Observable<ResponseInfo<DirectSeedingDot>> getCaseDetail(@FieldMap Map<String, String> options);

    /**
     * 我的计划列表
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("lecturer/getLivePlanList")
    Observable<ResponseInfo<GetLivePlanList>> getLivePlanList(@FieldMap Map<String, String> options);

    /**
     * 计划详情
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("lecturer/getLivePlanDetail")
    Observable<ResponseInfo<DirectSeedingDot>> getLivePlanDetail(@FieldMap Map<String, String> options);

    /**
     * 直播留言
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("lecturer/getLiveMessageList")
    Observable<ResponseInfo<GetLivePlanList>> getLiveMessageList(@FieldMap Map<String, String> options);

    /**
     * 获取我的直播列表
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("lecturer/getMyLiveList")
    Observable<ResponseInfo<GetLivePlanList>> getMyLiveList(@FieldMap Map<String, String> options);


    /**
     * 开启直播
     * liveId
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("lecturer/startLive")
    Observable<ResponseInfo<GetLivePlanList>> startLive(@FieldMap Map<String, String> options);

    /**
     * 报名用户列表
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("lecturer/getLiveEnrollList")
    Observable<ResponseInfo<GetLivePlanList>> getLiveEnrollList(@FieldMap Map<String, String> options);

    /**
     * 直播咨询列表
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("lecturer/getLiveConsultList")
    Observable<ResponseInfo<GetLivePlanList>> getLiveConsultList(@FieldMap Map<String, String> options);

    /**
     * 我的绑定银行卡列表
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("lecturer/getBindCard")
    Observable<ResponseInfo<GetLivePlanList>> getBindCard(@FieldMap Map<String, String> options);



    /**
     * 提现
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("lecturer/reqCach")
    Observable<ResponseInfo<GetLivePlanList>> reqCach(@FieldMap Map<String, String> options);


    /**
     * 保存直播案例
     *
     * @param body
     * @return
     */
    @POST("lecturer/saveCase")
    Observable<ResponseInfo<String>> saveCase(@Body RequestBody body);

    /**
     * 保存直播计划
     *
     * @param body
     * @return
     */
    @POST("lecturer/saveLivePlan")
    Observable<ResponseInfo<String>> saveLivePlan(@Body RequestBody body);

    /**
     * 绑定银行卡
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("lecturer/saveBindCard")
    Observable<ResponseInfo<GetLivePlanList>> saveBindCard(@FieldMap Map<String, String> options);

    /**
     * 获取志愿类型
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("common/getAllTypeList")
    Observable<ResponseInfo<List<FenLeiList>>> getAllTypeList(@FieldMap Map<String, String> options);

    /**
     * 设置/重置支付密码
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("lecturer/updateCashPassword")
    Observable<ResponseInfo<GetLivePlanList>> updateCashPassword(@FieldMap Map<String, String> options);

    /**
     * 提现记录
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("lecturer/getCashList")
    Observable<ResponseInfo<GetLivePlanList>> getCashList(@FieldMap Map<String, String> options);

    /**
     * 删除案例
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("lecturer/deleteCase")
    Observable<ResponseInfo<GetLivePlanList>> deleteCase(@FieldMap Map<String, String> options);

    /**
     * 民族列表接口
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("common/getNationList")
    Observable<ResponseInfo<GetLivePlanList>> getNationList(@FieldMap Map<String, String> options);

    /**
     * 城市列表接口
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("app/getCampCityInfo")
    Observable<ResponseInfo<ContentList>> getCampCityInfo(@FieldMap Map<String, String> options);

    /**
     * 学校列表
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("common/getSchoolList")
    Observable<ResponseInfo<GetLivePlanList>> getSchoolList(@FieldMap Map<String, String> options);

    /**
     * 账号管理页面接口
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("common/getUserInfo")
    Observable<ResponseInfo<GetLivePlanList>> getUserInfo(@FieldMap Map<String, String> options);

}
