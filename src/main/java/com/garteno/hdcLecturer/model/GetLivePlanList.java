/*
 * Response data shape shared by many calls: a page of list items with a last-page flag, plus
 * single-value fields that different calls fill in, such as a verify code, user and binding data,
 * a publish url and title, and a lecturer profile. Every field starts at its Java default, null or
 * false, and any one response fills only some; getters return the stored values unchanged, and
 * there are no setters. The nested item type likewise gathers fields for several list kinds, so a
 * given item leaves most of them null.
 */
package com.garteno.hdcLecturer.model;

import java.util.List;

/**
 * 通用返回数据: 分页列表及各接口的单项字段.
 */
public class GetLivePlanList {
    /**
     * Null when the response carries no list; getList returns this same list object, not a copy.
     */
    private List<GetLivePlanListData> list;
    /**
     * Primitive boolean: when never set it reads false, meaning not the last page, and cannot be
     * told apart from an explicit false.
     */
    private boolean isLastPage;

    /**
     * Single-value fields unrelated to the list; each is filled only by the calls that return it.
     */
    private String verifyCode;
    private String userId;
    private String bindFlag;
    /**
     * These status and msg belong to this data object and are separate from the ones in
     * ResponseInfo.
     */
    private String status;
    private String msg;
    private String image;
    private String publishUrl;
    private String title;
    private String content;

    /**
     * Profile fields, all kept as strings, including birthday, sex, level and income; callers
     * parse them where needed.
     */
    private String userName;
    private String nickName;
    private String phoneNo;
    private String email;
    private String birthday;
    private String sex;
    private String city;
    private String lecturerIdentity;
    private String certificate;
    private String lecturerLevel;
    private String lecturerIncome;
    private String bindingId;
    private String alipayId;

    public List<GetLivePlanListData> getList() {
        return list;
    }

    public boolean isLastPage() {
        return isLastPage;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public String getUserId() {
        return userId;
    }

    public String getBindFlag() {
        return bindFlag;
    }

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getImage() {
        return image;
    }

    public String getPublishUrl() {
        return publishUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getEmail() {
        return email;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getSex() {
        return sex;
    }

    public String getCity() {
        return city;
    }

    public String getLecturerIdentity() {
        return lecturerIdentity;
    }

    public String getCertificate() {
        return certificate;
    }

    public String getLecturerLevel() {
        return lecturerLevel;
    }

    public String getLecturerIncome() {
        return lecturerIncome;
    }

    public String getBindingId() {
        return bindingId;
    }

    public String getAlipayId() {
        return alipayId;
    }

    /**
     * 列表项: 直播计划、案例、报名、咨询、留言、消息、提现记录、学校、民族.
     */
    public static class GetLivePlanListData {
        /**
         * liveId and caseId are separate fields, so an item can carry either kind of id.
         */
        private String liveId;
        private String caseId;
        private String title;
        private String summary;
        private String planTime;
        private String publishTime;
        private String rejectReason;
        private String cover;
        private String coverImage;
        private String verifyStatus;

        /**
         * Person-related fields used by enrollment, consultation and message rows; they stay null
         * for other kinds of item.
         */
        private String nickName;
        private String sex;
        private String age;
        private String image;
        private String school;
        private String enrollTime;
        private String question;
        private String consultTime;
        private String content;
        private String messageTime;
        private String pushTime;

        /**
         * Withdrawal-record fields; amount and both times stay strings with no conversion.
         */
        private String requestTime;
        private String recieveTime;
        private String status;
        private String amount;

        /**
         * School and nation fields; name is a general display-name field kept alongside schoolName
         * and nationName.
         */
        private String schoolId;
        private String schoolName;
        private String nationId;
        private String nationName;
        private String name;

        /**
         * Getters return each field as stored, with no defaults or conversion.
         */
        public String getLiveId() {
            return liveId;
        }

        public String getCaseId() {
            return caseId;
        }

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String getPlanTime() {
            return planTime;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public String getRejectReason() {
            return rejectReason;
        }

        public String getCover() {
            return cover;
        }

        public String getCoverImage() {
            return coverImage;
        }

        public String getVerifyStatus() {
            return verifyStatus;
        }

        public String getNickName() {
            return nickName;
        }

        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        public String getImage() {
            return image;
        }

        public String getSchool() {
            return school;
        }

        public String getEnrollTime() {
            return enrollTime;
        }

        public String getQuestion() {
            return question;
        }

        public String getConsultTime() {
            return consultTime;
        }

        public String getContent() {
            return content;
        }

        public String getMessageTime() {
            return messageTime;
        }

        public String getPushTime() {
            return pushTime;
        }

        public String getRequestTime() {
            return requestTime;
        }

        public String getRecieveTime() {
            return recieveTime;
        }

        public String getStatus() {
            return status;
        }

        public String getAmount() {
            return amount;
        }

        public String getSchoolId() {
            return schoolId;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getNationId() {
            return nationId;
        }

        public String getNationName() {
            return nationName;
        }

        public String getName() {
            return name;
        }
    }
}
