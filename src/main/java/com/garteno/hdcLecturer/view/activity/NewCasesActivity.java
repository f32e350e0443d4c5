/*
 * Collects a case, meaning a title, a summary, a school, a type, one cover image and up to nine
 * pictures, and submits it as a new case or as an edit of an existing one. initialize reads the
 * existing case from intent extras, fills the form, starts a background download of the current
 * cover and seeds the picture grid with remote URLs. The picker, the cover popup and the school
 * screen report back through onActivityResult, and the type picker reports back through
 * TypeListSubscriber. Each of these updates selectList, xinimage or the school and type fields.
 * Submitting turns selectList into the files image1 to image9, either directly from local paths or
 * by Glide downloads on a worker thread guarded by flag and fetched. It then validates the form,
 * asks for confirmation and hands everything to saveCase, whose success closes the screen. The
 * image fields, flag and fetched are written from that worker thread and read on the main thread.
 */
package com.garteno.hdcLecturer.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import butterknife.OnClick;

import cn.qqtheme.framework.picker.LinkagePicker;

import com.garteno.framework.di.glide.GlideApp;
import com.garteno.framework.rx.subscriber.DefaultSubscriber;
import com.garteno.framework.util.DevicePermissionHelper;
import com.garteno.framework.view.activity.BaseActivity;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.adapter.GridImageAdapter;
import com.garteno.hdcLecturer.model.DirectSeedingDot;
import com.garteno.hdcLecturer.model.FenLeiList;
import com.garteno.hdcLecturer.model.multiplechoice.FullyGridLayoutManager;
import com.garteno.hdcLecturer.model.request.GetContentListRequest;
import com.garteno.hdcLecturer.net.HttpRepository;
import com.garteno.hdcLecturer.net.UpdateUserIconRequest;
import com.garteno.hdcLecturer.util.Constants;
import com.garteno.hdcLecturer.util.CropUtil;
import com.garteno.hdcLecturer.util.DialogUtil;
import com.garteno.hdcLecturer.util.ResourceHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;

/**
 * Screen state lives in fields shared by the click handler, the result callbacks and the worker
 * threads, so any new path that changes the selection or the cover has to leave image1 to image9,
 * flag and xinimage consistent with it.
 */
public class NewCasesActivity extends BaseActivity {

    /**
     * Album and camera results fall through to one branch of onActivityResult, which compresses
     * the returned image and makes it the cover.
     */
    private static final int REQ_ALBUM = 100;
    private static final int REQ_CAMERA = 200;
    private static final int REQ_CROP = 300;
    private static final int REQ_NICKNAME = 1;
    /**
     * Shows the school label only; the id sent to the server is kept separately in schoolIda.
     */
    @BindView(R.id.schoolId)
    TextView schoolId;
    /**
     * Shows the type label; the value that reaches the request is typeIdd or an id looked up from
     * typeName in saveCase.
     */
    @BindView(R.id.typeId)
    TextView typeIda;
    @BindView(R.id.title)
    EditText title;
    /**
     * Shows the cover. tou1 is hidden as soon as a cover exists, whether it came from the intent
     * or from a new pick.
     */
    @BindView(R.id.tou)
    ImageView tou;
    @BindView(R.id.summary)
    EditText summary;
    private ResourceHelper mResourceHelper;
    private HttpRepository mHttpRepository;
    /**
     * A single request object is reused for every save. caseId and schoolId are written only when
     * non-null, so any value written earlier stays in place.
     */
    private UpdateUserIconRequest mRequest;
    /**
     * Set by openCamera and openAlbum to a fresh output Uri, and replaced by the real file path
     * when the album returns a content Uri. onActivityResult compresses the file it points to.
     */
    private Uri profileImageUri;
    /**
     * Sent unchanged with every type-list request.
     */
    private GetContentListRequest mRequesta;
    @BindView(R.id.xiaoxi_btn)
    ImageButton xiaoxiBtn;
    @BindView(R.id.zhibo)
    RelativeLayout zhibo;
    @BindView(R.id.xuexiao)
    RelativeLayout xuexiao;
    @BindView(R.id.fenlei)
    RelativeLayout fenlei;
    @BindView(R.id.tijiao)
    Button tijiao;

    /**
     * The current picture selection in grid order. Its size decides how many image fields are kept
     * on submit. It starts empty, or with the remote URLs of an existing case, and each picker
     * result replaces it wholesale.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private GridImageAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * ofAll lets the gallery return any media type, and every returned path is later treated as
     * one picture slot.
     */
    private int chooseMode = PictureMimeType.ofAll();
    private Bitmap bitmap;
    /**
     * Overwritten in initialize with the intent extra, so it ends up null when the extra is
     * absent. Null selects the local-file path on submit, and non-null selects the download path.
     */
    private List<DirectSeedingDot.DirectSeedingList> imagelist = new ArrayList<DirectSeedingDot.DirectSeedingList>();


    @BindView(R.id.tou1)
    ImageView tou1;

    private String title1;
    private String summary1;
    private String caseId;
    /**
     * The school name and id start from the intent and are replaced together when the school
     * screen returns.
     */
    private String SchoolName;
    private String schoolIda;
    private String typeName;
    /**
     * Cleared when the user picks a type, so that saveCase falls back to the id resolved from
     * typeName.
     */
    private String typeIdd;
    private String CoverImage;
    /**
     * Confirmation text, chosen on each submit from whether caseId is set.
     */
    private String tishiyu;

    private int themeId;
    /**
     * Request code for the school screen. onActivityResult checks it outside the RESULT_OK switch.
     */
    private final int FIRST_NewCases_SHOOLS_CODE = 12;//学校

    private List<FenLeiList.typeLista> List1 = new ArrayList<>();
    /**
     * Filled from the second entry of the type-list response. saveCase matches typeName against
     * these names to find the type id.
     */
    private List<FenLeiList.typeLista> List2 = new ArrayList<>();

    /**
     * Picture slots sent in selection order, with image1 holding the first selected path. On the
     * edit path the worker thread writes them; on the local path the main thread does. Each submit
     * nulls the slots beyond the current selection size.
     */
    private File image1;
    private File image2;
    private File image3;
    private File image4;
    private File image5;
    private File image6;
    private File image7;
    private File image8;
    private File image9;
    /**
     * The cover file. It is the downloaded existing cover or a newly picked, compressed image.
     * Submitting is refused while it is null, and saveCase sends it both as cover and as
     * coverImage.
     */
    private File xinimage;
    /**
     * True when image1 to image9 already match selectList, so the form can go on to validation
     * without another fetch.
     */
    private boolean flag = false;
    /**
     * The selection whose pictures the last finished fetch put into image1 to image9.
     */
    private List<LocalMedia> fetched;


    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_newcases);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // The call to super runs before any bound view is touched below.
        super.initialize(savedInstanceState);
        mResourceHelper = new ResourceHelper(this);
        mHttpRepository = HttpRepository.getInstance();
        mRequest = new UpdateUserIconRequest();
        mRequesta = new GetContentListRequest();
        //重置 VmPolicy，允许向其他应用传递 file:// Uri
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        themeId = R.style.picture_default_style;

        // Absent extras come back as null, so every value read here is checked for null before
        // use.
        imagelist = (List<DirectSeedingDot.DirectSeedingList>) getIntent().getSerializableExtra("imagelist");
        caseId = getIntent().getStringExtra("caseId");
        summary1 = getIntent().getStringExtra("summary1");
        title1 = getIntent().getStringExtra("title1");
        SchoolName = getIntent().getStringExtra("schoolName1");
        CoverImage = getIntent().getStringExtra("CoverImage");
        schoolIda = getIntent().getStringExtra("schoolId");
        typeName = getIntent().getStringExtra("specialityName");
        typeIdd = getIntent().getStringExtra("typeId");
        // Each view is filled only when its extra was passed. On a new case the layout's defaults
        // stay.
        if (summary1 != null) {
            summary.setText(summary1);
        }
        if (title1 != null) {
            title.setText(title1);
        }
        if (SchoolName != null) {
            schoolId.setText(SchoolName);
        }
        if (typeName != null) {
            // The extra already reads "学习、" plus the type name, the same shape onPicked writes
            // with first and second.
            typeIda.setText(typeName);
        }
        // The remote cover is shown straight away from the fixed image host plus the CoverImage
        // path, with the default drawable shown while it loads. This display is separate from the
        // file download below, which is what submission needs.
        if (CoverImage != null) {
            tou1.setVisibility(View.GONE);
            GlideApp.with(this)
                    .load("http://images.example" + CoverImage)
                    .dontTransform()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .placeholder(R.drawable.defaulte)
                    .into((ImageView) findViewById(R.id.tou));

        }

        // Glide's downloadOnly future blocks on get(), so the cover is fetched on its own thread.
        // xinimage stays null until that finishes, and the submit check at the tijiao branch
        // refuses to continue while it is null. The file is kept on the main thread, and only
        // while no new cover has been picked there; a failed download is told to the user.
        if (CoverImage != null) {
            // On failure xinimage stays null, and submission then asks the user to pick a cover
            // again.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FutureTarget<File> future = Glide.with(NewCasesActivity.this)
                                .load("http://images.example" + CoverImage)
                                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                        final File cover = future.get();
                        runOnUiThread(() -> {
                            if (xinimage == null) {
                                xinimage = cover;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(() -> showMessage("图片下载失败，请重新选择"));
                    }
                }
            }).start();

        }
        // Each existing picture becomes a LocalMedia whose path is a remote URL, with a fixed 1440
        // by 2560 size and a JPEG type, so the grid and the picker treat it like a selected image.
        // For example, three entries give a selection of three, and on submit they are downloaded
        // into image1 to image3.
        if (imagelist != null && imagelist.size() > 0) {
            for (int i = 0; i < imagelist.size(); i++) {
                LocalMedia loc = new LocalMedia();
                loc.setHeight(2560);
                loc.setPath("http://images.example" + imagelist.get(i).getImageUrl());
                loc.setPictureType("image/jpeg");
                loc.setNum(1);
                loc.setWidth(1440);
                selectList.add(loc);
            }
        }

        recyclerView = findViewById(R.id.recycler);
        // Four columns, matching the picker's imageSpanCount of 4.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // The adapter is given the selectList object itself. When a picker result arrives, both
        // the field and the adapter are pointed at the new list together.
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        adapter.setList(selectList);
        // A cap of 9 matches the nine image fields and the picker's maxSelectNum.
        adapter.setSelectMax(9);
        recyclerView.setAdapter(adapter);


        RxPermissions rxPermissions = new RxPermissions(this);
        // Request code 22 is not one of the codes handled in onRequestPermissionsResult; the
        // outcome is delivered to the listener given here. On grant it deletes the picture
        // library's cache directory files.
        requestDevicePermissions(22, DevicePermissionHelper.PermissionType.READ_EXTERNAL_STORAGE, new DevicePermissionHelper.OnPermissionListener() {
            @Override
            public void onHasPermission(final int requestCode) {
                PictureFileUtils.deleteCacheDirFile(NewCasesActivity.this);
            }

            @Override
            public void onPermissionDenied(int requestCode) {
                showMessage("请在设置中打开存储权限");
            }
        });

    }

    /**
     * Opened from the grid's add tile. The current selection is passed in as preselected, so the
     * result carries the whole new selection, not just the added items.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            boolean mode = true;
            if (mode) {
                // 进入相册
                PictureSelector.create(NewCasesActivity.this)
                        .openGallery(chooseMode)//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(themeId)//主题样式设置
                        .maxSelectNum(9)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(4)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                        .previewImage(true)// 是否可预览图片
                        .isCamera(true)// 是否显示拍照按钮
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .synOrAsy(true)//同步true或异步false 压缩
                        .selectionMedia(selectList)// 是否传入已选图片
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
            } else {
                // 单独拍照
                PictureSelector.create(NewCasesActivity.this)
                        .openCamera(chooseMode)// 单独拍照，也可录像或也可音频 看你传入的类型是图片or视频
                        .theme(themeId)// 主题样式设置
                        .maxSelectNum(9)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                        .previewImage(true)// 是否可预览图片
                        .isCamera(true)// 是否显示拍照按钮
                        .enableCrop(false)// 是否裁剪
                        .compress(false)// 是否压缩
                        .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                        .hideBottomControls(false)// 是否显示uCrop工具栏
                        .isGif(false)// 是否显示gif图片
                        .selectionMedia(selectList)// 是否传入已选图片
                        .previewEggs(false)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
            }
        }
    };

    /**
     * Called only from the confirm dialog of the submit branch. The file parameters shadow the
     * fields of the same names, but at that call they hold the same values. Success is reported to
     * UseCaseSubscriber, which closes the screen.
     */
    public void saveCase(File coverImage, File image1, File image2, File image3, File image4, File image5, File image6, File image7, File image8, File image9) {
        if (caseId != null) {
            mRequest.caseId = caseId;
        }
        // The user id comes from a shared constant and is not checked here.
        mRequest.userId = Constants.userId;

        mRequest.cover = xinimage;
        if (schoolIda != null) {
            mRequest.schoolId = schoolIda;
        }

        // Name matching takes the last match in each list, and List2 is checked after List1, so a
        // match there wins. If no name matches, mRequest.typeId keeps whatever it held before.
        if (typeName != null) {
            for (int i = 0; i < List1.size(); i++) {
                if (typeName.equals(List1.get(i).getName())) {
                    mRequest.typeId = List1.get(i).getTypeId();
                }
            }
            for (int i = 0; i < List2.size(); i++) {
                if (typeName.equals(List2.get(i).getName())) {
                    mRequest.typeId = List2.get(i).getTypeId();
                }
            }
        }
        // A typeId passed in through the intent (cleared by a new pick) overrides any id resolved
        // from the name above.
        if (typeIdd != null) {
            mRequest.typeId = typeIdd;
        }


        // Trimmed the same way as in the submit checks, so a title or summary of only spaces never
        // gets this far.
        mRequest.title = title.getText().toString().trim();
        mRequest.summary = summary.getText().toString().trim();
        mRequest.coverImage = coverImage;
        mRequest.image1 = image1;
        mRequest.image2 = image2;
        mRequest.image3 = image3;
        mRequest.image4 = image4;
        mRequest.image5 = image5;
        mRequest.image6 = image6;
        mRequest.image7 = image7;
        mRequest.image8 = image8;
        mRequest.image9 = image9;

        // The request goes through the base activity's use-case executor, and the result arrives
        // on UseCaseSubscriber.
        getUseCaseExecutor().setObservable(mHttpRepository.saveCase(mRequest))
                .execute(new UseCaseSubscriber());
    }

    @OnClick({R.id.xuexiao, R.id.fenlei, R.id.zhibo, R.id.xiaoxi_btn, R.id.tijiao})
    public void onViewClicked(View view) {
        // Each bound view id from the annotation has its own case. The default case covers ids not
        // listed.
        switch (view.getId()) {
            // Opens the bottom popup for choosing the cover source.
            case R.id.zhibo:
                showTypeDialog();
                break;
            case R.id.xuexiao:
                // The school comes back in onActivityResult under FIRST_NewCases_SHOOLS_CODE.
                Intent intent1 = new Intent();
                intent1.setClass(this, SelectionOfSchools.class);
                startActivityForResult(intent1, FIRST_NewCases_SHOOLS_CODE);
                break;
            case R.id.fenlei:
                // Fetches the type tree. The picker is built in TypeListSubscriber.onNext, once
                // the response arrives.
                getUseCaseExecutor().setObservable(mHttpRepository.getAllTypeList(mRequesta))
                        .execute(new TypeListSubscriber());
                // These clears run after the request has been started. provideFirstData clears
                // List2 again before refilling it, so the picker never shows stale names.
                List1.clear();
                List2.clear();
                break;
            case R.id.xiaoxi_btn:
                // Leaves without saving; nothing typed or picked is kept.
                finish();
                break;
            case R.id.tijiao:
                // Fields past the current selection are cleared first, so pictures removed after
                // an earlier attempt are not sent.
                int count = selectList.size();
                image1 = count < 1 ? null : image1;
                image2 = count < 2 ? null : image2;
                image3 = count < 3 ? null : image3;
                image4 = count < 4 ? null : image4;
                image5 = count < 5 ? null : image5;
                image6 = count < 6 ? null : image6;
                image7 = count < 7 ? null : image7;
                image8 = count < 8 ? null : image8;
                image9 = count < 9 ? null : image9;
                // Whenever imagelist is non-null (the edit path, since it arrives as an intent
                // extra), every selected path is fetched through Glide on a background thread,
                // because those paths may be remote URLs rather than local files. Size zero still
                // enters this branch. A fetch that finished for the selection as it still is, is
                // used without fetching again.
                flag = flag && selectList.equals(fetched);
                if (imagelist != null && imagelist.size() >= 0 && !flag) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Snapshot of the selection as it was when the thread started. It
                                // is compared with selectList once the downloads finish, so a
                                // selection replaced in the meantime leaves flag false.
                                List<LocalMedia> fetching = new ArrayList<>(selectList);
                                for (int i = 0; i < selectList.size(); i++) {
                                    if (selectList.size() >= 1) {
                                        // Slot n downloads the path at index n minus 1. future.get
                                        // blocks this worker thread until Glide has the file. For
                                        // two pictures, image1 comes from index 0 and image2 from
                                        // index 1, and slots 3 to 9 are skipped.
                                        FutureTarget<File> future = Glide.with(NewCasesActivity.this)
                                                .load(selectList.get(0).getPath())
                                                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                                        image1 = future.get();
                                    }

                                    if (selectList.size() >= 2) {
                                        FutureTarget<File> future2 = Glide.with(NewCasesActivity.this)
                                                .load(selectList.get(1).getPath())
                                                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                                        image2 = future2.get();
                                    }

                                    if (selectList.size() >= 3) {
                                        FutureTarget<File> future3 = Glide.with(NewCasesActivity.this)
                                                .load(selectList.get(2).getPath())
                                                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                                        image3 = future3.get();
                                    }
                                    if (selectList.size() >= 4) {
                                        FutureTarget<File> future4 = Glide.with(NewCasesActivity.this)
                                                .load(selectList.get(3).getPath())
                                                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                                        image4 = future4.get();
                                    }

                                    if (selectList.size() >= 5) {
                                        FutureTarget<File> future5 = Glide.with(NewCasesActivity.this)
                                                .load(selectList.get(4).getPath())
                                                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                                        image5 = future5.get();
                                    }

                                    if (selectList.size() >= 6) {
                                        FutureTarget<File> future6 = Glide.with(NewCasesActivity.this)
                                                .load(selectList.get(5).getPath())
                                                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                                        image6 = future6.get();
                                    }
                                    if (selectList.size() >= 7) {
                                        FutureTarget<File> future7 = Glide.with(NewCasesActivity.this)
                                                .load(selectList.get(6).getPath())
                                                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                                        image7 = future7.get();
                                    }
                                    if (selectList.size() >= 8) {
                                        FutureTarget<File> future8 = Glide.with(NewCasesActivity.this)
                                                .load(selectList.get(7).getPath())
                                                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                                        image8 = future8.get();
                                    }
                                    if (selectList.size() >= 9) {
                                        FutureTarget<File> future9 = Glide.with(NewCasesActivity.this)
                                                .load(selectList.get(8).getPath())
                                                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                                        image9 = future9.get();
                                    }
                                }
                                // Both values are set only after every download succeeded. This
                                // branch is entered only while flag is false, so a failed download
                                // leaves it false, and the next tap starts a new fetch.
                                fetched = fetching;
                                flag = fetching.equals(selectList);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // The message is posted to the main thread because this code runs
                                // on the worker thread.
                                runOnUiThread(() -> showMessage("图片下载失败，请重新选择"));
                            }
                        }
                    }).start();

                } else if (imagelist == null) {
                    if (selectList.size() >= 1) {
                        image1 = new File(Uri.fromFile(new File(selectList.get(0).getPath())).getPath());
                    }
                    if (selectList.size() >= 2) {

                        image2 = new File(Uri.fromFile(new File(selectList.get(1).getPath())).getPath());
                    }
                    if (selectList.size() >= 3) {

                        image3 = new File(Uri.fromFile(new File(selectList.get(2).getPath())).getPath());
                    }
                    if (selectList.size() >= 4) {

                        image4 = new File(Uri.fromFile(new File(selectList.get(3).getPath())).getPath());
                    }
                    if (selectList.size() >= 5) {

                        image5 = new File(Uri.fromFile(new File(selectList.get(4).getPath())).getPath());
                    }

                    if (selectList.size() >= 6) {

                        image6 = new File(Uri.fromFile(new File(selectList.get(5).getPath())).getPath());
                    }
                    if (selectList.size() >= 7) {

                        image7 = new File(Uri.fromFile(new File(selectList.get(6).getPath())).getPath());
                    }
                    if (selectList.size() >= 8) {

                        image8 = new File(Uri.fromFile(new File(selectList.get(7).getPath())).getPath());
                    }
                    if (selectList.size() >= 9) {

                        image9 = new File(Uri.fromFile(new File(selectList.get(8).getPath())).getPath());
                    }
                    flag = true;
                }

                // flag turns true only after the background fetch finishes for the selection as
                // it still is, or at once on the local-file path. A tap that comes while the fetch
                // is still running shows the wait message, and a later tap goes on.
                if (flag) {

                    // The checks run in order: title, summary, cover, then at least one picture.
                    // The first one that fails shows its message and ends the click.
                    if (TextUtils.isEmpty(title.getText().toString().trim())) {
                        showMessage("请输入案列名称");
                        break;
                    }
                    if (TextUtils.isEmpty(summary.getText().toString().trim())) {
                        showMessage("请输入内容简介");
                        break;
                    }
                    if (xinimage == null) {
                        showMessage("案列图片不得为空");
                        break;
                    }
                    if (image1 == null) {
                        showMessage("至少要选择一张案例图片");

                        break;
                    }
                    if (caseId != null) {
                        tishiyu = "确定修改该案例信息";
                    } else {
                        tishiyu = "确定新增该案例信息";
                    }
                    // saveCase runs only if the user confirms, and it reads the image fields as
                    // they are at that moment.
                    DialogUtil.showNormalDialog(NewCasesActivity.this, tishiyu, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    saveCase(xinimage, image1, image2, image3, image4, image5, image6, image7, image8, image9);
                                }
                            }

                    );
                    break;
                } else {
                    showMessage("请稍后重试，程序正在对图片进行处理...");
                    break;

                }
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only successful results reach the album, camera and picker branches. A cancelled picker
        // leaves selectList as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_ALBUM:
                case REQ_CAMERA:
                    // 返回获取图片的Uri
                    if (data != null) {
                        if (data.getData() != null) {
                            Uri tmpUri = data.getData();
                            // Converts the album's content Uri into a file path. When that fails,
                            // the cover is left unchanged and the user is told.
                            String thePath = CropUtil.getPath(this, tmpUri);
                            if (thePath == null) {
                                showMessage("案列图片不得为空");
                                return;
                            }
                            profileImageUri = Uri.fromFile(new File(thePath));
                        }
                    }
                    try {
                        // Luban compresses the file synchronously here, and the first output file
                        // becomes the cover. If it throws IOException, xinimage keeps its previous
                        // value.
                        xinimage = Luban.with(getContext()).load(new File(profileImageUri.getPath())).get().get(0);
                        if (xinimage != null) {
                            tou1.setVisibility(View.GONE);
                        }
                        tou.setImageURI(Uri.fromFile(xinimage));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

                case PictureConfig.CHOOSE_REQUEST:
                    // 图片、视频、音频选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    // 如果裁剪并压缩了，以取压缩路径为准，因为是先裁剪后压缩的
                    for (LocalMedia media : selectList) {
                        Log.i("图片-----》", media.getPath());
                    }
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
        // This check runs whatever the result code was, so any returned data for this code updates
        // the school. The label joins nationName and SchoolName with "、"; for example, X and Y
        // give X、Y.
        if (requestCode == this.FIRST_NewCases_SHOOLS_CODE && data != null) {
            SchoolName = data.getStringExtra("SchoolName");
            schoolIda = data.getStringExtra("SchoolId");
            schoolId.setText(data.getStringExtra("nationName") + "、" + SchoolName);
        }


    }

    private void openCamera() {
        // A fresh output Uri per capture. The camera writes the photo there, and onActivityResult
        // reads it back through profileImageUri.
        profileImageUri = mResourceHelper.generateProfileImageUri();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, profileImageUri);
        startActivityForResult(intent, REQ_CAMERA);
    }

    private void openAlbum() {
        profileImageUri = mResourceHelper.generateProfileImageUri();
        // ACTION_GET_CONTENT limited to images. The chosen item comes back as a data Uri, which
        // onActivityResult turns into a file path.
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
     * Shows a bottom popup with album, camera and cancel buttons, sized to the full screen width
     * and one third of its height. For example, 1920 pixels tall gives 640. The window is dimmed
     * to half alpha while the popup shows.
     */
    private void showTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog = builder.create();
        View view = View.inflate(this, R.layout.paizhao, null);
        Button tv_select_gallery = view.findViewById(R.id.btn1);
        Button tv_select_camera = view.findViewById(R.id.btn2);
        Button btn_pop_cancel = view.findViewById(R.id.btn_pop_cancel);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels * 1 / 3;
        final PopupWindow popupWindow = new PopupWindow(view, width, height);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        //相册
        tv_select_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhoto();
                popupWindow.dismiss();
            }
        });
        //拍照
        tv_select_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否有拍照权限
                takePhoto();
                popupWindow.dismiss();
            }
        });
        //取消
        btn_pop_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Every way of closing the popup passes through here, so the dim is always undone,
        // including after the album or camera button.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);


            }
        });
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        //在底部显示
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }

    /**
     * From API 23 on, a missing CAMERA grant is requested with code 1, and
     * onRequestPermissionsResult opens the camera if it is granted. Below API 23 the camera opens
     * directly.
     */
    private void takePhoto() {
        // 申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                openCamera();
            }
        } else {
            openCamera();
        }
    }

    /**
     * Same pattern as takePhoto, with WRITE_EXTERNAL_STORAGE under code 2 and the album as the
     * target.
     */
    private void selectPhoto() {
        // 申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            } else {
                openAlbum();
            }
        } else {
            openAlbum();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request gives empty results and counts as cancelled.
        if (grantResults.length == 0) {
            return;
        }
        // Each request asks for one permission, so only the first result is read.
        if (requestCode == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                showMessage("请在设置中打开相机权限");
            }
        }
        if (requestCode == 2) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openAlbum();
            } else {
                showMessage("请在设置中打开相册权限");
            }
        }
    }

    /**
     * Builds and shows the two-column type picker from the type-list response. Picking a type
     * updates typeName, typeIdd and the label.
     */
    private class TypeListSubscriber extends DefaultSubscriber<List<FenLeiList>> {

        @Override
        public void onNext(final List<FenLeiList> response) {
            super.onNext(response);
            LinkagePicker.DataProvider provider = new LinkagePicker.DataProvider() {

                @Override
                public boolean isOnlyTwo() {
                    return true;
                }

                @NonNull
                @Override
                public List<String> provideFirstData() {

                    // The first column holds a single entry, the codeValue of response entry 1, so
                    // firstIndex is always 0.
                    ArrayList<String> firstList = new ArrayList<>();
                    List2.clear();
                    // Only response entry 1 is used. The response must hold at least two entries,
                    // and that entry's type list at least one item, or get throws.
                    String first = response.get(1).getCodeValue();
                    firstList.add(first);
                    // List2 is filled only when the first type item's belongType is "1".
                    // Otherwise the second column comes out empty.
                    if ("1".equals(response.get(1).getTypeList().get(0).getBelongType())) {
                        List2.addAll(response.get(1).getTypeList());
                    }

                    return firstList;


                }

                @NonNull
                @Override
                public List<String> provideSecondData(int firstIndex) {
                    // The second column lists List2 names in order. firstIndex is not needed
                    // because the first column has a single entry.
                    ArrayList<String> secondList = new ArrayList<>();
                    String name = null;
                    for (int j = 0; j < List2.size(); j++) {
                        name = List2.get(j).getName();
                        secondList.add(name);
                    }

                    return secondList;
                }

                @Nullable
                @Override
                public List<String> provideThirdData(int firstIndex, int secondIndex) {
                    return null;
                }
            };
            LinkagePicker picker = new LinkagePicker<>(NewCasesActivity.this, provider);
            // No wrap-around scrolling, and the picker opens on the first entry of each column.
            picker.setCycleDisable(true); //不循环
            picker.setUseWeight(true);
            picker.setLabel("", "");
            picker.setSelectedIndex(0, 0);
            picker.setContentPadding(10, 0);
            picker.setOnStringPickListener(new LinkagePicker.OnStringPickListener() {

                @Override

                public void onPicked(String first, String second, String third) {
                    // The picked second-column name is kept in typeName. saveCase later maps
                    // it back to a typeId by matching names in List2, in place of the intent's.
                    typeName = second;
                    typeIdd = null;
                    // The label joins both columns with "、"; for example, picking A then B shows
                    // A、B.
                    typeIda.setText(first + "、" + second);


                }
            });
            picker.show();
        }


        @Override
        public void onError(Throwable e) {
            // Failures are only logged, and no picker appears.
            super.onError(e);
            Log.e("异常", e.toString());
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
        }
    }


    /**
     * Closes the screen as soon as the save call emits. The emitted string itself is not read.
     */
    private class UseCaseSubscriber extends DefaultSubscriber<String> {

        @Override
        public void onNext(String s) {
            super.onNext(s);
            finish();
        }
    }


}
