package com.selrator.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cytelio.activities.BGArticlesActivity;
import com.cytelio.activities.BGMainActivity;
import com.cytelio.android.R;
import com.cytelio.tools.AppDriver;
import com.cytelio.tools.StubServerProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Read action of an alert, as the notification's ProxyReceiver forwards it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotificationActionsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private String storyUrl() {
        return app.getString(R.string.content_host) + "/news/local/2024/05/01/harbour-bridge-reopens/";
    }

    @Test
    public void readOpensTheMainScreenOnTheArticle() throws Exception {
        new ReadArticleReceiver().onReceive(app, new Intent().putExtra("url", storyUrl()).putExtra("type", "ARTICLE"));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(BGMainActivity.class.getName(), main.getComponent().getClassName());

        AppDriver driver = new AppDriver();
        try (StubServerProcess ignored = new StubServerProcess()) {
            driver.open(main);
            assertTrue(driver.settle(10000, () -> driver.current() instanceof BGArticlesActivity
                    && driver.texts().contains("By Ana Ruiz")));
        } finally {
            driver.close();
        }
    }
}
