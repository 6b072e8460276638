package com.pelveno.minhanhui.dao;

/**
 * Response of getUserInfo. Gson fills is_dealer and parent_dealer by name. userBasicData and
 * dealerInfoData have only setters, so callers attach them.
 */
public class UserInfoData {
    private boolean is_dealer;
    private DealerInfoData parent_dealer;
    private UserBasicData userBasicData;
    private DealerInfoData dealerInfoData;

    public boolean isIs_dealer() {
        return is_dealer;
    }

    public DealerInfoData getParent_dealer() {
        return parent_dealer;
    }

    public void setUserBasicData(UserBasicData userBasicData) {
        this.userBasicData = userBasicData;
    }

    public void setDealerInfoData(DealerInfoData dealerInfoData) {
        this.dealerInfoData = dealerInfoData;
    }
}
