/*
 * Immutable pair of a permission name and its reason text; PermissionHelper turns the reason texts
 * into dialog title and content and drops duplicates.
 */
package com.valderia.core.func.permission;

/**
 * A runtime permission and the text that tells the user why it is needed.
 */
public class PermissionPurposeBean {
    private final String purposeText;
    private final String permission;

    public PermissionPurposeBean(String purposeText, String permission) {
        this.purposeText = purposeText;
        this.permission = permission;
    }

    public String getPurposeText() {
        return purposeText;
    }

    public String getPermission() {
        return permission;
    }
}
