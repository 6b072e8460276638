/*
 * One show in the pages getShow returns: an id, content, a review status kept as the server's
 * string, and its pictures. Each picture reuses the fields of AddImageResult.
 */
package com.pelveno.minhanhui.dao;

import java.util.List;

public class ShowData {
    private String id;
    private String content;
    private String review_status;
    private List<ImgListBean> img_list;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getReview_status() {
        return review_status;
    }

    public List<ImgListBean> getImg_list() {
        return img_list;
    }

    /** A show's picture has the shape addShowImg answers; LabelsBean is AddImageResult's. */
    public static class ImgListBean extends AddImageResult {
    }
}
