/*
 * Detail record for a case or a live plan: flat string fields for text, review status, timing,
 * school and type, cover media, video and enrollment count, plus the case's image list. Every
 * value, counts included, is kept as a string and returned unchanged by a getter; none has a
 * setter.
 */
package com.garteno.hdcLecturer.model;

import java.io.Serializable;
import java.util.List;

/**
 * 案例详情 / 直播计划详情.
 */
public class DirectSeedingDot {
    private String title;
    private String summary;
    /**
     * verifyStatus and rejectReason are separate strings; nothing here ties a reason to any
     * particular status value.
     */
    private String verifyStatus;
    private String rejectReason;
    private String publishTime;
    private String planTime;
    private String nationName;
    private String schoolName;
    private String schoolId;
    private String typeId;
    private String specialityName;
    private String belongTypeName;
    /**
     * coverImage and cover are two distinct fields with their own getters.
     */
    private String coverImage;
    private String cover;
    private String detail;
    private String videoUrl;
    private String enrollCount;
    /**
     * Null when absent; getCaseImageList returns the stored list itself, so changes made through
     * it affect this object.
     */
    private List<DirectSeedingList> caseImageList;

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getVerifyStatus() {
        return verifyStatus;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getPlanTime() {
        return planTime;
    }

    public String getNationName() {
        return nationName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getSpecialityName() {
        return specialityName;
    }

    public String getBelongTypeName() {
        return belongTypeName;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getCover() {
        return cover;
    }

    public String getDetail() {
        return detail;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getEnrollCount() {
        return enrollCount;
    }

    public List<DirectSeedingList> getCaseImageList() {
        return caseImageList;
    }

    /**
     * 案例图片, 经 Intent 传给编辑页.
     */
    public static class DirectSeedingList implements Serializable {
        /**
         * Serializable needs every field to be serializable as well, which this single String is.
         */
        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
