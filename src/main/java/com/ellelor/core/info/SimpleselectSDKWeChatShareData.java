/*
 * Share data for a WeChat friend share. The base class keeps the title, description, media type
 * and share scene, and this class adds the target link and the image list, both fixed at
 * construction.
 */
package com.ellelor.core.info;

import com.IPublic;

import java.util.List;

/**
 * 微信好友分享数据：与 SimpleselectSDKQQShareData 相同，附带跳转链接和图片列表
 */
public class SimpleselectSDKWeChatShareData extends SimpleselectSDKBaseShareData implements IPublic {

    private final String targetUrl;
    private final List<String> imageList;

    public SimpleselectSDKWeChatShareData(SimpleselectSDKInviteShareActivityBean.ActivityType activityType, String title, String description, String targetUrl, MediaType mediaType, ShareScene shareScene, List<String> imageList) {
        super(activityType, title, description, mediaType, shareScene);
        this.targetUrl = targetUrl;
        // The list is kept as given, not copied, so later changes by the caller show through
        // getImageList.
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
        // activityType is left out of this text.
        return "SimpleselectSDKWeChatShareData{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", targetUrl='" + targetUrl + '\'' +
                ", mediaType=" + mediaType +
                ", shareScene=" + shareScene +
                ", imageList=" + imageList +
                '}';
    }
}
