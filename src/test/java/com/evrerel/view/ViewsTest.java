/*
 * Robolectric tests for two custom views. AppBarLayoutWithTabs is built in code from a Toolbar and
 * a MainTabLayout and is checked for replacing its tabs and for its hide and show slide.
 * FlowableTextView is checked for how its measured height changes when an obstruction is set. The
 * measure helper forces a full measure and layout at a fixed width of 360 and returns the height
 * that results.
 */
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
        // The children are added in code rather than inflated, so onFinishInflate has to be called
        // by hand before tabs are set.
        appBar.onFinishInflate();

        appBar.setTabs(Arrays.asList("Top Stories", "Politics", "Sports"));
        // The second list replaces the first instead of adding to it, so two tabs remain, not
        // five.
        appBar.setTabs(Arrays.asList("Top Stories", "World"));

        assertEquals(2, appBar.getTabCount());
        assertEquals("Top Stories", appBar.getTabAt(0).getText());
        assertEquals("World", appBar.getTabAt(1).getText());
    }

    /** Showing the tabs while they still slide away starts from the height the bar has reached. */
    @Test
    public void tabsShownMidSlideGoBackFromWhereTheyAre() throws Exception {
        AppBarLayoutWithTabs appBar = new AppBarLayoutWithTabs(activity);
        appBar.addView(new Toolbar(activity));
        appBar.addView(new MainTabLayout(activity));
        appBar.onFinishInflate();
        appBar.setTabs(Arrays.asList("Top Stories", "World"));
        int full = measure(appBar);

        appBar.hideTabLayout();
        measure(appBar);
        // The 40 ms wait, with a measure before and after it, lets the hide slide advance part way
        // before the height is read.
        Thread.sleep(40);
        int reached = measure(appBar);
        appBar.showTabLayout();

        assertTrue(reached < full);
        // The tolerance is a quarter of the tab layout's height. A show that restarted from zero
        // or jumped to the full height would land outside it.
        assertEquals(reached, measure(appBar), appBar.tabLayout.getMeasuredHeight() / 4.0);
    }

    private static int measure(View view) {
        // forceLayout stops measure from reusing an earlier result, so each call reflects the
        // bar's current state.
        view.forceLayout();
        view.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view.getHeight();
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

        // The test expects an obstruction 200 wide, set with these arguments, to narrow the lines
        // so the text needs more of them.
        view.setFlowObstruction(200, 1000, -1);
        view.measure(widthSpec, heightSpec);
        int besideHeight = view.getMeasuredHeight();

        // The test expects these arguments to obstruct fewer lines, giving a height between the
        // plain one and the one beside the obstruction.
        view.setFlowObstruction(200, 1, 1);
        view.measure(widthSpec, heightSpec);

        assertTrue(besideHeight > plainHeight);
        assertTrue(view.getMeasuredHeight() < besideHeight);
    }
}
