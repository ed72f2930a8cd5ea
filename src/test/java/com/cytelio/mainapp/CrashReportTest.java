package com.cytelio.mainapp;

import com.cytelio.BGApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * BaseMainActivity.sendException hands a caught error to the controller's crash wrapper, which records it and
 * returns; without a started Firebase app, Crashlytics' getInstance would throw here.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    @Test
    public void caughtExceptionIsRecordedAsNonFatal() {
        BGApp app = (BGApp) RuntimeEnvironment.getApplication();
        app.getMainAppController().mainCrashWrapper.sendException(new IllegalStateException("test"));
    }
}
