/*
 * Parses an invite bonus response: a total count, a category, and a list with one BonusBean per
 * element of the "bonusList" array. Fields are final and set only in the constructor, which falls
 * back to 0, an empty string or an empty list when keys are missing.
 */
package com.ellelor.core.info;

import com.IPublic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimpleselectSDKInviteBonusData implements IPublic {

    private final int totalInviteCount;
    private final List<BonusBean> bonusBeanList;
    private final String category;

    public SimpleselectSDKInviteBonusData(JSONObject jsonObject) {
        totalInviteCount = jsonObject.optInt("total");
        // optJSONArray returns null when "bonusList" is absent or not an array, which leaves the
        // list empty instead of failing.
        JSONArray jsonArray = jsonObject.optJSONArray("bonusList");
        bonusBeanList = new ArrayList<>();
        if (jsonArray != null) {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                // optJSONObject returns null for an element that is not an object, and BonusBean
                // turns that into an entry with empty ids and accept false. So the list length
                // always equals the array length.
                bonusBeanList.add(new BonusBean(jsonArray.optJSONObject(i)));
            }
        }
        category = jsonObject.optString("category");
    }

    public int getTotalInviteCount() {
        return totalInviteCount;
    }

    public List<BonusBean> getBonusBeanList() {
        // Returns the internal ArrayList itself, so a caller that adds or removes entries changes
        // this object.
        return bonusBeanList;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public String toString() {
        return "SimpleselectSDKInviteBonusData{" +
                "totalInviteCount=" + totalInviteCount +
                ", bonusBeanList=" + bonusBeanList +
                ", category='" + category + '\'' +
                '}';
    }

    public static class BonusBean implements IPublic {

        private final String inviteId;
        private final String bonusId;
        private final boolean accept;

        public BonusBean(JSONObject jsonObject) {
            if (jsonObject != null) {
                inviteId = jsonObject.optString("inviteId");
                bonusId = jsonObject.optString("pkey");
                // Any nonzero value counts as accepted, e.g. 1 or 2 gives true, while 0 or a
                // missing key gives false.
                accept = jsonObject.optInt("accept") == 0 ? false : true;
            } else {
                inviteId = "";
                bonusId = "";
                accept = false;
            }
        }

        public String getInviteId() {
            return inviteId;
        }

        public String getBonusId() {
            return bonusId;
        }

        public boolean isAccept() {
            return accept;
        }

        @Override
        public String toString() {
            return "BonusBean{" +
                    "inviteId='" + inviteId + '\'' +
                    ", bonusId='" + bonusId + '\'' +
                    ", accept=" + accept +
                    '}';
        }
    }
}
