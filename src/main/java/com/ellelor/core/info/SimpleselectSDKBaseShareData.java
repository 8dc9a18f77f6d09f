/*
 * Holds the fields shared by every share request: an activity type from
 * SimpleselectSDKInviteShareActivityBean, a title, a description, a media type and a scene. The
 * constructor sets each field once, and there are no setters. The fields are protected so that
 * subclasses such as SimpleselectSDKQQShareData can read them. Each nested enum pairs its
 * constants with a lowercase key from getName, but toString prints the enum constant names
 * instead.
 */
package com.ellelor.core.info;

import com.IPublic;

public class SimpleselectSDKBaseShareData implements IPublic {

    public enum MediaType {
        MiniProgram("miniProgram"),
        Image("image");

        private final String name;
        MediaType(String name) {
            this.name = name;
        }

        /**
         * Returns the lowercase key, e.g. MediaType.MiniProgram gives "miniProgram", while name()
         * and toString give "MiniProgram".
         */
        public String getName() {
            return name;
        }
    }

    public enum ShareScene {
        Session("session"),
        QZone("qzone"),
        Timeline("timeline");

        private final String name;
        ShareScene(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    protected SimpleselectSDKInviteShareActivityBean.ActivityType activityType;
    protected String title;
    protected String description;
    protected MediaType mediaType;
    protected ShareScene shareScene;

    /**
     * Stores each argument as given with no null checks, so a null field prints as "null" in
     * toString.
     */
    public SimpleselectSDKBaseShareData(SimpleselectSDKInviteShareActivityBean.ActivityType activityType, String title, String description, MediaType mediaType, ShareScene shareScene) {
        this.activityType = activityType;
        this.title = title;
        this.description = description;
        this.mediaType = mediaType;
        this.shareScene = shareScene;
    }

    public SimpleselectSDKInviteShareActivityBean.ActivityType getActivityType() {
        return activityType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public ShareScene getShareScene() {
        return shareScene;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    @Override
    public String toString() {
        return "SimpleselectSDKBaseShareData{" +
                "activityType=" + activityType +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", mediaType=" + mediaType +
                ", shareScene=" + shareScene +
                '}';
    }
}
