/*
 * Reads an IP lookup result from a JSONObject into seven final string fields, exposed through
 * getters and toString.
 */
package com.ellelor.core.info;

import com.IPublic;

import org.json.JSONObject;

public class SimpleselectSDKIPv4Info implements IPublic {

    private final String ip;
    private final String country;
    private final String countryCode;
    private final String countryChinese;
    private final String region;
    private final String city;
    private final String isp;

    /**
     * Each key is read with optString, so a missing key yields an empty string rather than null or
     * an exception. A numeric value becomes its text, e.g. "ip": 5 gives "5". A null jsonObject
     * throws NullPointerException on the first read.
     */
    public SimpleselectSDKIPv4Info(JSONObject jsonObject) {
        ip = jsonObject.optString("ip");
        country = jsonObject.optString("country");
        countryCode = jsonObject.optString("countryCode");
        countryChinese = jsonObject.optString("countryChinese");
        region = jsonObject.optString("region");
        city = jsonObject.optString("city");
        isp = jsonObject.optString("isp");
    }

    public String getIp() {
        return ip;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryChinese() {
        return countryChinese;
    }

    public String getRegion() {
        return region;
    }

    public String getCity() {
        return city;
    }

    public String getIsp() {
        return isp;
    }

    @Override
    public String toString() {
        // Empty fields print as '' because every value is wrapped in quotes.
        return "SimpleselectSDKIPv4Info{" +
                "ip='" + ip + '\'' +
                ", country='" + country + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", countryChinese='" + countryChinese + '\'' +
                ", region='" + region + '\'' +
                ", city='" + city + '\'' +
                ", isp='" + isp + '\'' +
                '}';
    }
}
