package com.pelveno.minhanhui.dao;

/**
 * Holds a name, a phone and an invitation code, all set by callers. Only the name and the code
 * have getters.
 */
public class JssData {
    private String name;
    private String phone;
    private String invitationCode;

    public String getName() {
        return name;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }
}
