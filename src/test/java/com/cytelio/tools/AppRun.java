package com.cytelio.tools;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (see README): the stand-in server, then the app from its manifest. Steps, one per argument:
 * "tap:TEXT" taps the view showing TEXT (a text field also by its hint, which focuses it), "type:TEXT" types TEXT into
 * the focused text field, "enter" presses the keyboard's action key on it, "back" presses back, "wait:MS" runs the
 * app MS milliseconds longer.
 * After the start and after each step it prints the texts on screen and saves target/screens/step-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowSystemSearchManager.class)
public class AppRun {
    private static StubServerProcess server;

    /** Before the Application is created, so that its remote configs load from the server too. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServerProcess();
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    @Test
    public void start() throws Exception {
        {
            AppDriver app = new AppDriver();
            app.firstStart();
            app.settle(8000, () -> false);
            show(app, 0, "start");
            int n = 1;
            for (String step : System.getProperty("app.steps", "").split("\n")) {
                if (step.isEmpty()) continue;
                if (step.startsWith("tap:")) {
                    app.tap(step.substring(4));
                    app.settle(3000, () -> false);
                } else if (step.startsWith("type:")) {
                    app.type(step.substring(5));
                } else if (step.equals("enter")) {
                    app.enter();
                    app.settle(3000, () -> false);
                } else if (step.equals("back")) {
                    app.back();
                } else if (step.startsWith("wait:")) {
                    app.settle(Long.parseLong(step.substring(5)), () -> false);
                } else {
                    throw new IllegalArgumentException("unknown step " + step);
                }
                show(app, n++, step);
            }
            app.close();
        }
    }

    private static void show(AppDriver app, int n, String step) throws Exception {
        System.out.println("== " + n + " " + step + ": " + app.current().getClass().getSimpleName()
                + " -> " + app.savePng("step-" + n + ".png"));
        for (String text : app.texts()) {
            System.out.println("   " + text);
        }
    }
}
