/*
 * Parses one share or invite activity from JSON. The activity type decides which key supplies the
 * name, and the start and end times come from nested objects. ActivityType maps share to 0 and
 * invite to 1 through getValue.
 */
package com.ellelor.core.info;

import com.IPublic;

import org.json.JSONObject;

public class SimpleselectSDKInviteShareActivityBean implements IPublic {

    public enum ActivityType implements IPublic{
        share(0),
        invite(1);

        private final int value;

        ActivityType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final ActivityType activityType;
    private final String activityName;
    private long startTimestamp;
    private long endTimestamp;

    public SimpleselectSDKInviteShareActivityBean(ActivityType activityType, JSONObject jsonObject) {
        this.activityType = activityType;
        // Invite activities take their name from "inviteId". Every other type, including a null
        // type, takes it from "name".
        if (activityType == ActivityType.invite) {
            activityName = jsonObject.optString("inviteId");
        } else {
            activityName = jsonObject.optString("name");
        }
        // A timestamp stays 0 when its nested object or the "timestamp" key is missing. E.g.
        // {"startTime":{"timestamp":1000}} gives start 1000 and end 0; the unit is not interpreted
        // here.
        JSONObject startTimeJsonObject = jsonObject.optJSONObject("startTime");
        if (startTimeJsonObject != null) {
            startTimestamp = startTimeJsonObject.optLong("timestamp");
        }
        JSONObject endTimeJsonObject = jsonObject.optJSONObject("endTime");
        if (endTimeJsonObject != null) {
            endTimestamp = endTimeJsonObject.optLong("timestamp");
        }
    }

    public String getActivityName() {
        return activityName;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public ActivityType getActivityType() {
        return activityType;
    }

    @Override
    public String toString() {
        return "SimpleselectSDKInviteShareActivityBean{" +
                "activityType=" + activityType +
                ", activtyName='" + activityName + '\'' +
                ", startTimestamp=" + startTimestamp +
                ", endTimestamp=" + endTimestamp +
                '}';
    }
}
