// Stand-in for com.luck.picture.lib.entity.LocalMedia (PictureSelector 2.x, not served as used): one picked
// (or already selected) media item.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private String path;
    private String pictureType;
    private int width, height, num;

    /** A local file path, or the URL of an item already on the server. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The MIME type, e.g. "image/jpeg". */
    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** The item's number in the selection, from 1. */
    public void setNum(int num) {
        this.num = num;
    }
}
