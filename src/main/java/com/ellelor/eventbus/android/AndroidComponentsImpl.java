package com.ellelor.eventbus.android;

public class AndroidComponentsImpl extends AndroidComponents {

    public AndroidComponentsImpl() {
        // Logs under the "EventBus" tag and uses the default main-thread support.
        super(new AndroidLogger("EventBus"), new DefaultAndroidMainThreadSupport());
    }
}
