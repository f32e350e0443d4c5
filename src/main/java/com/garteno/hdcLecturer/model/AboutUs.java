/*
 * Read-only holder for a single content string, which stays null until filled.
 */
package com.garteno.hdcLecturer.model;

/**
 * 关于我们
 */
public class AboutUs {
    private String content;

    public String getContent() {
        return content;
    }
}
