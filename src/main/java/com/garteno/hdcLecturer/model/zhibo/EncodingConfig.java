package com.garteno.hdcLecturer.model.zhibo;

/**
 * 推流编码设置
 */
public class EncodingConfig {
    /** 暂停推流时推送的图片文件，为 null 时推送默认图片 */
    public String mPictureStreamingFilePath;
}
