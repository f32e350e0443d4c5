/*
 * Two-level category record: codeValue names the top level and typeList holds the entries under
 * it, each with a type id, a name and a belongType string.
 */
package com.garteno.hdcLecturer.model;

import java.util.List;

/**
 * 分类: codeValue 为一级名称, typeList 为其下的类型.
 */
public class FenLeiList {
    private String codeValue;
    private List<typeLista> typeList;

    public String getCodeValue() {
        return codeValue;
    }

    public List<typeLista> getTypeList() {
        return typeList;
    }

    public static class typeLista {
        private String typeId;
        private String name;
        private String belongType;

        public String getTypeId() {
            return typeId;
        }

        public String getName() {
            return name;
        }

        public String getBelongType() {
            return belongType;
        }
    }
}
