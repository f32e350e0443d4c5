/*
 * Shows the splash screen and decides where the app goes next. initialize starts a version check:
 * a newer server version opens a download dialog, otherwise getLaunchPage loads a splash image
 * from the server and starts a four-second countdown. When the countdown ends, a first run goes to
 * GuideActivity. Otherwise goLogin reads saved credentials from the "sp" preferences and either
 * opens LoginActivity or logs in silently through login and UseCaseSubscriber. The credential
 * fields, mRequest and the mc timer are shared across these asynchronous callbacks.
 */
package com.garteno.hdcLecturer.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;

import butterknife.BindView;

import cn.jpush.android.api.JPushInterface;

import com.garteno.framework.di.glide.GlideApp;
import com.garteno.framework.executor.LoadingUseCaseExecutor;
import com.garteno.framework.rx.subscriber.DefaultSubscriber;
import com.garteno.framework.view.activity.BaseActivity;
import com.garteno.hdcLecturer.HdcCustomerApplication;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.model.AppUser;
import com.garteno.hdcLecturer.model.GetLivePlanList;
import com.garteno.hdcLecturer.model.LoginDot;
import com.garteno.hdcLecturer.model.VersionInfo;
import com.garteno.hdcLecturer.model.request.GetContentListRequest;
import com.garteno.hdcLecturer.net.HttpRepository;
import com.garteno.hdcLecturer.util.ActivityNavigator;
import com.garteno.hdcLecturer.util.Constants;
import com.garteno.hdcLecturer.util.DialogUtil;
import com.garteno.hdcLecturer.util.JsonUtil;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.MessageFormat;

/**
 * 启动页
 */
public class LaunchActivity extends BaseActivity {
    /**
     * Total splash time, in milliseconds, that the countdown runs once the launch page request has
     * finished or failed.
     */
    private static final long DELAY_MILLIS = 4000;

    @BindView(R.id.image)
    ImageView image;

    /**
     * The repository, the shared request object and the executor are set in initialize, so every
     * network call below depends on initialize having run first.
     */
    private HttpRepository mHttpRepository;
    private GetContentListRequest mRequest;
    private LoadingUseCaseExecutor useCaseExecutor;
    /**
     * Filled from preferences in goLogin, then read by login to build the request and by
     * UseCaseSubscriber to save the result, so goLogin must run before either.
     */
    private String userId,phone,email,unionid,password,openId2;
    /**
     * Every lookup uses the same preference file name, so reassigning this field later returns the
     * same stored values.
     */
    SharedPreferences sp;
    /**
     * Stays true until a stored "isFirst" value says otherwise; it is only checked when the
     * countdown finishes.
     */
    private boolean isFirst=true;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_launch);
        // Push must be initialised here because login later reads its registration id.
        JPushInterface.init(this);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        mHttpRepository = HttpRepository.getInstance();
        mRequest = new GetContentListRequest();
        // The cast assumes the base class supplies a LoadingUseCaseExecutor; turning loading off
        // keeps the splash image unobstructed during the version check.
        useCaseExecutor = (LoadingUseCaseExecutor) getUseCaseExecutor();
        useCaseExecutor.setShowLoading(false);
        checkVersion();
        sp = getSharedPreferences("sp", MODE_PRIVATE);
        isFirst = sp.getBoolean("isFirst", true);//读取是否首次登陆，如果没有此值，默认值为true
    }

    /**
     * Restores the cached user from disk. An empty or missing JSON string leaves the AppUser
     * singleton untouched, while a parse failure or a null result clears it.
     */
    private void getUserData() {
        String json = null;
        try {
            json = JsonUtil.getJsonFromDisk("loginUserData");
            if (!TextUtils.isEmpty(json)) {
                AppUser userBean = HdcCustomerApplication.applicationInstance.getGson().fromJson
                        (json, AppUser.class);
                if (userBean != null) {
                    AppUser.getInstance().setInstance(userBean);
                } else {
                    AppUser.getInstance().setInstance(null);
                }
            }
        } catch (Exception e) {
            AppUser.getInstance().setInstance(null);
        }
    }

    /**
     * Device and client type "1" are sent with the check, and every outcome (null info, current
     * version, or error) falls through to getLaunchPage, except an available update.
     */
    private void checkVersion() {
        GetContentListRequest request = new GetContentListRequest();
        request.deviceType = "1";
        request.clientType = "1";
        useCaseExecutor
                .setObservable(mHttpRepository.getVersion(request))
                .execute(new DefaultSubscriber<VersionInfo>() {

                    @Override
                    public void onNext(VersionInfo versionInfo) {
                        super.onNext(versionInfo);
                        if (versionInfo != null) {
                            String versionCode = "1.0.5";
                            // A compare result of zero or more continues to the launch page;
                            // anything lower shows the update dialog with the server's package
                            // URL.
                            if (SettingActivity.compareVersion(versionCode, versionInfo.getVersionNo()) >= 0) {
                                getLaunchPage();
                            } else {
                                downApp(versionInfo.getPackageUrl(), versionInfo.getVersionNo(), versionInfo.getDescription());
                            }
                        } else {
                            getLaunchPage();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getLaunchPage();
                    }
                });
    }

    /**
     * The dialog cannot be cancelled, so the user can only continue by dismissing it, and all the
     * logic runs in the dismiss listener.
     */
    private void downApp(final String packageURL, String versionNo, String description) {
        // For versionNo "1.2.0" the first line reads "发现新版本1.2.0，请更新！", followed by the
        // description on the next line.
        DialogUtil.showUncancelableMessageDialog(this, MessageFormat.format("发现新版本{0}，请更新！", versionNo) + "\n"
                + description, new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // An http or https URL opens a browser chooser and closes this screen. Any other
                // value, including null, skips the update and continues startup.
                if (URLUtil.isNetworkUrl(packageURL)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(packageURL));
                    Intent destIntent = Intent.createChooser(intent, "请选择浏览器");
                    startActivity(destIntent);
                    finish();
                } else {
                    getLaunchPage();
                }

            }
        });
    }

    /**
     * Reuses the shared mRequest, so fields set here, such as clientType, are still present when
     * login fills the same object later.
     */
    private void getLaunchPage() {
        mRequest.clientType = "1";
        ((LoadingUseCaseExecutor) getUseCaseExecutor()).setShowLoading(false)
                .setObservable(mHttpRepository.getLaunchPage(mRequest))
                .execute(new LaunchPageSubscriber());
    }

    /**
     * 去登录
     */
    private void goLogin() {
        //实例化SharedPreferences对象（参数1：存储文件名称，参数2：文件的打开方式，当文件不存在时，直接创建，如果存在，则直接使用）
        sp = getSharedPreferences("sp", MODE_PRIVATE);
        //获取保存的登录信息
        userId = sp.getString("userId",null);
        password = sp.getString("password",null);
         phone = sp.getString("phone",null);
         email = sp.getString("email",null);
        unionid= sp.getString("unionid", null);
        openId2 = sp.getString("openId2", null);
        // Worked case: phone "" with a saved email takes the second branch, so both phoneNumber
        // and Email become the email. A non-empty phone with an email takes the third branch
        // instead.
        if (!"".equals(phone) && email == null){
            com.garteno.hdcLecturer.util.Constants.phoneNumber=phone;
        }
        if ("".equals(phone) && email != null){
            com.garteno.hdcLecturer.util.Constants.phoneNumber=email;
            com.garteno.hdcLecturer.util.Constants.Email=email;
        }
        if (!"".equals(phone) && email != null){
            com.garteno.hdcLecturer.util.Constants.phoneNumber=phone;
            com.garteno.hdcLecturer.util.Constants.Email=email;
        }
        com.garteno.hdcLecturer.util.Constants.userId=userId;
        // TextUtils.isEmpty treats both null and "" as no saved user, which sends the user to the
        // manual login screen.
        if (TextUtils.isEmpty(userId)){
            Intent intent=new Intent();
            intent.setClass(this,LoginActivity.class);
            startActivity(intent);
            LaunchActivity.this.finish();
        }else{
            login();
        }
    }

    private void login() {
        // Unlike goLogin, these checks use isEmpty, so a null phone with an email also logs in
        // with the email as phoneNo.
        if (!TextUtils.isEmpty(phone) && email == null){
            mRequest.phoneNo = phone;
        }
        if (TextUtils.isEmpty(phone) && email != null){
            mRequest.phoneNo = email;
        }
        if (!TextUtils.isEmpty(phone) && email != null){
            mRequest.phoneNo = phone;
        }
        mRequest.password = password;
        mRequest.deviceType = "1";
        // The push registration id is sent with the login so that server pushes can reach this
        // device.
        String registerId = JPushInterface.getRegistrationID(this);
        com.garteno.hdcLecturer.util.Constants.registrationId = registerId;
        android.util.Log.e("极光", registerId + "登录传registrationId===" + com.garteno.hdcLecturer.util.Constants.registrationId);
        mRequest.registrationId = registerId;
        mRequest.flag = "1";
        mRequest.unionId = unionid;
        mRequest.openId2 = openId2;
        getUseCaseExecutor().setObservable(mHttpRepository.getLogin(mRequest))
                .execute(new UseCaseSubscriber());
    }

    /**
     * Handles the silent login. Status "1" enters the main screen, "0" goes to the login screen,
     * and "-1" asks whether to apply as a lecturer. Any other status leaves the splash screen
     * showing.
     */
    private class UseCaseSubscriber extends DefaultSubscriber<LoginDot> {
        @Override
        public void onNext(final LoginDot response) {
            super.onNext(response);
            // On success the saved email, phone and userId are replaced with the server's values,
            // so the next launch reads them back in goLogin.
            if ("1".equals(response.getStatus())) {
                sp = getSharedPreferences("sp", MODE_PRIVATE);
                //存入数据

                SharedPreferences.Editor editor = sp.edit();
                editor.putString("userName", phone);//登录成功，保存用户名
                editor.putString("password", password);//保存密码
                editor.putString("userId",response.getData().getUserId());
                editor.putString("email", response.getData().getEmail());
                editor.putString("phone", response.getData().getPhoneNo());
                //提交修改
                editor.commit();
                com.garteno.hdcLecturer.util.Constants.userId=response.getData().getUserId();
                com.garteno.hdcLecturer.util.Constants.phoneNumber=phone;
                ActivityNavigator.navigateToMain(LaunchActivity.this);//成功就进入主页面
            } else if ("0".equals(response.getStatus())) {
                Intent intent=new Intent();
                intent.setClass(LaunchActivity.this,LoginActivity.class);
                startActivity(intent);
                LaunchActivity.this.finish();
            } else if("-1".equals(response.getStatus())){
              // Confirming opens LecturerApplication with the returned userId. Dismissing the
              // dialog any other way falls back to the login screen.
              DialogUtil.showNormalDialog(LaunchActivity.this,"是否申请讲师？",new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                      com.garteno.hdcLecturer.util.Constants.userId=response.getData().getUserId();
                      Intent intent=new Intent();
                      intent.setClass(LaunchActivity.this,LecturerApplication.class);
                      startActivity(intent);
                      LaunchActivity.this.finish();
                  }
              }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                  @Override
                  public void onDismiss(DialogInterface dialog) {
                      // Declined: the login screen, as for status 0
                      if (!isFinishing()) {
                          startActivity(new Intent(LaunchActivity.this, LoginActivity.class));
                          finish();
                      }
                  }
              });
            }
        }

        //回调的异常
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            android.util.Log.e("异常", e.toString());
            // Any login failure, such as a network error, sends the user to manual login rather
            // than leaving them on the splash screen.
            startActivity(new Intent(LaunchActivity.this, LoginActivity.class));
            finish();
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
        }
    }

    /**
     * Whether the image loads or fails, the countdown starts, so navigation never depends on the
     * launch page request succeeding.
     */
    private class LaunchPageSubscriber extends DefaultSubscriber<GetLivePlanList> {
        @Override
        public void onNext(GetLivePlanList response) {
            super.onNext(response);
            // The image path from the response is appended to the fixed host prefix and cached on
            // disk as the decoded resource.
            if (response != null) {
                GlideApp.with(LaunchActivity.this).load("http://images.example" + response.getImage()).dontTransform().diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop().into((ImageView) findViewById(R.id.image));
            }
            mc = new MyCountDownTimer(DELAY_MILLIS, 1000);
            mc.start();
        }

        //回调的异常
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            android.util.Log.e("异常", e.toString());
            mc = new MyCountDownTimer(DELAY_MILLIS, 1000);
            mc.start();
        }

        @Override
        public void onCompleted() {
            super.onCompleted();

        }
    }

    /**
     * Created only after the launch page response arrives, so it stays null if the activity is
     * destroyed earlier; onDestroy checks for this.
     */
    private MyCountDownTimer mc;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onFinish from starting a new screen after this activity is
        // gone.
        if (mc != null) {
            mc.cancel();
        }
    }

    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // With a 4000 ms total and a 1000 ms interval, this logs the remaining time about once
            // a second.
            Log.i("MainActivity", millisUntilFinished + "");
        }

        @Override
        public void onFinish() {

            mc.cancel();
            // A first run shows the guide and does not attempt login; otherwise the
            // saved-credential flow in goLogin runs.
            if (isFirst) {
                Intent intent = new Intent();
                intent.setClass(LaunchActivity.this, GuideActivity.class);
                startActivity(intent);
                LaunchActivity.this.finish();
            } else {
                goLogin();
            }
        }
    }
}
