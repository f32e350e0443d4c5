/*
 * Wraps a list of InfoBean items, each holding one image string; setImage lets callers replace an
 * item's image after it is loaded.
 */
package com.garteno.hdcLecturer.model;

import java.util.List;

/**
 * 城市列表
 */
public class ContentList {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String image;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
