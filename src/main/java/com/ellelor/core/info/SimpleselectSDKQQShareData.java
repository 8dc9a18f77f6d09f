/*
 * Extends the base share data with a target URL and an image list.
 */
package com.ellelor.core.info;

import com.IPublic;

import java.util.List;

public class SimpleselectSDKQQShareData extends SimpleselectSDKBaseShareData implements IPublic {

    private final String targetUrl;
    /**
     * These fields shadow the protected base fields of the same names. The constructor passes the
     * same values to super and also assigns them here, so both copies match and the inherited
     * getters return them.
     */
    private final MediaType mediaType;
    private final ShareScene shareScene;
    private final List<String> imageList;

    public SimpleselectSDKQQShareData(SimpleselectSDKInviteShareActivityBean.ActivityType activityType, String title, String description, String targetUrl, MediaType mediaType, ShareScene shareScene, List<String> imageList) {
        super(activityType, title, description, mediaType, shareScene);
        this.targetUrl = targetUrl;
        this.mediaType = mediaType;
        this.shareScene = shareScene;
        this.imageList = imageList;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public List<String> getImageList() {
        return imageList;
    }

    @Override
    public String toString() {
        // Unlike the base toString, this output leaves out activityType.
        return "SimpleselectSDKQQShareData{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", targetUrl='" + targetUrl + '\'' +
                ", mediaType=" + mediaType +
                ", shareScene=" + shareScene +
                ", imageList=" + imageList +
                '}';
    }
}
