/*
 * Collects a lecturer application: the user picks one of four identity labels, types a school name
 * and attaches a certificate picture from the camera or album, and the save action submits these
 * together with profile values passed in by the launching intent. Tapping the identity row also
 * starts a background download of the avatar URL, and the downloaded file is read later when save
 * builds the request. A certificate result goes from onActivityResult through path resolution and
 * Luban compression into certificateImage, and save sends nothing while that is null. One request
 * object is created in initialize and its fields are overwritten on each save. A successful
 * submission or the back button restarts LoginActivity in a cleared task.
 */
package com.garteno.hdcLecturer.view.activity;

import android.Manifest;
import android.content.DialogInterface;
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
import android.text.TextUtils;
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

import cn.qqtheme.framework.picker.OptionPicker;

import com.garteno.framework.di.glide.GlideApp;
import com.garteno.framework.executor.LoadingUseCaseExecutor;
import com.garteno.framework.rx.subscriber.DefaultSubscriber;
import com.garteno.framework.view.activity.BaseActivity;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.model.GetLivePlanList;
import com.garteno.hdcLecturer.model.request.GetContentListRequest;
import com.garteno.hdcLecturer.net.HttpRepository;
import com.garteno.hdcLecturer.net.UpdateUserIconRequest;
import com.garteno.hdcLecturer.util.Constants;
import com.garteno.hdcLecturer.util.CropUtil;
import com.garteno.hdcLecturer.util.DialogUtil;
import com.garteno.hdcLecturer.util.PickUtil;
import com.garteno.hdcLecturer.util.ResourceHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.IOException;

import top.zibin.luban.Luban;

public class LecturerApplication extends BaseActivity {

    /**
     * Activity request codes for the picture sources; REQ_CAMERA and REQ_ALBUM lead into one
     * shared branch of onActivityResult.
     */
    private static final int REQ_ALBUM = 100;

    private static final int REQ_CAMERA = 200;

    private static final int REQ_CROP = 300;
    private static final int REQ_NICKNAME = 1;
    /**
     * Profile values taken from the launching intent and copied into the request on save; a "sex"
     * extra replaces the "gender" value when present.
     */
    private String city;
    private String gender;
    private String headimgurl;
    /**
     * File URI that the camera or album is told to write to; also the picture source in
     * onActivityResult when the result has no data URI.
     */
    private Uri profileImageUri;
    /**
     * Set in onActivityResult when a data URI resolved to a path; it picks Constants.certificate
     * over profileImageUri as the preview source.
     */
    private boolean flag;
    private String nickname;
    private String openId2;
    private String phoneNo;
    private String figureurl;
    private HttpRepository mHttpRepository;
    /**
     * One request reused for every save, so any field a later save does not assign keeps its
     * earlier value.
     */
    private UpdateUserIconRequest mRequest;
    private GetContentListRequest mContentListRequest;
    private String unionId;
    private ResourceHelper mResourceHelper;
    /**
     * Compressed certificate picture; save refuses to submit while it is null.
     */
    private File certificateImage;
    /**
     * Avatar downloaded on a worker thread after an identity tap; null until that download has
     * finished.
     */
    private File file;


    @BindView(R.id.jiangshi)
    RelativeLayout jiangshi;
    @BindView(R.id.baocun)
    TextView baocun;
    @BindView(R.id.lecturerIdentity)
    TextView lecturerIdentity;
    @BindView(R.id.certificate)
    ImageView certificate;
    @BindView(R.id.fanhui)
    ImageButton fanhui;
    @BindView(R.id.xiangguan)
    RelativeLayout xiangguan;
    @BindView(R.id.et_school)
    EditText etSchool;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_lecturer_application);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        mResourceHelper = new ResourceHelper(this);
        mHttpRepository = HttpRepository.getInstance();
        mContentListRequest = new GetContentListRequest();
        mRequest = new UpdateUserIconRequest();
        // A missing extra leaves its field null, and save copies such nulls into the request
        // unchanged.
        Intent intent = getIntent();
        nickname = intent.getStringExtra("nickname");
        gender = intent.getStringExtra("gender");
        city = intent.getStringExtra("city");
        figureurl = intent.getStringExtra("figureurl");
        openId2 = intent.getStringExtra("openId2");
        phoneNo = intent.getStringExtra("phoneNo");
        // A non-null "sex" extra wins over "gender", so either key can carry the value that save
        // maps to a code.
        if (intent.getStringExtra("sex") != null) {
            gender = intent.getStringExtra("sex");
        }
        headimgurl = intent.getStringExtra("headimgurl");
        unionId = intent.getStringExtra("unionId");
        // Restores the camera target so a result delivered to a recreated instance still finds the
        // file it was written to.
        if (savedInstanceState != null) {
            profileImageUri = savedInstanceState.getParcelable("profileImageUri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera's target, read back when its result arrives after this screen is recreated.
        outState.putParcelable("profileImageUri", profileImageUri);
    }

    /**
     * Dispatches the four views bound with click handlers; only the save case reaches the network.
     */
    @OnClick({R.id.jiangshi, R.id.baocun, R.id.fanhui, R.id.xiangguan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.jiangshi:
                String[] mOptions = new String[]{"本科在读学长", "研究生在读学长", "教授", "入学官"};
                // The picker writes the chosen label into lecturerIdentity, whose exact text save
                // later maps to a numeric code.
                PickUtil.blueOptionPicker(LecturerApplication.this, mOptions, new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int index, String item) {
                        lecturerIdentity.setText(item);
                    }
                });
                // Glide's get() blocks until the download completes, so it runs on its own thread;
                // each tap starts another download and whichever finishes last sets file.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // figureurl takes priority; headimgurl is used only when figureurl is
                            // null.
                            if (figureurl != null) {
                                // Integer.MIN_VALUE for both sizes is Glide's original-size
                                // marker, so the picture is fetched unscaled.
                                file = Glide.with(LecturerApplication.this).load(figureurl).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                            } else {
                                file = Glide.with(LecturerApplication.this).load(headimgurl).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                            }
                        } catch (Exception e) {
                            // A failed download is only logged; file keeps whatever it held
                            // before.
                            e.printStackTrace();
                        }
                    }
                }).start();
                break;
            case R.id.baocun:
                // Checks run in order identity, school, certificate; the first one missing shows
                // its message and nothing is sent.
                String identity = lecturerIdentity.getText().toString().trim();
                String atSchool;
                if (checkInput(identity)) {
                    atSchool = etSchool.getText().toString().trim();
                    if (TextUtils.isEmpty(atSchool)) {
                        showMessage("请输入学校名称");
                    } else {
                        mRequest.userId = Constants.userId;
                        // Labels map to codes by their position in the picker array: the first
                        // label gives "0" and the third gives "2". Text that matches none of them
                        // leaves the code from a previous save in place.
                        if ("本科在读学长".equals(identity)) {
                            mRequest.lecturerIdentity = "0";
                        }
                        if ("研究生在读学长".equals(identity)) {
                            mRequest.lecturerIdentity = "1";
                        }
                        if ("教授".equals(identity)) {
                            mRequest.lecturerIdentity = "2";
                        }
                        if ("入学官".equals(identity)) {
                            mRequest.lecturerIdentity = "3";
                        }
                        mRequest.applicationField = atSchool;
                        // Takes the avatar file as it stands at this moment, which is null if the
                        // download has not finished or failed.
                        mRequest.image = file;
                        mRequest.nickName = nickname;
                        mRequest.city = city;
                        mRequest.openId2 = openId2;
                        mRequest.phoneNo = phoneNo;
                        // Gender becomes "0" or "1" for the two recognised values and the empty
                        // string for anything else, including null.
                        String sex = "";
                        if ("男".equals(gender)) {
                            sex = "0";
                        }
                        if ("女".equals(gender)) {
                            sex = "1";
                        }
                        mRequest.unionId = unionId;
                        // Only this branch sends the request, and sex is assigned inside it; the
                        // repository observable runs through the shared executor with its loading
                        // indicator off, and ApplicationSubscriber receives the outcome.
                        if (certificateImage != null) {
                            mRequest.certificate = certificateImage;
                            mRequest.sex = sex;
                            ((LoadingUseCaseExecutor) getUseCaseExecutor())
                                    .setShowLoading(false)
                                    .setObservable(mHttpRepository.supplyUserInfo(mRequest))
                                    .execute(new ApplicationSubscriber());
                        } else {
                            showMessage("相关证件不能为空");
                        }
                    }
                }

                break;
            case R.id.fanhui:
                // NEW_TASK with CLEAR_TASK finishes every activity in the task, this one included,
                // and leaves LoginActivity as the only one.
                Intent intent = new Intent();
                intent.setClass(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            case R.id.xiangguan:

                showTypeDialog();
                break;
        }
    }

    /**
     * Returns false and shows a message only when the identity text is empty; any non-empty text
     * passes, even text that maps to no code.
     */
    private boolean checkInput(String identity) {
        boolean valid = true;

        if (TextUtils.isEmpty(identity)) {
            showMessage("讲师身份不得为空");
            valid = false;
        }


        return valid;
    }

    /**
     * Binding comes after super.onCreate because the generated binding looks up each view in this
     * window as required and throws if the layout is not there yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Only RESULT_OK is handled; a cancelled pick leaves the previous certificate and preview as
     * they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The camera case falls through to the album case, so both sources share one path.
                case REQ_CAMERA:
                    // 照相
                case REQ_ALBUM:
                    // 相册
                    flag = false;
                    // An album pick returns its content URI here and CropUtil turns it into a file
                    // path; a camera result without data skips this and uses the profileImageUri
                    // set before launch.
                    if (data != null && data.getData() != null) {
                        Uri tmpUri = data.getData();
                        String thePath = CropUtil.getPath(this, tmpUri);
                        // A picture whose file path cannot be found is passed over.
                        if (thePath == null) {
                            break;
                        }
                        // The resolved path is also stored in the static Constants.certificate,
                        // where the preview below reads it.
                        Constants.certificate = thePath;
                        flag = true;
                        // Repoints profileImageUri at the chosen file so the compression below
                        // reads the picked picture, not the generated target.
                        profileImageUri = Uri.fromFile(new File(thePath));
                    }
                    try {
                        // Luban compresses synchronously on this thread and its first output
                        // becomes the certificate; an IOException is only logged and leaves
                        // certificateImage unchanged.
                        certificateImage = Luban.with(getContext()).load(new File(this.profileImageUri.getPath())).get().get(0);
                        // The preview shows the uncompressed picture: the resolved path when a
                        // data URI was used, otherwise the target path; resetting flag keeps the
                        // next result from reusing this choice.
                        if (flag){
                            flag = false;
                            GlideApp
                                    .with(this)
                                    .load(Constants.certificate)
                                    .dontTransform()
                                    .dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .centerCrop()
                                    .placeholder(R.drawable.defaulte)
                                    .into((ImageView) findViewById(R.id.certificate));
                        }else {
                            GlideApp
                                    .with(this)
                                    .load(profileImageUri.getPath())
                                    .dontTransform()
                                    .dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .centerCrop()
                                    .placeholder(R.drawable.defaulte)
                                    .into((ImageView) findViewById(R.id.certificate));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * The camera writes its picture to the generated URI, which onSaveInstanceState keeps and
     * onActivityResult reads back.
     */
    private void openCamera() {
        profileImageUri = mResourceHelper.generateProfileImageUri();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, profileImageUri);
        startActivityForResult(intent, REQ_CAMERA);
    }

    /**
     * A fresh target URI is generated here too, as the source used when the result carries no data
     * URI; the output and format extras go to whichever picker handles the intent.
     */
    private void openAlbum() {
        profileImageUri = mResourceHelper.generateProfileImageUri();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, profileImageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQ_ALBUM);
    }

    /**
     * 选择证件图片来源的弹出框
     */
    private void showTypeDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.create();
        View view = View.inflate(this, R.layout.paizhao, null);
        // 相册
        Button tv_select_gallery = view.findViewById(R.id.btn1);
        // 拍照
        Button tv_select_camera = view.findViewById(R.id.btn2);

        Button btn_pop_cancel = view.findViewById(R.id.btn_pop_cancel);

        // The popup spans the full screen width and a third of its height using integer division,
        // so a 2340-pixel-tall screen gives 780.
        int width= getResources().getDisplayMetrics().widthPixels;
        int height= getResources().getDisplayMetrics().heightPixels*1/3;

        final PopupWindow popupWindow=new PopupWindow(view,width,height);

        // Focusable together with outside-touchable lets a tap outside close the popup, which also
        // runs the dismiss listener.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // Each choice dismisses the popup after starting its source, so the dim is lifted even
        // while the permission prompt or picker opens.
        tv_select_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Each button calls dismiss, so this listener restores full window opacity after the 0.5
        // dim applied below.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1;
                getWindow().setAttributes(params);
            }
        });

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        // 在底部显示
        popupWindow.showAtLocation(view,
                Gravity.BOTTOM, 0, 0);
    }

    /**
     * From API 23 the camera permission is checked at run time, and request code 1 brings a grant
     * back through onRequestPermissionsResult to openCamera; earlier versions open the camera
     * directly.
     */
    private void takePhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.CAMERA}, 1);
            } else {
                openCamera();
            }
        } else {
            openCamera();
        }
    }

    /**
     * Same scheme with the write-storage permission and request code 2, which leads to openAlbum
     * once granted.
     */
    private void selectPhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            } else {
                openAlbum();
            }
        } else {
            openAlbum();
        }
    }

    /**
     * Codes 1 and 2 are permission request codes from takePhoto and selectPhoto, separate from the
     * activity request codes; an empty result array counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 允许权限，有调用相机拍照
                openCamera();
            } else {
                showMessage("请在设置中打开相机权限");
            }
        }
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 允许权限，有调用相册图片
                openAlbum();
            } else {
                showMessage("请在设置中打开相册权限");
            }
        }
    }

    /**
     * Success shows a confirmation dialog, and only when it is closed does the server message
     * appear and LoginActivity restart in a cleared task.
     */
    private class ApplicationSubscriber extends DefaultSubscriber<GetLivePlanList> {
        @Override
        public void onNext(final GetLivePlanList response) {
            super.onNext(response);
            DialogUtil.showMessageDialog(LecturerApplication.this, "讲师申请已提交，请等待审核通过。", new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showMessage(response.getMsg());
                    Intent intent = new Intent();
                    intent.setClass(LecturerApplication.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            });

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
