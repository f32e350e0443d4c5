/*
 * Holds a login response: a status string, a message and a nested DataBean with the user's id,
 * phone number and email. All of them are read through getters only, since the class declares no
 * setters or constructors.
 */
package com.garteno.hdcLecturer.model;

/**
 * 登录返回: status "1" 成功, "0" 失败(msg), "-1" 尚未申请讲师.
 */
public class LoginDot {
    private String status;
    private String msg;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Nested user record inside the response; getData may return null when the response carries no
     * data.
     */
    public static class DataBean {
        private String userId;
        private String phoneNo;
        private String email;

        public String getUserId() {
            return userId;
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public String getEmail() {
            return email;
        }
    }
}
