package com.pelveno.minhanhui.dao;

/**
 * Site contact and intro text returned by the siteInfo call, filled by field name and read-only.
 */
public class SiteInfo {
    private String site_tel;
    private String site_email;
    private String site_address;
    private String site_intro;

    public String getSite_tel() {
        return site_tel;
    }

    public String getSite_email() {
        return site_email;
    }

    public String getSite_address() {
        return site_address;
    }

    public String getSite_intro() {
        return site_intro;
    }
}
