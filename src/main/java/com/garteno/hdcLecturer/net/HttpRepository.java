/*
 * Wraps a server API as RxJava Observables on top of a RetrofitRepository bound to HttpService,
 * reached through one lazily created shared instance. Most methods follow one path:
 * getParamObservable turns a GetContentListRequest into a parameter value, flatMap hands that
 * value to the HttpService call of the same name, and the reply then passes through a ResponseMap
 * before reaching the subscriber. Methods that take an UpdateUserIconRequest skip the parameter
 * step. They build a multipart form by hand from text fields and image files and send it through
 * mRetrofitManager's service. The two overloads of supplyUserInfo pick between these paths by
 * argument type.
 */
package com.garteno.hdcLecturer.net;

import com.garteno.framework.net.retrofit.RetrofitRepository;
import com.garteno.framework.net.retrofit.response.ResponseMap;
import com.garteno.hdcLecturer.adapter.ZhiBoDot;
import com.garteno.hdcLecturer.model.AboutUs;
import com.garteno.hdcLecturer.model.ContentList;
import com.garteno.hdcLecturer.model.DirectSeedingDot;
import com.garteno.hdcLecturer.model.FenLeiList;
import com.garteno.hdcLecturer.model.GetLivePlanList;
import com.garteno.hdcLecturer.model.LoginDot;
import com.garteno.hdcLecturer.model.VersionInfo;
import com.garteno.hdcLecturer.model.request.GetContentListRequest;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

/**
 * getService and mRetrofitManager are used below but not declared here, so they come from
 * RetrofitRepository, typed by the HttpService class passed to super.
 */
public class HttpRepository extends RetrofitRepository<HttpService> {

    /**
     * Private, so getInstance is the only way to obtain a repository.
     */
    private HttpRepository() {
        // The system property hdcLecturer.baseUrl overrides BASE_URL when set. It is read once,
        // when the singleton is built, so setting the property later has no effect on the shared
        // instance.
        super(System.getProperty("hdcLecturer.baseUrl", BASE_URL), HttpService.class);
    }

    /**
     * BASE_URL includes a path below the host, while DOMAIN_URL is the bare host that image paths
     * are appended to. The two must change together if the server moves.
     */
    private static final String BASE_URL = "https://lecturer-api.example/hdcServer/app/";
    // prefix for the relative image paths returned by the server
    private static final String DOMAIN_URL = "https://lecturer-api.example";

    /**
     * volatile matters for the double-checked locking below: without it, a thread could see a
     * non-null reference before the constructor's writes were visible.
     */
    private static volatile HttpRepository singleton;

    public static HttpRepository getInstance() {
        // This unlocked check is the fast path once the instance exists, so later callers never
        // take the lock.
        if (singleton == null) {
            synchronized (HttpRepository.class) {
                // A second check under the lock is needed because two threads can both pass the
                // first check; only the one that enters first creates the instance.
                if (singleton == null) {
                    singleton = new HttpRepository();
                }
            }
        }
        return singleton;
    }

    /**
     * Unlike the other list calls, this one rewrites the reply before handing it on. Each image
     * path in the info list is turned into a full address by prefixing DOMAIN_URL.
     */
    public Observable<ContentList> getCampCityInfo(GetContentListRequest request) {
        return getParamObservable(request).flatMap(
                map -> getService().getCampCityInfo(map))
                .map(new ResponseMap<ContentList>())
                .map(contentList -> {
                    // Both the reply and its info list may be null, and either case returns the
                    // reply unchanged instead of failing inside the map.
                    if (contentList != null && contentList.getInfo() != null) {
                        for (ContentList.InfoBean infoBean : contentList.getInfo()) {
                            // For example, an image of /upload/a.jpg becomes DOMAIN_URL followed
                            // by /upload/a.jpg. A null image becomes the prefix followed by the
                            // text null, since Java string concatenation prints null.
                            infoBean.setImage(DOMAIN_URL + infoBean.getImage());
                        }
                    }
                    return contentList;
                });
    }

    /**
     * 获取全国讲师
     *
     */
    public Observable<GetLivePlanList> getNationList(GetContentListRequest request) {
        // Template for the map-based calls: the request is converted by getParamObservable, and a
        // failure in that step or in the service call reaches the subscriber as an onError.
        return getParamObservable(request).flatMap(
                map -> getService().getNationList(map))
                .map(new ResponseMap<>())
                .map(t -> t);
    }

    /**
     * 获取同校讲师
     *
     */
    public Observable<GetLivePlanList> getSchoolList(GetContentListRequest request) {
        return getParamObservable(request).flatMap(
                map -> getService().getSchoolList(map))
                .map(new ResponseMap<>())
                .map(t -> t);
    }
    /**
     * 账号管理页面接口
     *
     */
    public Observable<GetLivePlanList> getUserInfo(GetContentListRequest request) {
        return getParamObservable(request).flatMap(
                map -> getService().getUserInfo(map))
                .map(new ResponseMap<>())
                .map(t -> t);
    }
    /**
     * 修改用户信息
     */
    public Observable<GetLivePlanList> modifyUserInfo(UpdateUserIconRequest request) {
        // Builds the form by hand instead of using getParamObservable, because the body mixes text
        // fields with optional image files.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // FORM sets the multipart/form-data type. userId and flag are added with no null check, so
        // callers are expected to fill both on every call.
        builder.setType(MultipartBody.FORM)
                .addFormDataPart("userId", request.userId)
                .addFormDataPart("flag", request.flag);
        // Each optional text field is added only when non-null, so an unset field is left out of
        // the body entirely rather than sent as an empty value.
        if (request.userName != null) {
            builder.addFormDataPart("userName", request.userName);
        }
        if (request.nickName != null) {
            builder.addFormDataPart("nickName",request.nickName);
        }
        if (request.birthday != null) {
            builder.addFormDataPart("birthday",request.birthday);
        }
        if (request.sex != null) {
            builder.addFormDataPart("sex",request.sex);
        }
        if (request.city != null) {
            builder.addFormDataPart("city",request.city);
        }
        if (request.lecturerIdentity != null) {
            builder.addFormDataPart("lecturerIdentity",request.lecturerIdentity);
        }
        if (request.certificate != null) {
            builder.addFormDataPart("certificate", request.certificate.getName(), RequestBody.create(MediaType.parse("image/*"), request.certificate));
        }
        if (request.image != null) {
            builder.addFormDataPart("image", request.image.getName(), RequestBody.create(MediaType.parse("image/*"), request.image));
        }

        RequestBody requestBody = builder.build();

        // Goes straight to the service through mRetrofitManager. The only transformation on the
        // reply is the ResponseMap step.
        return mRetrofitManager.getService()
                .modifyUserInfo(requestBody)
                .map(new ResponseMap<>());
    }
    /**
     * 获取验证码
     *
     */
    public Observable<GetLivePlanList> getVerifyCode(GetContentListRequest request) {
        return getParamObservable(request).flatMap(
                map -> getService().getVerifyCode(map))
                .map(new ResponseMap<>())
                .map(t -> t);
    }

    /**
     * 修改密码
     *
     */
    public Observable<GetLivePlanList> modifyPassword(GetContentListRequest request) {
        return getParamObservable(request).flatMap(
                map -> getService().modifyPassword(map))
                .map(new ResponseMap<>())
                .map(t -> t);
    }

    /**
     * 获取消息列表
     *
     */
    public Observable<GetLivePlanList> getMessageList(GetContentListRequest request) {
        return getParamObservable(request).flatMap(
                map -> getService().getMessageList(map))
                .map(new ResponseMap<>())
                .map(t -> t);
    }

    /**
     * 注册
     *
     */
    public Observable<GetLivePlanList> getRegister(GetContentListRequest request) {
        return getParamObservable(request).flatMap(
                map -> getService().getRegister(map))
                .map(new ResponseMap<>())
                .map(t -> t);
    }

    /**
     * 登录
     *
     */
    public Observable<LoginDot> getLogin(GetContentListRequest request) {
        // Unlike its neighbours, login has no ResponseMap step. The LoginDot reaches the
        // subscriber exactly as the service call emits it.
        return getParamObservable(request).flatMap(
                map -> getService().getLogin(map))
                .map(t -> t);
    }

    /**
     * 补充用户信息2
     *
     */
    public Observable<GetLivePlanList> supplyUserInfo(GetContentListRequest request) {
        // This overload is chosen when a GetContentListRequest is passed and sends plain
        // parameters. The UpdateUserIconRequest overload below sends a multipart form to the
        // service method of the same name.
        return getParamObservable(request).flatMap(
                map -> getService().supplyUserInfo(map))
                .map(new ResponseMap<>())
                .map(t -> t);
    }

    /**
     * 补充用户信息
     *
     */
    public Observable<GetLivePlanList> supplyUserInfo(UpdateUserIconRequest request) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // lecturerIdentity is the one field sent on every call. The rest, including the two image
        // files, are each added only when set.
        builder.setType(MultipartBody.FORM)
                .addFormDataPart("lecturerIdentity", request.lecturerIdentity);
        if (request.userId != null) {
            builder.addFormDataPart("userId", request.userId);
        }
        if (request.nickName != null) {
            builder.addFormDataPart("nickName", request.nickName);
        }
        if (request.sex != null) {
            builder.addFormDataPart("sex", request.sex);
        }
        if (request.city != null) {
            builder.addFormDataPart("city", request.city);
        }
        // openId2 and unionId are added independently, so either can be sent without the other.
        if (request.openId2 != null) {
            builder.addFormDataPart("openId2", request.openId2);
        }
        if (request.unionId != null) {
            builder.addFormDataPart("unionId", request.unionId);
        }
        if (request.phoneNo != null) {
            builder.addFormDataPart("phoneNo", request.phoneNo);
        }
        if (request.certificate != null) {
            builder.addFormDataPart("certificate", request.certificate.getName(), RequestBody.create(MediaType.parse("image/*"), request.certificate));
        }
        if (request.image != null) {
            builder.addFormDataPart("image", request.image.getName(), RequestBody.create(MediaType.parse("image/*"), request.image));
        }
        if (request.applicationField != null) {
            builder.addFormDataPart("applicationField", request.applicationField);
        }

        RequestBody requestBody = builder.build();

        return mRetrofitManager.getService()
                .supplyUserInfo(requestBody)
                .map(new ResponseMap<>());
    }

    /**
     * 发布页面接口
     *
     */
    public Observable<GetLivePlanList> getLaunchPage(GetContentListRequest request) {
        return getParamObservable(request).flatMap(
                map -> getService().getLaunchPage(map))
                .map(new ResponseMap<>())
                .map(t -> t);
    }

    /**
     * 公用问题
     *
     */
    public Observable<GetLivePlanList> commonQuestion(GetContentListRequest request) {
        return getParamObservable(request).flatMap(
                map -> getService().commonQuestion(map))
                .map(new ResponseMap<>())
                .map(t -> t);
    }

    /**
     * 操作说明
     *
     */
    public Observable<GetLivePlanList> instruction(GetContentListRequest request) {
        return getParamObservable(request).flatMap(
                map -> getService().instruction(map))
                .map(new ResponseMap<>())
                .map(t -> t);
    }

    /**
     * 获取平台协议
     *
     */
    public Observable<GetLivePlanList> getUserProtocol(GetContentListRequest request) {
        return getParamObservable(request).flatMap(
                map -> getService().getUserProtocol(map))
                .map(new ResponseMap<>())
                .map(t -> t);
    }

    /**
     * 获取所有分类
     *
     */
    public Observable<List<FenLeiList>> getAllTypeList(GetContentListRequest request) {
        // The ResponseMap here yields a List of FenLeiList rather than a single object, and its
        // element type is inferred from the return type.
        return getParamObservable(request).flatMap(
                map -> getService().getAllTypeList(map))
                .map(new ResponseMap<>())
                .map(t -> t);
    }

    /**
     * 获取APP版本信息
     *
     */
    public Observable<VersionInfo> getVersion(GetContentListRequest request) {
        // Returns a VersionInfo from the same parameter path; the fields the server needs must be
        // set on the request before the call.
        return getParamObservable(request).flatMap(
                map -> getService().getVersion(map))
                .map(new ResponseMap<>())
                .map(t -> t);
    }

    /**
     * 获取第三方绑定标识
     *
     */
    public Observable<GetLivePlanList> getThirdPartyBindFlag(GetContentListRequest request) {
        return getParamObservable(request).flatMap(
                map -> getService().getThirdPartyBindFlag(map))
                .map(new ResponseMap<>())
                .map(t -> t);
    }

    /**
     * 获取直播预告列表
     *
     */
    public Observable<GetLivePlanList> getLivePlanList(GetContentListRequest request) {
        return getParamObservable(request).flatMap(
                map -> getService().getLivePlanList(map))
                .map(new ResponseMap<>())
                .map(t -> t);
    }

    /**
     * 保存计划
     */
    public Observable<String> saveLivePlan(UpdateUserIconRequest request) {
        // The result type is String, taken from whatever the ResponseMap step emits for this
        // multipart reply.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM)
                .addFormDataPart("userId", request.userId);
        // liveId is optional, and it is sent only when the caller sets it.
        if (request.liveId != null) {
            builder.addFormDataPart("liveId", request.liveId);
        }
        // summary, planTime and title are added with no null check, so callers are expected to
        // fill all three. Parts go into the body in the order they are added here.
        builder.addFormDataPart("summary", request.summary);
        if (request.schoolId != null) {
            builder.addFormDataPart("schoolId", request.schoolId);
        }
        if (request.typeId != null) {
            builder.addFormDataPart("typeId",request.typeId);
        }
        builder.addFormDataPart("planTime", request.planTime);
        builder.addFormDataPart("title", request.title);
        // cover is required: a null cover throws NullPointerException at getName while the form is
        // being built, before any request exists.
        builder.addFormDataPart("cover", request.cover.getName(), RequestBody.create(MediaType.parse("image/*"), request.cover));

        RequestBody requestBody = builder.build();

        return mRetrofitManager.getService()
                .saveLivePlan(requestBody)
                .map(new ResponseMap<>());
    }

    /**
     * 获取直播计划详情
     *
     */
    public Observable<DirectSeedingDot> getLivePlanDetail(GetContentListRequest request) {
        // Returns a DirectSeedingDot. getCaseDetail further down returns the same type.
        return getParamObservable(request).flatMap(
                map -> getService().getLivePlanDetail(map))
                .map(new ResponseMap<>())
                .map(t -> t);
    }

    /**
     * 个性化定制列表
     *
     */
    public Observable<GetLivePlanList> getLiveConsultList(GetContentListRequest request) {
        return getParamObservable(request).flatMap(
                map -> getService().getLiveConsultList(map))
                .map(new ResponseMap<>())
                .map(t -> t);
    }

    /**
     * 报名用户列表
     *
     */
    public Observable<GetLivePlanList> getLiveEnrollList(GetContentListRequest request) {
        return getParamObservable(request).flatMap(
                map -> getService().getLiveEnrollList(map))
                .map(new ResponseMap<>())
                .map(t -> t);
    }

    /**
     * 开始直播
     *
     */
    public Observable<GetLivePlanList> startLive(GetContentListRequest request) {
        return getParamObservable(request).flatMap(
                map -> getService().startLive(map))
                .map(new ResponseMap<>())
                .map(t -> t);
    }

    /**
     * 案例列表
     *
     */
    public Observable<GetLivePlanList> getCaseList(GetContentListRequest request) {
        return getParamObservable(request).flatMap(
                map -> getService().getCaseList(map))
                .map(new ResponseMap<>())
                .map(t -> t);
    }

    /**
     * 案例详情
     *
     */
    public Observable<DirectSeedingDot> getCaseDetail(GetContentListRequest request) {
        return getParamObservable(request).flatMap(
                map -> getService().getCaseDetail(map))
                .map(new ResponseMap<>())
                .map(t -> t);
    }

    /**
     * 保存案例
     */
    public Observable<String> saveCase(UpdateUserIconRequest request) {
        // coverImage and image1 are dereferenced with no null check, so a missing one throws
        // NullPointerException at getName before the request is built. title, userId and summary
        // are also added unconditionally.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM)
                .addFormDataPart("userId", request.userId)
                .addFormDataPart("title",request.title)
                .addFormDataPart("summary", request.summary)
                .addFormDataPart("coverImage", request.coverImage.getName(), RequestBody.create(MediaType.parse("image/*"), request.coverImage))
                .addFormDataPart("image1", request.image1.getName(), RequestBody.create(MediaType.parse("image/*"), request.image1));
        if (request.schoolId != null) {
            builder.addFormDataPart("schoolId", request.schoolId);
        }
        if (request.typeId != null) {
            builder.addFormDataPart("typeId", request.typeId);
        }
        // caseId is sent only when set.
        if(request.caseId != null){
            builder.addFormDataPart("caseId", request.caseId);
        }
        // image2 through image9 are checked one by one, so gaps are allowed. For example, setting
        // only image2 and image5 sends coverImage, image1, image2 and image5 as four file parts,
        // with the rest absent.
        if(request.image2 != null){
            builder.addFormDataPart("image2", request.image2.getName(), RequestBody.create(MediaType.parse("image/*"), request.image2));
        }
        if(request.image3 != null){
            builder.addFormDataPart("image3", request.image3.getName(), RequestBody.create(MediaType.parse("image/*"), request.image3));
        }
        if(request.image4 != null){
            builder.addFormDataPart("image4", request.image4.getName(), RequestBody.create(MediaType.parse("image/*"), request.image4));
        }
        if(request.image5 != null){
            builder.addFormDataPart("image5", request.image5.getName(), RequestBody.create(MediaType.parse("image/*"), request.image5));
        }
        if(request.image6 != null){
            builder.addFormDataPart("image6", request.image6.getName(), RequestBody.create(MediaType.parse("image/*"), request.image6));
        }
        if(request.image7 != null){
            builder.addFormDataPart("image7", request.image7.getName(), RequestBody.create(MediaType.parse("image/*"), request.image7));
        }
        if(request.image8 != null){
            builder.addFormDataPart("image8", request.image8.getName(), RequestBody.create(MediaType.parse("image/*"), request.image8));
        }
        if(request.image9 != null){
            builder.addFormDataPart("image9", request.image9.getName(), RequestBody.create(MediaType.parse("image/*"), request.image9));
        }

        RequestBody requestBody = builder.build();

        // Same send path as saveLivePlan. The String result is whatever the ResponseMap step
        // emits.
        return mRetrofitManager.getService()
                .saveCase(requestBody)
                .map(new ResponseMap<>());
    }

    /**
     * 删除案例
     *
     */
    public Observable<GetLivePlanList> deleteCase(GetContentListRequest request) {
        return getParamObservable(request).flatMap(
                map -> getService().deleteCase(map))
                .map(new ResponseMap<>())
                .map(t -> t);
    }

    /**
     * 提现记录
     *
     */
    public Observable<GetLivePlanList> getCashList(GetContentListRequest request) {
        return getParamObservable(request).flatMap(
                map -> getService().getCashList(map))
                .map(new ResponseMap<>())
                .map(t -> t);
    }

    /**
     * 获取绑定的银行卡
     *
     */
    public Observable<GetLivePlanList> getBindCard(GetContentListRequest request) {
        return getParamObservable(request).flatMap(
                map -> getService().getBindCard(map))
                .map(new ResponseMap<>())
                .map(t -> t);
    }

    /**
     * 保存绑定的银行卡
     *
     */
    public Observable<GetLivePlanList> saveBindCard(GetContentListRequest request) {
        // Sends its card details only through the converted parameters of the request; no file
        // parts are involved.
        return getParamObservable(request).flatMap(
                map -> getService().saveBindCard(map))
                .map(new ResponseMap<>())
                .map(t -> t);
    }

    /**
     * 极速提现-修改密码
     *
     */
    public Observable<GetLivePlanList> updateCashPassword(GetContentListRequest request) {
        return getParamObservable(request).flatMap(
                map -> getService().updateCashPassword(map))
                .map(new ResponseMap<>())
                .map(t -> t);
    }

    /**
     * 请求提现
     *
     */
    public Observable<GetLivePlanList> reqCach(GetContentListRequest request) {
        // Same parameter path as the other calls. Errors from the conversion or the service call
        // surface through onError.
        return getParamObservable(request).flatMap(
                map -> getService().reqCach(map))
                .map(new ResponseMap<>())
                .map(t -> t);
    }

    /**
     * 我的直播
     *
     */
    public Observable<GetLivePlanList> getMyLiveList(GetContentListRequest request) {
        return getParamObservable(request).flatMap(
                map -> getService().getMyLiveList(map))
                .map(new ResponseMap<>())
                .map(t -> t);
    }

    /**
     * 直播聊天消息
     *
     */
    public Observable<GetLivePlanList> getLiveMessageList(GetContentListRequest request) {
        return getParamObservable(request).flatMap(
                map -> getService().getLiveMessageList(map))
                .map(new ResponseMap<>())
                .map(t -> t);
    }

    /**
     * 直播用户信息
     *
     */
    public Observable<ZhiBoDot> getLiveViewerInfo(GetContentListRequest request) {
        // Returns a ZhiBoDot from the adapter package rather than from the model package used by
        // the other results.
        return getParamObservable(request).flatMap(
                map -> getService().getLiveViewerInfo(map))
                .map(new ResponseMap<>())
                .map(t -> t);
    }

    /**
     * 公司介绍
     *
     */
    public Observable<AboutUs> aboutUs(GetContentListRequest request) {
        // Ends at the ResponseMap step, so the AboutUs object is emitted just as that step
        // produces it.
        return getParamObservable(request).flatMap(
                map -> getService().aboutUs(map))
                .map(new ResponseMap<>());
    }
}
