package com.valderia.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void uiModuleReadsItsStringsFromTheAppResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Welbenia", context.getString(R.string.app_name));
    }
}
