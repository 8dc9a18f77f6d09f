/*
 * Gives the EventBus Android components a logger tagged "EventBus" and the default Android
 * main-thread support, through the superclass constructor.
 */
package com.ellelor.eventbus.android;

import org.greenrobot.eventbus.android.AndroidComponents;
import org.greenrobot.eventbus.android.AndroidLogger;
import org.greenrobot.eventbus.android.DefaultAndroidMainThreadSupport;

public class AndroidComponentsImpl extends AndroidComponents {

    public AndroidComponentsImpl() {
        super(new AndroidLogger("EventBus"), new DefaultAndroidMainThreadSupport());
    }
}
