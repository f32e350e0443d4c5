/*
 * Data object for a live broadcast's audience: the teacher's name and image, the viewer count as a
 * string, and a list of viewer entries that each hold only an image path; MuLuAdapter displays
 * those entries.
 */
package com.garteno.hdcLecturer.adapter;

import java.util.List;

/**
 * 直播观众信息: 讲师、观看人数、观众头像.
 */
public class ZhiBoDot {
    private TeacherInfo teacherInfo;
    private String viewerCount;
    private List<ZhiBoDotData> viewerList;

    public TeacherInfo getTeacherInfo() {
        return teacherInfo;
    }

    public String getViewerCount() {
        return viewerCount;
    }

    public List<ZhiBoDotData> getViewerList() {
        return viewerList;
    }

    public static class TeacherInfo {
        private String teacherName;
        private String teacherImage;

        public String getTeacherName() {
            return teacherName;
        }

        public String getTeacherImage() {
            return teacherImage;
        }
    }

    public static class ZhiBoDotData {
        private String image;

        public String getImage() {
            return image;
        }
    }
}
