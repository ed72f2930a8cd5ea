package com.evrerel.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {

    private final AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);

    @Test
    public void appBarShowsSectionNamesAsTabs() {
        AppBarLayoutWithTabs appBar = new AppBarLayoutWithTabs(activity);
        appBar.addView(new Toolbar(activity));
        appBar.addView(new MainTabLayout(activity));
        appBar.onFinishInflate();

        appBar.setTabs(Arrays.asList("Top Stories", "Politics", "Sports"));
        appBar.setTabs(Arrays.asList("Top Stories", "World"));

        assertEquals(2, appBar.getTabCount());
        assertEquals("Top Stories", appBar.getTabAt(0).getText());
        assertEquals("World", appBar.getTabAt(1).getText());
    }

    @Test
    public void textFlowsAroundTheBox() {
        FlowableTextView view = new FlowableTextView(activity);
        view.setText("Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor "
                + "incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam, quis nostrud.");
        int widthSpec = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        int plainHeight = view.getMeasuredHeight();

        view.setFlowObstruction(200, 1000, -1);
        view.measure(widthSpec, heightSpec);
        int besideHeight = view.getMeasuredHeight();

        view.setFlowObstruction(200, 1, 1);
        view.measure(widthSpec, heightSpec);

        assertTrue(besideHeight > plainHeight);
        assertTrue(view.getMeasuredHeight() < besideHeight);
    }
}
