/*
 * Mutable parameter holder for requests that mix text fields with image files: strings for user,
 * case and live-plan details, and File fields for pictures. All fields are public and stay null
 * until set.
 */
package com.garteno.hdcLecturer.net;

import java.io.File;

import javax.inject.Inject;

/**
 * 用于修改用户头像请求参数
 */

public class UpdateUserIconRequest {
    @Inject
    public UpdateUserIconRequest() {
    }

    public String userId;
    public String flag;
    public File image;
    public File cover;
    public File image1;
    public File image2;
    public File image3;
    public File image4;
    public File image5;
    public File image6;
    public File image7;
    public File image8;
    public File image9;
    public File certificate;


    public String openId2;
    public String nickName;

    public String sex;
    public String birthday;
    public String city;
    public String lecturerIdentity;
    public String phoneNo;
    public String schoolId;

    public String unionId;

    public String caseId;
    public String liveId;
    public String title;
    public String planTime;
    public String summary;

    public String applicationField;

    public String typeId;

    public File coverImage;
    public String userName;
}
