/*
 * toString returns name, so a list of these displays names; code has no getter.
 */
package com.garteno.hdcLecturer.model;

/**
 * 代码项, 在滚轮中显示名称.
 */
public class CodeInfo {
    private String code;
    private String name;

    @Override
    public String toString() {
        return name;
    }
}
