/*
 * Dealer profile: contact details, invitation code, review state and a customer count, all stored
 * as given through getters and setters with no checks.
 */
package com.pelveno.minhanhui.dao;

public class DealerInfoData {
    private String nickname;
    private String avatar_url;
    private String name;
    private String tel;
    private String address;
    private String invitation_code;
    /**
     * Numeric review status; review_status_cn holds its text, and the two are stored separately,
     * so setting one does not update the other.
     */
    private int review_status;
    private String review_status_cn;
    /**
     * Only the display form of the review time is kept; there is no raw time field beside it,
     * unlike HelpData, which keeps both.
     */
    private String review_time_cn;
    /**
     * A count stored as a string; numeric use, such as testing for zero, needs parsing, e.g. "12"
     * to 12.
     */
    private String customer_count;
    /**
     * Free text stored next to review_status; nothing here requires it to be set.
     */
    private String review_comment;



    public String getNickname() {
        return nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public String getAddress() {
        return address;
    }

    public String getInvitation_code() {
        return invitation_code;
    }

    public int getReview_status() {
        return review_status;
    }

    public String getReview_status_cn() {
        return review_status_cn;
    }

    public String getReview_time_cn() {
        return review_time_cn;
    }

    public String getCustomer_count() {
        return customer_count;
    }

    public String getReview_comment() {
        return review_comment;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setInvitation_code(String invitation_code) {
        this.invitation_code = invitation_code;
    }

    public void setReview_status(int review_status) {
        this.review_status = review_status;
    }

    public void setReview_status_cn(String review_status_cn) {
        this.review_status_cn = review_status_cn;
    }

    public void setReview_time_cn(String review_time_cn) {
        this.review_time_cn = review_time_cn;
    }

    public void setCustomer_count(String customer_count) {
        this.customer_count = customer_count;
    }

    public void setReview_comment(String review_comment) {
        this.review_comment = review_comment;
    }
}
