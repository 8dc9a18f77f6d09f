/*
 * Holds the server's V2 notice as plain private fields that Gson fills by reflection, which is why
 * there are no setters and no constructor. A field missing from the JSON keeps its Java default:
 * null for the strings and the nested object, false for cancelable.
 */
package com.valderia.apkupdate.inner;

/**
 * The V2 update notice as the server sends it (read with Gson): what the dialog shows and how.
 * type "NORMAL" is a plain notice; displayMethod "WEBVIEW" shows webUrl, "IMGTEXT" shows content
 * and imageUrl.
 */
public class ApkUpdateInfoV2 {

    /**
     * Gson matches JSON keys to field names, not getters, so renaming this field or the others
     * changes which key is read.
     */
    private boolean cancelable;
    private String title;
    private String btnTitle;
    private String type;
    /**
     * A nested JSON object, and null when the notice has no updateInfo block.
     */
    private UpdateInfo updateInfo;
    private String displayModule;
    private String displayMethod;
    private String webUrl;
    private String content;
    private String imageUrl;

    public boolean getCancelable() {
        return cancelable;
    }

    public String getTitle() {
        return title;
    }

    public String getBtnTitle() {
        return btnTitle;
    }

    public String getType() {
        return type;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public String getDisplayModule() {
        return displayModule;
    }

    public String getDisplayMethod() {
        return displayMethod;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * How the update is carried out.
     */
    public static class UpdateInfo {

        private String method;

        public String getMethod() {
            return method;
        }
    }
}
