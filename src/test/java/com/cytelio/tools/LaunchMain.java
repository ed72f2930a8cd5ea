package com.cytelio.tools;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app under Robolectric (its host here): Robolectric runs only inside a JUnit runner, so this hands
 * AppRun#start to JUnitCore in-process. Its arguments are the steps (see AppRun); start.sh passes them on.
 */
public final class LaunchMain {
    public static void main(String[] args) {
        System.setProperty("app.steps", String.join("\n", args));
        System.setProperty("java.vm.name", "Dalvik");
        Result result = new JUnitCore().run(Request.method(AppRun.class, "start"));
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
