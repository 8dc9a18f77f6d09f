/*
 * Immutable record of one successful push registration. It is handed to onRegisterSucceed of the
 * default receivers, which pass it on to the game's receiver or log it through toString.
 */
package com.ellelor.push.core;

/**
 * The push platform whose registration succeeded: the provider's platform name and its register id.
 */
public class SimpleselectPushPlatform {
    private final String platformName;
    private final String regId;

    public SimpleselectPushPlatform(String platformName, String regId) {
        this.platformName = platformName;
        this.regId = regId;
    }

    public String getPlatformName() {
        return platformName;
    }

    public String getRegId() {
        return regId;
    }

    @Override
    public String toString() {
        return "SimpleselectPushPlatform{platformName=" + platformName + ", regId=" + regId + "}";
    }
}
