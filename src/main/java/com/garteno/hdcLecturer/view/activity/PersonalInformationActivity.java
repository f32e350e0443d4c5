/*
 * Shows and edits a lecturer's profile. Fields are filled from static values in Constants, pickers
 * change sex, identity and birthday on screen, and the avatar and certificate pictures come from
 * the camera or the gallery. A click on either picture sets Constants.nextPickIsAvatar, opens a
 * bottom popup, and launches the chosen intent, asking for a runtime permission first where
 * needed. onActivityResult stores the picked path in Constants, compresses the file with Luban
 * into touimage or zhengimage, and shows the preview. Saving maps the shown labels back to codes,
 * fills an UpdateUserIconRequest with the texts and both compressed files, and sends it through
 * HttpRepository; a successful reply closes the screen.
 */
package com.garteno.hdcLecturer.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.OptionPicker;

import com.garteno.framework.di.glide.GlideApp;
import com.garteno.framework.rx.subscriber.DefaultSubscriber;
import com.garteno.framework.view.activity.BaseActivity;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.model.GetLivePlanList;
import com.garteno.hdcLecturer.net.HttpRepository;
import com.garteno.hdcLecturer.net.UpdateUserIconRequest;
import com.garteno.hdcLecturer.util.Constants;
import com.garteno.hdcLecturer.util.CropUtil;
import com.garteno.hdcLecturer.util.PickUtil;
import com.garteno.hdcLecturer.util.ResourceHelper;
import com.garteno.hdcLecturer.util.SoftHideKeyBoardUtil;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.IOException;

import top.zibin.luban.Luban;

/**
 * 个人信息界面
 */
public class PersonalInformationActivity extends BaseActivity {
    @BindView(R.id.fanhui)
    ImageButton fanhui;
    @BindView(R.id.image)
    RoundedImageView image;
    @BindView(R.id.userName)
    TextView userName;
    @BindView(R.id.nicknam)
    TextView nicknam;
    @BindView(R.id.phoneNo)
    TextView phoneNo;
    @BindView(R.id.youxianghao)
    TextView youxianghao;
    @BindView(R.id.baocun)
    TextView baocun;
    @BindView(R.id.chushengriqi)
    RelativeLayout chushengriqi;
    @BindView(R.id.xingbie)
    RelativeLayout xingbie;
    @BindView(R.id.birthday)
    TextView birthday;
    @BindView(R.id.sex)
    TextView sex;
    @BindView(R.id.city)
    EditText city;
    @BindView(R.id.lecturerIdentity)
    TextView lecturerIdentity;
    @BindView(R.id.certificate)
    ImageView certificate;
    @BindView(R.id.jiangshi)
    RelativeLayout jiangshi;
    /**
     * Produces the target URI handed to the camera and gallery intents.
     */
    private ResourceHelper mResourceHelper;
    /**
     * Starts as the generated intent target and is replaced by a file URI of the picked path once
     * one is found. onActivityResult compresses and previews from it.
     */
    private Uri profileImageUri;
    private static final int REQ_ALBUM = 100;
    private static final int REQ_CAMERA = 200;
    private static final int REQ_CROP = 300;
    /**
     * True only while handling a result that yielded a file path. It picks whether the preview
     * loads from Constants or from profileImageUri.
     */
    private boolean flag;
    private HttpRepository mHttpRepository;
    private UpdateUserIconRequest mRequest;
    /**
     * Codes derived from the shown labels at save time. A label matching none of the known texts
     * leaves the earlier value, which is null on the first save.
     */
    private String strsex;
    private String strlecturerIdentity;
    /**
     * Compressed avatar file, sent as the request image. It stays null until an avatar is picked
     * on this screen.
     */
    private File touimage;
    /**
     * Compressed certificate file, sent as the request certificate. It stays null until a
     * certificate is picked on this screen.
     */
    private File zhengimage;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_information);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        SoftHideKeyBoardUtil.assistActivity(this);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        mResourceHelper = new ResourceHelper(this);
        mHttpRepository = HttpRepository.getInstance();
        mRequest = new UpdateUserIconRequest();
        // On recreation, the camera target saved in onSaveInstanceState is read back so a result
        // arriving afterwards still finds it.
        if (savedInstanceState != null) {
            profileImageUri = savedInstanceState.getParcelable("profileImageUri");
        }
        initview();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera's target, read back when its result arrives after this screen is recreated.
        outState.putParcelable("profileImageUri", profileImageUri);
    }

    /**
     * The two picture clicks set the shared Constants.nextPickIsAvatar before opening the dialog,
     * because onActivityResult reads it to route the result. The pickers only change the shown
     * text; codes are derived in onUpdateIcon.
     */
    @OnClick({R.id.image, R.id.fanhui, R.id.baocun, R.id.certificate, R.id.jiangshi, R.id.xingbie, R.id.chushengriqi})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image:
                Constants.nextPickIsAvatar = true;
                showTypeDialog();
                break;
            case R.id.fanhui:
                finish();
                break;
            case R.id.baocun:
                onUpdateIcon(touimage, zhengimage);
                break;
            case R.id.certificate:
                Constants.nextPickIsAvatar = false;
                showTypeDialog();
                break;
            case R.id.jiangshi:
                // The order of these labels matches codes 0 to 3 used by initview and
                // onUpdateIcon; the index passed to the callback is not used.
                String[] identities = {"本科在读学长", "研究生在读学长", "教授", "入学官"};
                PickUtil.blueOptionPicker(this, identities, new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int i, String s) {
                        lecturerIdentity.setText(s);
                    }
                });
                break;
            case R.id.xingbie:
                String[] sexes = {"男", "女"};
                PickUtil.blueOptionPicker(this, sexes, new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int i, String s) {
                        sex.setText(s);
                    }
                });
                break;
            case R.id.chushengriqi:
                PickUtil.birthdayPicker(this, new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        // The picked parts are joined with hyphens, for example 1990, 05, 12
                        // becomes "1990-05-12", and that text is sent as the birthday on save.
                        birthday.setText(year + "-" + month + "-" + day);
                    }
                });
                break;
        }
    }


    //设置布局和变量的值
    private void initview() {
        //获取头像信息
        GlideApp.with(this)
                .load("http://media.lecturer.example" + Constants.image)
                .dontTransform()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.drawable.default_user_img)
                .into(((ImageView) findViewById(R.id.image)));
        //获取用户的名字
        userName.setText(Constants.userName);
        //昵称
        nicknam.setText(Constants.nickName);
        //手机号
        phoneNo.setText(Constants.phoneNo);
        //邮箱
        youxianghao.setText(Constants.Email);
        //生日
        birthday.setText(Constants.birthday);
        //性别
        if ("0".equals(Constants.sex)) {
            // Sex code "0" shows 男 and "1" shows 女. Any other code leaves the view's layout text
            // in place.
            sex.setText("男");
        }
        if ("1".equals(Constants.sex)) {
            sex.setText("女");
        }
        //所在城市
        city.setText(Constants.city);
        //讲师身份
        if ("0".equals(Constants.lecturerIdentity)) {
            // Identity codes "0" to "3" map to the four picker labels. Other codes leave the
            // layout text, which onUpdateIcon then maps only if it matches a known label.
            lecturerIdentity.setText("本科在读学长");
        }
        if ("1".equals(Constants.lecturerIdentity)) {
            lecturerIdentity.setText("研究生在读学长");
        }
        if ("2".equals(Constants.lecturerIdentity)) {
            lecturerIdentity.setText("教授");
        }
        if ("3".equals(Constants.lecturerIdentity)) {
            lecturerIdentity.setText("入学官");
        }
        //证书
        GlideApp.with(this)
                .load("http://media.lecturer.example" + Constants.certificate)
                .dontTransform()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.drawable.defaulte)
                .into(((ImageView) findViewById(R.id.certificate)));

    }

    public void onUpdateIcon(File image, File zhengimage) {
        // Each label is compared after trimming. For example, 女 gives strsex "1", and 教授 gives
        // strlecturerIdentity "2".
        if ("男".equals(sex.getText().toString().trim())) {
            strsex = "0";
        }
        if ("女".equals(sex.getText().toString().trim())) {
            strsex = "1";
        }
        if ("本科在读学长".equals(lecturerIdentity.getText().toString().trim())) {
            strlecturerIdentity = "0";
        }

        if ("研究生在读学长".equals(lecturerIdentity.getText().toString().trim())) {
            strlecturerIdentity = "1";
        }

        if ("教授".equals(lecturerIdentity.getText().toString().trim())) {
            strlecturerIdentity = "2";
        }
        if ("入学官".equals(lecturerIdentity.getText().toString().trim())) {
            strlecturerIdentity = "3";
        }
        // 非讲师 maps to code "9". None of the identity picker options produces this label.
        if ("非讲师".equals(lecturerIdentity.getText().toString().trim())) {
            strlecturerIdentity = "9";
        }
        /**
         * 设置参数
         */
        //用户userId
        mRequest.userId = Constants.userId;
        mRequest.flag = "1";
        //用户姓名
        mRequest.userName = userName.getText().toString().trim();
        //用户昵称
        mRequest.nickName = nicknam.getText().toString().trim();
        //用户头像
        mRequest.image = image;
        //生日
        mRequest.birthday = birthday.getText().toString().trim();
        //性别
        mRequest.sex = strsex;
        //所在城市
        mRequest.city = city.getText().toString().trim();
        //讲师身份
        mRequest.lecturerIdentity = strlecturerIdentity;
        //讲师证书
        mRequest.certificate = zhengimage;
        // The request runs asynchronously. The image and certificate files are whatever was last
        // compressed, or null if none was picked. UseCaseSubscriber handles the reply.
        getUseCaseExecutor().setObservable(mHttpRepository.modifyUserInfo(mRequest)).execute(new UseCaseSubscriber());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated view fields and the @OnClick handler to this activity's views.
        ButterKnife.bind(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. A cancelled pick leaves Constants.nextPickIsAvatar
        // as the click set it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_ALBUM:
                case REQ_CAMERA:
                    // Reset so the flag only reflects this result.
                    flag = false;
                    // When data or its URI is null, as camera results with EXTRA_OUTPUT often are,
                    // this block is skipped and profileImageUri stays the generated target.
                    if (data != null && data.getData() != null) {
                        Uri tmpUri = data.getData();
                        // CropUtil resolves the returned URI to a file path; a null path stops
                        // handling through the break below.
                        String thePath = CropUtil.getPath(this, tmpUri);
                        // A picture whose file path cannot be found is passed over.
                        if (thePath == null) {
                            break;
                        }
                        // Constants.nextPickIsAvatar says which picture this result belongs to: true for the
                        // avatar, false for the certificate. It is static, so the click handler
                        // must set it before the picker opens.
                        if (Constants.nextPickIsAvatar) {
                            Constants.image = thePath;
                        } else {
                            Constants.certificate = thePath;
                        }
                        flag = true;
                        File file = new File(thePath);
                        // From here on, compression and preview read the picked file, not the
                        // generated target.
                        profileImageUri = Uri.fromFile(file);
                    }
                    try {
                        // Each branch flips Constants.nextPickIsAvatar to the other picture. A later result
                        // arriving without a new tap therefore targets the other image.
                        if (Constants.nextPickIsAvatar) {
                            Constants.nextPickIsAvatar = false;
                            // Luban.get() compresses synchronously on this thread and returns a
                            // list; the first file is kept as the avatar upload.
                            touimage = Luban.with(getContext()).load(new File(profileImageUri.getPath())).get().get(0);
                            // If a path was found, the preview loads from the path just stored in
                            // Constants.image. Otherwise it loads from the camera target file.
                            if (flag) {
                                flag = false;
                                GlideApp.with(this)
                                        .load(Constants.image)
                                        .dontTransform()
                                        .dontAnimate()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .centerCrop()
                                        .placeholder(R.drawable.default_user_img)
                                        .into(((ImageView) findViewById(R.id.image)));

                            } else {
                                GlideApp.with(this)
                                        .load(profileImageUri.getPath())
                                        .dontTransform()
                                        .dontAnimate()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .centerCrop()
                                        .placeholder(R.drawable.default_user_img)
                                        .into(((ImageView) findViewById(R.id.image)));

                            }
                        } else {
                            Constants.nextPickIsAvatar = true;
                            // Same compression as the avatar branch; the first output file becomes
                            // the certificate upload.
                            zhengimage = Luban.with(getContext()).load(new File(profileImageUri.getPath())).get().get(0);
                            // If a path was found, the preview uses Constants.certificate;
                            // otherwise it uses the camera target path.
                            if (flag) {
                                flag = false;
                                GlideApp.with(this)
                                        .load(Constants.certificate)
                                        .dontTransform()
                                        .dontAnimate()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .centerCrop()
                                        .placeholder(R.drawable.defaulte)
                                        .into(((ImageView) findViewById(R.id.certificate)));
                            } else {
                                GlideApp.with(this)
                                        .load(profileImageUri.getPath())
                                        .dontTransform()
                                        .dontAnimate()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .centerCrop()
                                        .placeholder(R.drawable.defaulte)
                                        .into(((ImageView) findViewById(R.id.certificate)));
                            }
                        }
                    } catch (IOException e) {
                        // On a compression failure the preview is not updated, but
                        // nextPickIsAvatar has already been flipped.
                        e.printStackTrace();
                    }
                    break;
            }
        }

    }

    private void openCamera() {
        // A fresh target is generated before each launch, so the result handler and the saved
        // state refer to this capture.
        profileImageUri = mResourceHelper.generateProfileImageUri();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, profileImageUri);
        startActivityForResult(intent, REQ_CAMERA);
    }

    private void openAlbum() {
        // The gallery also gets a new target, although its result is read from the returned data
        // URI.
        profileImageUri = mResourceHelper.generateProfileImageUri();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // These extras ask the picker for a JPEG written to the target without returned bitmap
        // data or face detection; onActivityResult still reads the returned URI.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, profileImageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQ_ALBUM);
    }

    //显示相册,相机对话框
    private void showTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.create();
        View view = View.inflate(this, R.layout.paizhao, null);
        //选择相册
        Button tv_select_gallery = view.findViewById(R.id.btn1);
        //选择相机
        Button tv_select_camera = view.findViewById(R.id.btn2);
        //取消
        Button btn_pop_cancel = view.findViewById(R.id.btn_pop_cancel);
        // The popup spans the full width and one third of the height, for example 1080x1920 pixels
        // gives 1080x640.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels * 1 / 3;
        final PopupWindow popupWindow = new PopupWindow(view, width, height);
        // Focusable and outside-touchable, so a tap outside the popup or the back key dismisses
        // it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        tv_select_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is launched first and the popup is dismissed after, which also
                // restores the window alpha.
                selectPhoto();
                popupWindow.dismiss();
            }
        });
        tv_select_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
                popupWindow.dismiss();
            }
        });
        btn_pop_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Every dismiss path, whether a choice, cancel, outside tap or back key, restores full
        // opacity here.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // Dims the window to half opacity while the popup is showing; the dismiss listener undoes
        // it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }


    /**
     * 通过照相获取图片
     */
    private void takePhoto() {
        // Runtime permission is checked only on API 23 and above. Request code 1 is handled in
        // onRequestPermissionsResult, which opens the camera once permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                openCamera();
            }
        } else {
            openCamera();
        }
    }

    /**
     * 从相册获取图片
     */
    private void selectPhoto() {
        // The gallery path is gated on WRITE_EXTERNAL_STORAGE under request code 2, handled in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            } else {
                openAlbum();
            }
        } else {
            openAlbum();
        }
    }

    //解决打开摄像头和读取相册权限的问题
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Codes 1 and 2 match takePhoto and selectPhoto. A grant continues the pending launch; a
        // denial shows a hint, and the earlier nextPickIsAvatar value stays set.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                showMessage("请在设置中打开相机权限");
            }
        }
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openAlbum();
            } else {
                showMessage("请在设置中打开相册权限");
            }
        }
    }

    /**
     * The reply body is not read. On success it shows a message and closes the screen; an error is
     * logged and the screen stays open.
     */
    private class UseCaseSubscriber extends DefaultSubscriber<GetLivePlanList> {

        @Override
        public void onCompleted() {
            super.onCompleted();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Log.e("异常", e.toString());
        }

        @Override
        public void onNext(GetLivePlanList livePlanList) {
            super.onNext(livePlanList);
            showMessage("保存成功");
            finish();
        }
    }
}
