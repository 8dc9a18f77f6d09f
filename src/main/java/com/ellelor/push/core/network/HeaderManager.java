package com.ellelor.push.core.network;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class HeaderManager {

    Map<String, String> headers;

    private HeaderManager(){
        headers = new HashMap<>();
        headers.put("Accept", "*/*");
    }

    public static HeaderManager getInstance() {
        return HeaderManager.Instance.instance;
    }

    public void putHeader(String key, String value){
        headers.put(key, value);
    }

    public void removeHeader(String key){
        if(key == null){
            return;
        }
        headers.remove(key);
    }

    public Map<String, String> getHeadersMap() {
        // Hands out the live map itself, not a copy, so any caller's edits reach every later
        // reader.
        return headers;
    }

    private static class Instance {
        static HeaderManager instance = new HeaderManager();
    }
}
