/*
 * Activity for creating or editing a live broadcast plan. It collects a cover image, title,
 * summary, school, category and planned time, and submits them through
 * HttpRepository.saveLivePlan. The cover comes from the camera or album and is compressed with
 * Luban in onActivityResult. The school comes back from SelectionOfSchools, the category from a
 * two-level LinkagePicker built from getAllTypeList, and the time from a date-time picker that
 * rejects past times. Picker choices are also kept in static Constants fields, which onDestroy
 * resets. On submit, saveLivePlan turns the chosen category name into an id using List1 and List2,
 * which TypeListSubscriber fills when the category picker opens.
 */
package com.garteno.hdcLecturer.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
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
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.qqtheme.framework.picker.DateTimePicker;
import cn.qqtheme.framework.picker.LinkagePicker;

import com.garteno.framework.di.glide.GlideApp;
import com.garteno.framework.rx.subscriber.DefaultSubscriber;
import com.garteno.framework.view.activity.BaseActivity;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.model.FenLeiList;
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
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import top.zibin.luban.Luban;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.HOUR_OF_DAY;
import static java.util.Calendar.MINUTE;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.YEAR;

public class NewLiveBroadcastPlanActivity extends BaseActivity {
    //进入新增直播计划页面 传过来的值
    private String liveId;
    /**
     * Server-relative cover path from the Cover extra; it is appended to the media host both for
     * display in tou and for the background download that seeds image.
     */
    private String Cover;
    private String Title;
    private String summary1;
    private String schoolName1;
    /**
     * School id sent with the plan; it starts as the schoolid extra and is replaced when
     * SelectionOfSchools returns a SchoolId.
     */
    private String schoolIda;
    /**
     * Second-level category name, from the belongTypeName1 extra or the latest picker choice;
     * saveLivePlan looks it up in List1 and List2 to find the typeId to send.
     */
    private String typeName;
    /**
     * Category id passed in by the caller, used by saveLivePlan only as a fallback when no typeId
     * was resolved from typeName.
     */
    private String belongTypeid;
    /**
     * Planned time passed in for editing; it is shown as-is in the time field and submitted
     * unchanged unless a new time is picked.
     */
    private String planTime1;
    @BindView(R.id.zhibo)
    RelativeLayout zhibo;
    @BindView(R.id.xuexiao)
    RelativeLayout xuexiao;
    @BindView(R.id.fenlei)
    RelativeLayout fenlei;
    @BindView(R.id.shijian)
    RelativeLayout shijian;
    //封面
    @BindView(R.id.tou)
    ImageView tou;
    @BindView(R.id.tou1)
    ImageView tou1;
    @BindView(R.id.title)
    EditText title;
    @BindView(R.id.time)
    TextView time;
    /**
     * Shows the school label ("nation、school" after a pick), not the id; the id lives in
     * schoolIda.
     */
    @BindView(R.id.schoolId)
    TextView schoolId;
    /**
     * Shows the category label; after a pick it reads "first、second".
     */
    @BindView(R.id.typeId)
    TextView typeIda;
    @BindView(R.id.summary)
    EditText summary;
    @BindView(R.id.tijiao)
    Button tijiao;
    private ResourceHelper mResourceHelper;
    private UpdateUserIconRequest mRequest;
    private HttpRepository mHttpRepository;
    private GetContentListRequest mRequesta;
    /**
     * File uploaded as the cover: the Luban-compressed local pick, or the cached download of an
     * existing cover. While it is null, submitting is refused with the empty-cover message.
     */
    private File image;
    /**
     * Confirmation text chosen by saveLivePlan (edit or add wording) and shown by
     * UseCaseSubscriber after a successful save.
     */
    private String tishiyu;
    @BindView(R.id.xiaoxi_btn)
    ImageButton xiaoxiBtn;
    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_live_broadcast_plan);
    }

    /**
     * Creates the request objects that every later call reuses, so fields set on mRequest by one
     * submit are still present on the next.
     */
    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        mResourceHelper = new ResourceHelper(this);
        mHttpRepository = HttpRepository.getInstance();
        mRequest = new UpdateUserIconRequest();
        mRequesta = new GetContentListRequest();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        //获取传递过来的值
        Intent intent = getIntent();
        liveId = intent.getStringExtra("liveId");
        Cover = intent.getStringExtra("Cover");
        Title = intent.getStringExtra("Title");
        summary1 = intent.getStringExtra("summary1");
        schoolName1 = intent.getStringExtra("schoolName1");
        schoolIda = intent.getStringExtra("schoolid");
        typeName = intent.getStringExtra("belongTypeName1");
        belongTypeid = intent.getStringExtra("belongTypeid");
        planTime1 = intent.getStringExtra("planTime1");
        // A non-null Title extra marks edit mode; only then are the other extras copied into the
        // form. A null summary or planTime extra shows an empty field.
        if (Title != null) {
            if (typeName != null) {
                typeIda.setText(typeName);
            }
            summary.setText(summary1);
            title.setText(Title);
            if (schoolName1 != null) {
                schoolId.setText(schoolName1);
            }
            if (Cover != null){
                // The separate tou1 view is hidden because tou now shows the existing cover.
                tou1.setVisibility(View.GONE);
                GlideApp.with(NewLiveBroadcastPlanActivity.this)
                        .load("http://media.example" + Cover)
                        .dontTransform()
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .placeholder(R.drawable.defaulte)
                        .into((ImageView) findViewById(R.id.tou));
            // Glide's get() blocks, so the download runs off the main thread. It puts the
            // original-size cover in the disk cache and keeps that file as the upload, on the main
            // thread and only while no new cover has been picked there. Until it finishes, image
            // stays null, and submitting shows the empty-cover message; a failed download is told
            // to the user.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final File cover = Glide.
                                with(NewLiveBroadcastPlanActivity.this).
                                load("http://media.example" + Cover).
                                downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).
                                get();
                        runOnUiThread(() -> {
                            if (image == null) {
                                image = cover;
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        runOnUiThread(() -> showMessage("图片下载失败，请重新选择"));
                    }
                }
            }).start();
            }
            time.setText(planTime1);
        }
    }

    /**
     * Single ButterKnife click handler for every tappable row, the submit button and the back
     * button, dispatched by view id.
     */
    @OnClick({R.id.zhibo, R.id.xuexiao, R.id.fenlei, R.id.shijian, R.id.tijiao, R.id.xiaoxi_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.zhibo:
                // The zhibo row opens the cover-source popup (album, camera or cancel), not a type
                // dialog.
                showTypeDialog();
                break;
            case R.id.xuexiao:
                //选择学校
                Intent intent1 = new Intent();
                intent1.setClass(this, SelectionOfSchools.class);
                // The result comes back to onActivityResult under FIRST_NewLive_SHOOLS_CODE, where
                // the school id and label are read.
                startActivityForResult(intent1, FIRST_NewLive_SHOOLS_CODE);
                break;
            case R.id.fenlei:
                //获取分类
                getUseCaseExecutor().setObservable(mHttpRepository.getAllTypeList(mRequesta)).execute(new TypeListSubscriber());
                // The lists are emptied here and filled again in provideFirstData when the
                // category response arrives and the picker is built.
                List1.clear();
                List2.clear();
                firstList.clear();
                break;
            case R.id.shijian:
                // The picker hands back strings, which are parsed to ints and compared with the
                // current time from the year down to the minute. Only a strictly later time is
                // written to the time field and to the static Constants fields.
                PickUtil.yearPicker(NewLiveBroadcastPlanActivity.this, new DateTimePicker.OnYearMonthDayTimePickListener() {
                              @Override
                              public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
                                  Calendar date = Calendar.getInstance();
                                  int nowYear = date.get(YEAR);
                                  int nowMonth = date.get(MONTH) + 1;//Calendar 的月份从0开始
                                  int nowDay = date.get(DAY_OF_MONTH);
                                  int nowHour = date.get(HOUR_OF_DAY);
                                  int nowMinute = date.get(MINUTE);
                                  int year1 = Integer.parseInt(year);
                                  int month1 = Integer.parseInt(month);
                                  int day1 = Integer.parseInt(day);
                                  int hour1 = Integer.parseInt(hour);
                                  int minute1 = Integer.parseInt(minute);
                                  if (year1 > nowYear) {
                                      time.setText(year + "-" + month + "-" + day + "  " + hour + ":" + minute);
                                      // Constants keeps the accepted date and time in static
                                      // fields until onDestroy resets them to 0.
                                      Constants.year = year1;
                                      Constants.month = month1;
                                      Constants.day = day1;
                                      Constants.hour = hour1;
                                      Constants.minute = minute1;
                                      if (hour1 == 0) {
                                          Constants.hour = 0;
                                      }
                                      if (minute1 == 0) {
                                          Constants.minute = 0;
                                      }
                                  } else if (year1 == nowYear) {
                                      if (month1 > nowMonth) {
                                          time.setText(year + "-" + month + "-" + day + "  " + hour + ":" + minute);
                                          Constants.year = year1;
                                          Constants.month = month1;
                                          Constants.day = day1;
                                          Constants.hour = hour1;
                                          Constants.minute = minute1;
                                          if (hour1 == 0) {
                                              Constants.hour = 0;
                                          }
                                          if (minute1 == 0) {
                                              Constants.minute = 0;
                                          }
                                      } else if (month1 == nowMonth) {
                                          if (day1 > nowDay) {
                                              time.setText(year + "-" + month + "-" + day + "  " + hour + ":" + minute);
                                              Constants.year = year1;
                                              Constants.month = month1;
                                              Constants.day = day1;
                                              Constants.hour = hour1;
                                              Constants.minute = minute1;
                                              if (hour1 == 0) {
                                                  Constants.hour = 0;
                                              }
                                              if (minute1 == 0) {
                                                  Constants.minute = 0;
                                              }
                                          } else if (day1 == nowDay) {
                                              // Same-day case, traced with the clock at 14:30:
                                              // picking 15:00 passes here; 13:59 has hour 13 < 14
                                              // and shows the toast; 14:31 falls to the minute
                                              // check, where 31 > 30 passes; 14:30 fails it
                                              // because the minute must be strictly greater.
                                              if (hour1 > nowHour) {
                                                  time.setText(year + "-" + month + "-" + day + "  " + hour + ":" + minute);
                                                  Constants.year = year1;
                                                  Constants.month = month1;
                                                  Constants.day = day1;
                                                  Constants.hour = hour1;
                                                  Constants.minute = minute1;
                                                  if (hour1 == 0) {
                                                      Constants.hour = 0;
                                                  }
                                                  if (minute1 == 0) {
                                                      Constants.minute = 0;
                                                  }
                                              } else if (hour1 < nowHour) {
                                                  Toast.makeText(NewLiveBroadcastPlanActivity.this, "请勿选择过去时间", Toast.LENGTH_SHORT).show();
                                              } else {
                                                  if (minute1 > nowMinute) {
                                                      time.setText(year + "-" + month + "-" + day + "  " + hour + ":" + minute);
                                                      Constants.year = year1;
                                                      Constants.month = month1;
                                                      Constants.day = day1;
                                                      Constants.hour = hour1;
                                                      Constants.minute = minute1;
                                                      if (hour1 == 0) {
                                                          Constants.hour = 0;
                                                      }
                                                      if (minute1 == 0) {
                                                          Constants.minute = 0;
                                                      }
                                                  } else {
                                                      Toast.makeText(NewLiveBroadcastPlanActivity.this, "请勿选择过去时间", Toast.LENGTH_SHORT).show();
                                                  }
                                              }
                                          }
                                      }
                                  }
                              }
                          }
                );
                break;
            case R.id.tijiao:
                // Fields are checked in this order: time, title, summary, cover. Only the first
                // empty one is reported, and saveLivePlan runs only when all four are present.
                if (TextUtils.isEmpty(time.getText().toString().trim())) {
                    showMessage("请选择预定时间");
                } else if (TextUtils.isEmpty(title.getText().toString().trim())) {
                    showMessage("请输入直播话题");
                } else if (TextUtils.isEmpty(summary.getText().toString().trim())) {
                    showMessage("请输入内容简介");
                } else if (image == null) {
                    showMessage("直播封面不得为空");
                } else {
                    saveLivePlan();
                }
                break;
            case R.id.xiaoxi_btn:
                finish();
                break;
        }
    }

    /**
     * Fills the shared mRequest from the form and activity fields and sends it. A non-null liveId
     * makes the call an edit of that plan; otherwise it adds a new one. Each branch sets the
     * matching confirmation text.
     */
    public void saveLivePlan() {
        mRequest.userId = Constants.userId;
        if (liveId != null) {
            mRequest.liveId = liveId;
            tishiyu = "确定修改直播计划？";
        } else {
            tishiyu = "确定新增直播计划？";
        }
        // image is the compressed local pick when one was made, else the cached server cover.
        mRequest.cover = image;
        if (schoolIda != null) {
            mRequest.schoolId = schoolIda;
        }
        if (typeName != null) {
            // Each list is scanned fully, so the last match wins, and a match in List2 overrides
            // one in List1. If the picker was never opened, both lists are empty and typeId keeps
            // whatever mRequest already held.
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
        // An id passed in by the caller is kept only when no newly picked category was found above.
        if (belongTypeid != null && mRequest.typeId == null) {
            mRequest.typeId = belongTypeid;
        }
        // planTime is the text shown in the field: either the picker's "year-month-day
        // hour:minute" form or the planTime1 extra.
        mRequest.planTime = time.getText().toString().trim();
        mRequest.title = title.getText().toString().trim();
        mRequest.summary = summary.getText().toString().trim();
        // The server response goes to UseCaseSubscriber, which shows the confirmation dialog.
        getUseCaseExecutor().setObservable(mHttpRepository.saveLivePlan(mRequest)).execute(new UseCaseSubscriber());
    }

    /**
     * On a successful save it shows a confirmation with the add or edit wording from saveLivePlan.
     * Tapping it closes the screen.
     */
    private class UseCaseSubscriber extends DefaultSubscriber<String> {
        @Override
        public void onNext(String s) {
            super.onNext(s);
            DialogUtil.showNormalDialog(NewLiveBroadcastPlanActivity.this, tishiyu, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    private static final int REQ_NICKNAME = 1;
    /**
     * Request codes for the album and camera intents. Both are handled by the same branch in
     * onActivityResult.
     */
    private static final int REQ_ALBUM = 100;
    private static final int REQ_CAMERA = 200;
    private static final int REQ_CROP = 300;
    /**
     * Target uri generated before the camera or album is launched. If the result carries a content
     * uri, it is replaced by a file uri for that uri's resolved path.
     */
    private Uri profileImageUri;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Album and camera results are used only on RESULT_OK. The school result below is checked
        // separately, whatever the result code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_ALBUM:
                case REQ_CAMERA:
                    // When the result carries no uri, for example when a camera wrote to the
                    // EXTRA_OUTPUT uri, the pre-generated profileImageUri is compressed instead.
                    if (data != null && data.getData() != null) {
                        Uri tmpUri = data.getData();

                        // CropUtil.getPath resolves the returned uri to a file path. When it
                        // returns null, the method stops and image keeps its previous value.
                        String thePath = CropUtil.getPath(this, tmpUri);
                        if (thePath == null) {
                            showMessage("直播封面不得为空");
                            return;
                        }
                        profileImageUri = Uri.fromFile(new File(thePath));
                    }
                    //压缩图片并显示为封面
                    try {
                        // Luban compresses the file synchronously on this main-thread callback,
                        // and the first output file becomes the cover. Because image is then
                        // non-null, a background cover download that finishes later does not
                        // replace it.
                        image = Luban.with(getContext()).load(new File(profileImageUri.getPath())).get().get(0);
                        if (image != null){
                            tou1.setVisibility(View.GONE);
                        }
                        tou.setImageURI(Uri.fromFile(image));
                    } catch (IOException e) {
                        // A failed compression is only logged; image and the preview keep their
                        // previous state.
                        e.printStackTrace();
                    }
                    break;

            }
        }
        //选择学校
        if (requestCode == FIRST_NewLive_SHOOLS_CODE && null != data) {
            SchoolName = data.getStringExtra("SchoolName");
            schoolIda = data.getStringExtra("SchoolId");
            schoolId.setText(data.getStringExtra("nationName") + "、" + SchoolName);
        }
    }

    /**
     * The output uri is generated and stored before launch so onActivityResult can find the photo
     * when the camera returns no data.
     */
    private void openCamera() {
        profileImageUri = mResourceHelper.generateProfileImageUri();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, profileImageUri);
        startActivityForResult(intent, REQ_CAMERA);
    }

    /**
     * Opens a document picker for images. The extra keys are only hints to the receiving app, and
     * the chosen image normally comes back as a content uri in the result data.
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
     * Request code for the school picker, matched in onActivityResult; it differs from the album
     * and camera codes 100 and 200.
     */
    private final int FIRST_NewLive_SHOOLS_CODE = 9;
    private final int FIRST_NewLive_FENLEI_CODE = 8;
    /**
     * These hold the second-level entries for top-level indices 0 and 1. saveLivePlan also reads
     * them to resolve names to ids.
     */
    private List<FenLeiList.typeLista> List1 = new ArrayList<>();
    private List<FenLeiList.typeLista> List2 = new ArrayList<>();
    /**
     * Top-level category names in response order; a name's index here is what gets stored in
     * Constants.fenlei1.
     */
    private ArrayList<String> firstList = new ArrayList<>();
    /**
     * Last school name returned by SelectionOfSchools, used only to build the school label.
     */
    private String SchoolName;

    /**
     * Runs for each getAllTypeList response. It builds a two-column LinkagePicker over the
     * response, preselects the previous choice from Constants, and on pick records the name and
     * indices used by saveLivePlan and by the next picker.
     */
    private class TypeListSubscriber extends DefaultSubscriber<List<FenLeiList>> {
        @Override
        public void onNext(final List<FenLeiList> response) {
            super.onNext(response);
            LinkagePicker.DataProvider provider = new LinkagePicker.DataProvider() {

                // Two columns only, so provideThirdData returning null is never needed for a third
                // column.
                public boolean isOnlyTwo() {
                    return true;
                }

                @Override
                @NonNull
                public List<String> provideFirstData() {
                    List1.clear();
                    List2.clear();
                    firstList.clear();
                    for (int i = 0; i < response.size(); i++) {
                        String first = response.get(i).getCodeValue();
                        firstList.add(first);
                    }
                    // This needs at least two top-level entries, each with a non-empty type list.
                    // Otherwise get() throws IndexOutOfBoundsException. List1 is filled only when
                    // the first item's belongType is "0". List2 is filled only when the second
                    // list's first item has belongType "1".
                    if ("0".equals(response.get(0).getTypeList().get(0).getBelongType())) {
                        List1.addAll(response.get(0).getTypeList());
                    }
                    if ("1".equals(response.get(1).getTypeList().get(0).getBelongType())) {
                        List2.addAll(response.get(1).getTypeList());
                    }
                    return firstList;
                }

                @Override
                @NonNull
                public List<String> provideSecondData(int firstIndex) {
                    ArrayList<String> secondList = new ArrayList<>();
                    // Index 0 reads List1 and any other index reads List2, so a third or later
                    // top-level entry also shows List2's names.
                    for (int j = 0; j < (firstIndex == 0 ? List1.size() : List2.size()); j++) {
                        String name;
                        if (firstIndex == 0) {
                            name = List1.get(j).getName();
                        } else {
                            name = List2.get(j).getName();
                        }
                        secondList.add(name);
                    }
                    return secondList;
                }

                @Override
                @Nullable
                public List<String> provideThirdData(int firstIndex, int secondIndex) {
                    return null;
                }
            };
            LinkagePicker picker = new LinkagePicker<>(NewLiveBroadcastPlanActivity.this, provider);
            picker.setCycleDisable(true);
            picker.setUseWeight(true);
            picker.setLabel("", "");
            //设置起始选择下标
            if (Constants.fenlei1 != -1 && Constants.fenlei2 != -1) {
                picker.setSelectedIndex(Constants.fenlei1, Constants.fenlei2);
            } else {
                picker.setSelectedIndex(0, 0);
            }
            picker.setContentPadding(10, 0);
            picker.setOnStringPickListener(new LinkagePicker.OnStringPickListener() {
                @Override
                public void onPicked(String first, String second, String third) {
                    // Only the second-level name is stored. saveLivePlan maps it to an id. fenlei2
                    // is updated only when fenlei1 is 0 or 1.
                    typeName = second;
                    typeIda.setText(first + "、" + second);
                    // The last matching top-level index wins. For example, picking the name at
                    // firstList index 1 sets fenlei1 to 1, and the second name is then looked up
                    // in List2.
                    for (int i = 0; i < firstList.size(); i++) {
                        if (first.equals(firstList.get(i))) {
                            Constants.fenlei1 = i;
                        }
                    }
                    if (Constants.fenlei1 == 0) {
                        for (int i = 0; i < List1.size(); i++) {
                            if (second.equals(List1.get(i).getName())) {
                                Constants.fenlei2 = i;
                            }
                        }
                    } else if (Constants.fenlei1 == 1) {
                        for (int i = 0; i < List2.size(); i++) {
                            if (second.equals(List2.get(i).getName())) {
                                Constants.fenlei2 = i;
                            }
                        }
                    }
                }
            });
            picker.show();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // A failed category request is only logged, so no picker appears and the lists stay
            // empty.
            Log.e("异常", e.toString());
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
        }
    }

    /**
     * Shows a bottom PopupWindow with album, camera and cancel buttons. The window is dimmed to
     * half alpha while the popup is open and restored when it is dismissed.
     */
    private void showTypeDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.create();
        View view = View.inflate(this, R.layout.paizhao, null);
        Button tv_select_gallery = view.findViewById(R.id.btn1);
        Button tv_select_camera = view.findViewById(R.id.btn2);
        Button btn_pop_cancel = view.findViewById(R.id.btn_pop_cancel);

        //popupwindow 宽为屏幕宽度，高为屏幕的 1/3
        Resources mResources = this.getResources();
        DisplayMetrics mDisplayMetrics = mResources.getDisplayMetrics();
        int mWidth = mDisplayMetrics.widthPixels;
        // Full screen width and a third of the height; on a 1080×1920 screen the popup is 1080×640
        // pixels.
        int mHeight = mDisplayMetrics.heightPixels * 1 / 3;
        final PopupWindow popupWindow = new PopupWindow(view, mWidth, mHeight);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        tv_select_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPhoto();
                popupWindow.dismiss();
            }
        });
        tv_select_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // Runs on every way of dismissing, including a touch outside the popup, so the dimming
        // applied below is always undone.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        // 设置好参数之后再show
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * On API 23 and above the camera opens only once CAMERA is granted. Otherwise permission is
     * requested with code 1, and onRequestPermissionsResult opens the camera if it is granted.
     */
    private void takePhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                openCamera();
            }
        } else {
            openCamera();
        }
    }

    /**
     * Same flow as takePhoto for WRITE_EXTERNAL_STORAGE, with request code 2 leading to openAlbum.
     */
    private void selectPhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            } else {
                openAlbum();
            }
        } else {
            openAlbum();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request gives empty results and counts as cancelled.
        if (grantResults.length == 0) {
            return;
        }
        if (requestCode == 1) {
            // Only one permission is requested per code, so grantResults[0] is its only result.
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
     * Resets the static picker state so the next instance of this screen starts with no time and
     * no category preselected; -1 is the "none" value checked before setSelectedIndex.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constants.year = 0;
        Constants.month = 0;
        Constants.day = 0;
        Constants.hour = 0;
        Constants.minute = 0;
        Constants.fenlei1 = -1;
        Constants.fenlei2 = -1;
    }
}
