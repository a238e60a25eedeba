/*
 * Serializable container that pairs a MaterialFileCntBean with a list of MaterialItemBean entries.
 * Both fields are null until their setters run and are returned as stored.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;
import java.util.List;

public class MaterialBean implements Serializable {

    private static final long serialVersionUID = -6145003216683696656L;

    private MaterialFileCntBean file_cnt;
    private List<MaterialItemBean> item;

    @Override
    public String toString() {
        // Builds the text from each field's own toString; a null field prints as null instead of
        // failing.
        return "MaterialBean [item=" + item + ", file_cnt=" + file_cnt + "]";
    }

    public List<MaterialItemBean> getItem() {
        return item;
    }

    public void setItem(List<MaterialItemBean> item) {
        this.item = item;
    }
    
    public MaterialFileCntBean getFile_cnt() {
        return file_cnt;
    }

    public void setFile_cnt(MaterialFileCntBean file_cnt) {
        this.file_cnt = file_cnt;
    }
}
