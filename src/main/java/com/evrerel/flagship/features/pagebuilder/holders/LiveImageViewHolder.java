/*
 * Shows only the first entry of a feature as a homepage story view inside a text-only container.
 * bind first hides the label, headline, pager, tabs, full-results layout and timer views and
 * cancels any running countdown, so a reused holder starts from a blank card. It then hides the
 * whole card unless the feature's first entry is a FeatureItem. Otherwise it builds a fresh story
 * view for that entry, and a tap on the card opens the entry's link through the environment. bind
 * stores the item that handleOnClick reads later, and unbind stops the adapter's image timers and
 * the countdown.
 */
package com.evrerel.flagship.features.pagebuilder.holders;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.evrerel.flagship.features.pagebuilder.CellLabelView;
import com.evrerel.flagship.features.pagebuilder.HomepageStoryView;
import com.evrerel.flagship.features.pagebuilder.ModelHelper;
import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;
import com.evrerel.flagship.features.sections.model.Alignment;
import com.evrerel.flagship.features.sections.model.BaseFeatureItem;
import com.evrerel.flagship.features.sections.model.Feature;
import com.evrerel.flagship.features.sections.model.FeatureItem;
import com.evrerel.flagship.features.sections.model.HomepageStory;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.Link;
import com.evrerel.flagship.features.sections.model.LiveImageFeatureItem;
import com.evrerel.view.SlidingTabLayout;
import com.evrerel.view.SwipeDisabledViewPager;
import com.lorvalor.android.androidlive.countdowntimer.view.CountDownTimerTextView;
import com.lorvalor.android.sections.R;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;

import java.util.List;

/**
 * The two adapter interfaces declare no methods, so implementing them adds nothing this holder
 * must provide.
 */
public class LiveImageViewHolder extends SectionLayoutView.VH implements LiveImagesPagerAdapter.NetworkListener,
		SwipeDisabledViewPager.PagerOnClickListener, LiveImagesPagerAdapter.ScreenshotImageDownloadListeners {

	public final String TAG = LiveImageViewHolder.class.getSimpleName();
	/**
	 * unbind cancels the adapter's image timers before dropping it, so the cancel runs at most
	 * once for each assignment.
	 */
	public LiveImagesPagerAdapter adapter;
	/**
	 * Null-checked before each cancel, both at the start of bind and in unbind.
	 */
	public CountDownTimerTextView countDownTimerTextView;
	/**
	 * Set only when the first entry is a LiveImageFeatureItem; for other FeatureItems it keeps the
	 * value from the previous bind.
	 */
	public String linkText;
	/**
	 * isNightMode and textColor are recomputed from the environment on every bind.
	 */
	public boolean isNightMode;
	public int textColor;
	/**
	 * The last bound item; handleOnClick casts it to Feature and reads its first entry when the
	 * card is tapped.
	 */
	public Item item;

	public LiveImageViewHolder(View itemView) {
		super(itemView);
		Log.d(TAG, "LiveImageViewHolder");
	}

	@Override
	public void bind(final Item item, int position) {
        Log.d(TAG, "bind");
		addRippleEffectToViews(itemView.findViewById(R.id.layout_full_results));
		itemView.findViewById(R.id.tv_label).setVisibility(View.GONE);
		itemView.findViewById(R.id.tv_headline).setVisibility(View.GONE);

		ViewPager viewPager = itemView.findViewById(R.id.pager_live_election_maps);
		// Detaching the adapter keeps the hidden pager from holding pages from an earlier binding.
		viewPager.setAdapter(null);
		viewPager.setVisibility(View.GONE);

		SlidingTabLayout tabs = itemView.findViewById(R.id.sliding_tabs);
		tabs.setViewPager(null);
		tabs.setVisibility(View.GONE);

		itemView.findViewById(R.id.layout_full_results).setVisibility(View.GONE);

		itemView.findViewById(R.id.tv_common).setVisibility(View.GONE);
		itemView.findViewById(R.id.tv_count_down_timer).setVisibility(View.GONE);
		itemView.findViewById(R.id.container_text_only).setVisibility(View.GONE);

		if (countDownTimerTextView != null) {
			// Stops a countdown left running by the previous binding before the holder is reused.
			countDownTimerTextView.cancelTimer();
		}

		this.item = item;
		// The item must be a Feature; any other Item type fails this cast.
		List<BaseFeatureItem> itemList = ((Feature) item).getItems();
		// An empty list, or a first element that is a BaseFeatureItem but not a FeatureItem, hides
		// the whole card and skips all later setup.
		if (itemList.isEmpty() || ((itemList.get(0) instanceof FeatureItem) == false)) {
			itemView.setVisibility(View.GONE);
			return;
		}
		itemView.setVisibility(View.VISIBLE);
		CellLabelView label = itemView.findViewById(R.id.tv_label);
		if(this.item.getLabel() == null) {
			label.setVisibility(View.GONE);
		} else {
			label.setVisibility(View.VISIBLE);
			label.setLabel(this.item.getLabel(), ModelHelper.getItemAlignment(this.item),
					((SectionLayoutView.DefaultEnvironment)environment).isNightModeEnabled());
		}
		// The listener is set again on each bind, but handleOnClick reads this.item at tap time,
		// so it always uses the latest bound item.
		this.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleOnClick();
			}
		});

		isNightMode = ((SectionLayoutView.DefaultEnvironment)environment).isNightModeEnabled();
		// Picks the night or day article text colour resource and then resolves it to a colour
		// value.
		int color = isNightMode ? R.color.articles_text_color_night_mode :
				R.color.articles_text_color;
		textColor = ContextCompat.getColor(itemView.getContext(), color);

		// Only the first item in the list is shown
		FeatureItem featureItem = (FeatureItem) itemList.get(0);

		if (featureItem instanceof LiveImageFeatureItem) {
			LiveImageFeatureItem imageItem = (LiveImageFeatureItem) featureItem;
			imageItem.getScreenShotInfo();
			linkText = imageItem.getLinkText();
		}

		Log.d(TAG, "displayFallbackView");
		// Without an environment the story view gets a null image loader.
		AnimatedImageLoader imageLoader = environment == null ? null
				: ((SectionLayoutView.DefaultEnvironment) environment).getImageLoader();

		// A new story view is built on each bind with the application context and the story cell
		// style.
		HomepageStoryView storyTextView = new HomepageStoryView(itemView.getContext().getApplicationContext
				(), null, R.style.Cell_HomepageStory);

		storyTextView.setNightMode(((SectionLayoutView.DefaultEnvironment)environment).isNightModeEnabled());
		// Wraps the first entry in a left-aligned story model that the story view can render.
		HomepageStory story = new HomepageStory(Alignment.LEFT, "homepage/story");
		story.setItem(featureItem);
		storyTextView.setFeatureItem(story, imageLoader, getItemId());

		RelativeLayout containerTextOnly = itemView.findViewById(R.id.container_text_only);
		containerTextOnly.setVisibility(View.VISIBLE);
		// Clearing the container before adding keeps exactly one story view in it across rebinds.
		containerTextOnly.removeAllViews();
		containerTextOnly.addView(storyTextView);

	}

	/**
	 * Expects this.item to be a Feature whose first entry is a FeatureItem, which holds whenever
	 * bind got past its emptiness check.
	 */
	public final void handleOnClick() {
		List<BaseFeatureItem> baseFeatureItemList = ((Feature) this.item).getItems();
		FeatureItem featureItem = (FeatureItem) baseFeatureItemList.get(0);
		Link link = featureItem.getLink();
		String readMoreUrl = link == null ? null : link.getUrl();
		// A missing link or an empty URL does nothing, and a URL is also ignored when no
		// environment is set.
		if (!TextUtils.isEmpty(readMoreUrl)) {
            if(environment != null) {
                ((SectionLayoutView.DefaultEnvironment) environment).onWebClicked(readMoreUrl);
            }
			return;
		}
	}

	@Override
	public void unbind() {
		Log.d(TAG, "unbind");
		if (adapter != null) {
			Log.d(TAG, "free adapter");
			adapter.cancelBackgroundTimerForImages();
			adapter = null;
		}

		if (countDownTimerTextView != null) {
			countDownTimerTextView.cancelTimer();
		}
	}
}
