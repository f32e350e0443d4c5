/*
 * Shows the lecturer's profile summary and opens the live, profile, settings, earnings and message
 * screens from its rows. The user-info request is sent when the view is created and again on each
 * onResume, reusing one GetContentListRequest built in instantiateView. Each response refreshes
 * the name, contact line, avatar and income on screen and copies the profile fields into static
 * Constants fields for other screens to read.
 */
package com.garteno.hdcLecturer.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garteno.framework.di.glide.GlideApp;
import com.garteno.framework.rx.subscriber.DefaultSubscriber;
import com.garteno.framework.view.fragment.BaseFragment;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.model.GetLivePlanList;
import com.garteno.hdcLecturer.model.request.GetContentListRequest;
import com.garteno.hdcLecturer.net.HttpRepository;
import com.garteno.hdcLecturer.util.Constants;
import com.garteno.hdcLecturer.view.activity.MyEarningsActivity;
import com.garteno.hdcLecturer.view.activity.MyLiveActivity;
import com.garteno.hdcLecturer.view.activity.MyNewsActivity;
import com.garteno.hdcLecturer.view.activity.PersonalInformationActivity;
import com.garteno.hdcLecturer.view.activity.SettingActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;

public class MyFragment extends BaseFragment {
    @BindView(R.id.tou)
    RoundedImageView tou;
    @BindView(R.id.zhibo)
    RelativeLayout zhibo;
    @BindView(R.id.shezhi)
    TextView shezhi;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.phoneNo)
    TextView phoneNo;
    private HttpRepository mHttpRepository;
    private GetContentListRequest mRequest;
    private View view;
    private String phone;
    @BindView(R.id.xiaoxi)
    RelativeLayout xiaoxi;
    @BindView(R.id.shouyi)
    RelativeLayout shouyi;
    @BindView(R.id.lecturerIncome)
    TextView lecturerIncome;

    public static MyFragment newInstance(Intent intent) {
        return new MyFragment();
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my, null, false);
        // Repository and request are created before getUserInfo, which needs both; onResume reuses
        // them for each later fetch.
        mHttpRepository = HttpRepository.getInstance();
        mRequest = new GetContentListRequest();
        getUserInfo();
        return view;
    }

    @OnClick({R.id.zhibo, R.id.tou, R.id.shezhi, R.id.shouyi, R.id.xiaoxi})
    public void onViewClicked(View view) {
        // Each case opens one screen with no extras and no result expected.
        switch (view.getId()) {
            case R.id.zhibo:
                Intent inte = new Intent();
                inte.setClass(getActivity(), MyLiveActivity.class);
                startActivity(inte);
                break;
            case R.id.tou:
                Intent intent2 = new Intent();
                intent2.setClass(getActivity(), PersonalInformationActivity.class);
                startActivity(intent2);
                break;
            case R.id.shezhi:
                Intent intent = new Intent();
                intent.setClass(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.shouyi:
                Intent intent3 = new Intent();
                intent3.setClass(getActivity(), MyEarningsActivity.class);
                startActivity(intent3);
                break;
            case R.id.xiaoxi:
                Intent inten = new Intent();
                inten.setClass(getActivity(),MyNewsActivity.class);
                startActivity(inten);
                break;
        }
    }

    //    请求主播接口
    private void getUserInfo() {
        // Only userId is set; the same request object is resent on each fetch.
        mRequest.userId = Constants.userId;
        getUseCaseExecutor().setObservable(mHttpRepository.getUserInfo(mRequest))
                .execute(new UserInfoSubscriber());
    }

    @Override
    public void onResume() {
        super.onResume();
        getUserInfo();
    }
    /**
     * 主播信息
     */
    private class UserInfoSubscriber extends DefaultSubscriber<GetLivePlanList> {
        @Override
        public void onNext(GetLivePlanList response) {
            super.onNext(response);
            // Profile values are copied into Constants, so other screens see whatever the last
            // response held.
            Constants.userName = response.getUserName();
            Constants.nickName = response.getNickName();
            name.setText(response.getNickName());
            String phoneE = response.getPhoneNo();
            String email=response.getEmail();
            // A phone with no email shows the masked phone, an email with an empty phone shows the
            // email, and both show the masked phone while storing both; an empty phone with a null
            // email leaves the line unchanged. Masking keeps characters 0-2 and 7-10, so
            // 12345678901 becomes 123****8901.
            if (!phoneE.equals("") && email==null) {
                phone = phoneE.substring(0, 3) + "****" + phoneE.substring(7, 11);
                phoneNo.setText(phone);
                Constants.phoneNo=phoneE;

            }
            if (phoneE.equals("") && email!=null) {
                phoneNo.setText(email);
                Constants.Email=email;
            }  if (!phoneE.equals("") && email!=null) {
                phone = phoneE.substring(0, 3) + "****" + phoneE.substring(7, 11);
                phoneNo.setText(phone);
                Constants.phoneNo=phoneE;
                Constants.Email=email;
            }
            // The image path is appended to the media host; the avatar shows default_user_img
            // while loading.
            Constants.image = response.getImage();
            GlideApp.with(getActivity()).load("http://media.example" + response.getImage()).dontTransform()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .placeholder(R.drawable.default_user_img)
                    .into((ImageView) view.findViewById(R.id.tou));
            Constants.birthday = response.getBirthday();
            Constants.sex = response.getSex();
            Constants.city = response.getCity();
            Constants.lecturerIdentity = response.getLecturerIdentity();
            Constants.certificate = response.getCertificate();
            Constants.lecturerLevel = response.getLecturerLevel();
            // Income is shown with the 元 suffix.
            lecturerIncome.setText(response.getLecturerIncome()+"元");
            Constants.lecturerIncome=response.getLecturerIncome();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Log.e("异常", e.toString());
        }

        @Override
        public void onCompleted() {
            super.onCompleted();

        }
    }

}
