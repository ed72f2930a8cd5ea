/*
 * Counts the distinct locked stories on the default meter that a reader has opened, and locks
 * further ones once that count reaches the configured total. Per-story read counts live in one
 * UserDefaults dictionary shared by every instance. An optional reset period clears it after
 * enough time has passed since a stored start time, but that check runs only when the manager is
 * constructed. read records views and notifies listeners when a new story joins the dictionary,
 * isLocked and isPaywallUnlocked query the same dictionary, and BannerFragment subscribes to show
 * the remaining count.
 */
package com.altero.pugpigbolt.net.paywall;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.altero.pugpig.util.Dictionary;
import com.altero.pugpig.util.UserDefaults;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.databinding.FragmentMeteredPaywallBannerBinding;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.domain.Story;
import com.altero.pugpigbolt.ui.fragment.PaywallFragment;
import com.altero.pugpigbolt.ui.util.AnimatorListener;
import com.altero.pugpigbolt.util.StringUtils;
import com.altero.pugpigbolt.util.TimeUtils;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.TemporalAmount;
import java.util.ArrayList;

public class MeteredPaywallManager implements PaywallManager
{
    /**
     * Called with the remaining and total views after read adds a new story to the dictionary.
     */
    private interface OnUnlockedCountChangedListener
    {
        void onChange(int remaining, int total);
    }

    private static final String UserDefaultsMeterUnlockedPageViewsKey = "com.altero.bolt.meteredpaywallmanager.unlockedpageviews";
    private static final String UserDefaultsMeterStartDateTime = "com.altero.bolt.meteredpaywallmanager.startday";
    /**
     * Static, so every manager instance reads and writes the same stored dictionary and start
     * time.
     */
    private static final UserDefaults userDefaults = new UserDefaults();

    private final BoltConfig.Paywall.MeteredPaywallParameters parameters;

    public MeteredPaywallManager(BoltConfig.Paywall paywall)
    {
        // The cast requires the paywall config to carry metered parameters; any other parameter
        // type throws ClassCastException here.
        this.parameters = (BoltConfig.Paywall.MeteredPaywallParameters) paywall.parameters;

        if (!TextUtils.isEmpty(this.parameters.meter().resetPeriod))
        {
            // A stored start of zero or less skips the reset check, so a reset can only follow a
            // start time written by read.
            long startDateTimestamp = userDefaults.longForKey(UserDefaultsMeterStartDateTime);

            if (startDateTimestamp > 0) {
                // Make previous time into an instant
                Instant startDate = Instant.ofEpochSecond(startDateTimestamp);
                // How long to wait before resetting?
                TemporalAmount amount = TimeUtils.temporalAmountFromString(parameters.meter().resetPeriod);
                // The reset is decided only here; an instance that outlives the period keeps
                // counting until a new manager is built.
                boolean needsReset = TimeUtils.hasElapsedAmountSinceInstant(amount, startDate);
                if (needsReset) {
                    clearUnlockedPages();
                }
            }
        }
    }

    private static Dictionary unlockedPages()
    {
        // Maps story ID to its read count; a missing dictionary is treated as empty, so the meter
        // starts with nothing used.
        Dictionary pages = userDefaults.stringKeyValueDictionaryForKey(UserDefaultsMeterUnlockedPageViewsKey);

        if (pages == null)
        {
            pages = new Dictionary();
        }

        return pages;
    }

    @Override
    public synchronized void read(Story story)
    {
        if (!story.isLocked()) {
            return;
        }

        // If this is using a different meter, refer upwards
        if (!story.meter().equals("default"))
        {
            return;
        }

        String storyId = story.getId();
        Dictionary pages = unlockedPages();
        String recordedRead = (String) pages.objectForKey(storyId);
        // The dictionary size is the number of distinct stories unlocked, which is what the meter
        // limits; re-reading a story doesn't raise it.
        int prevCount = pages.count();

        //If a page isn't there and we have too many pages read, let it go to default handling
        // = we just hit the wall.
        if (recordedRead == null && prevCount >= parameters.meter().totalMeter)
        {
            // Leaving the story unrecorded keeps the size at the limit, e.g. with totalMeter 3 and
            // three stories stored a fourth returns here, while a re-read of one of the three
            // still passes.
            return;
        }

        //Looks like we actually unlocked something
        //If we have a resetInterval, we need to start measuring time
        if (!TextUtils.isEmpty(parameters.meter().resetPeriod)) {
            // An empty dictionary means a new cycle (first use or after clearUnlockedPages), so
            // the start time is written before the first story is added.
            if (prevCount == 0) {
                //We are starting the cycle again: store the current time
                long currentSeconds = LocalDateTime.now().atZone(ZoneId.systemDefault()).toEpochSecond();
                userDefaults.setLong(currentSeconds, UserDefaultsMeterStartDateTime);
                userDefaults.synchronize();
            }
        }

        // First read of a story stores 1 and each repeat adds one; locking only looks at whether
        // the key exists, not at this count.
        int numReads = (recordedRead != null)? Integer.parseInt(recordedRead) : 0;
        numReads++;
        pages.setObject(numReads, storyId);

        // The whole dictionary is written back and synchronized on every counted read.
        userDefaults.setObject(pages, UserDefaultsMeterUnlockedPageViewsKey);
        userDefaults.synchronize();

        // Fires only when the size grew, e.g. totalMeter 5 with two stories stored and a new third
        // story gives onChange(2, 5).
        if (prevCount != pages.count())
        {
            for(OnUnlockedCountChangedListener listener: onUnlockedCountChangedListeners) {
                listener.onChange(parameters.meter().totalMeter - pages.count(), parameters.meter().totalMeter);
            }
        }
    }

    @Override
    public synchronized boolean isLocked(Story story)
    {
        if (!story.isLocked()) {
            return false;
        }

        // If this is using a different meter, refer upwards
        if (!story.meter().equals("default"))
        {
            // Stories on other meters always report locked; this manager never unlocks them.
            return true;
        }

        Dictionary pages = unlockedPages();
        // Locked only when the story isn't recorded yet and the meter is full; a recorded story
        // stays readable until the dictionary is cleared.
        return (pages.objectForKey(story.getId()) == null && (pages.count() >= parameters.meter().totalMeter));
    }

    @Override
    public boolean isPaywallUnlocked(Story story)
    {
        if (!story.isLocked()) {
            return false;
        }

        // If this is using a different meter, refer upwards
        if (!story.meter().equals("default"))
        {
            return false;
        }

        // True only for a locked default-meter story already recorded by read, which separates a
        // meter-unlocked story from a free one.
        return unlockedPages().objectForKey(story.getId()) != null;
    }

    @Override
    public Fragment getFragment(Story story)
    {
        return new PaywallFragment(story);
    }

    @Override
    public Fragment getBannerFragment(Story story){
        return BannerFragment.create(story);
    }

    // Allow the fragment to get notified when the count changes
    // so the display can update
    private final ArrayList<OnUnlockedCountChangedListener> onUnlockedCountChangedListeners = new ArrayList<>();

    /**
     * Banner showing the remaining metered views with a call to action; the story travels in the
     * arguments as a string and is rebuilt in onCreateView.
     */
    public static class BannerFragment extends Fragment {
        private static final String STORY = "com.altero.pugpigbolt.net.paywall.MeteredPaywallManager.BannerFragment.STORY";

        Story story;

        public static Fragment create(Story story)
        {
            final BannerFragment fragment = new BannerFragment();
            final Bundle args = new Bundle();
            // The story's toString output is passed back to the Story constructor in onCreateView.
            args.putString(STORY, story.toString());
            fragment.setArguments(args);
            return fragment;
        }

        private FragmentMeteredPaywallBannerBinding binding;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_metered_paywall_banner, container, false);
            binding.setTheme(App.getTheme());

            // Requires the app's paywall manager to be this class; the listener added here is
            // removed in onDestroyView so the list drops this view's binding.
            MeteredPaywallManager pm = (MeteredPaywallManager) App.getPaywallManager();
            ((MeteredPaywallManager) App.getPaywallManager()).onUnlockedCountChangedListeners.add(updateMessage);
            updateDescription(pm.getRemainingViews(), pm.getTotalMeter());

            binding.getRoot().setOnClickListener(this::onCTATapped);
            binding.cta.setText(StringUtils.getNamedLocalisableString(paywallKey("banner_cta")));
            binding.cta.setOnClickListener(this::onCTATapped);

            final String jsonStory;
            if (getArguments() != null)
            {
                jsonStory = getArguments().getString(STORY);
            }
            else
            {
                jsonStory = null;
            }
            if (!TextUtils.isEmpty(jsonStory))
            {
                story = new Story(jsonStory);
            }

            // A display time above 0.01 seconds fades the banner's container out, e.g. 3.5 gives a
            // 3500 ms delay then a 500 ms fade, and hides it at the end; otherwise the banner
            // stays.
            if (container != null && pm.getDisplayTime() > 0.01)
            {
                container.animate()
                        .setStartDelay((long)(pm.getDisplayTime() * 1000))
                        .setDuration(500)
                        .alpha(0.0f)
                        .setListener(new AnimatorListener()
                        {
                            @Override
                            public void onAnimationFinish()
                            {
                                container.setVisibility(View.GONE);
                            }
                        });
            }

            return binding.getRoot();
        }

        @Override
        public void onResume()
        {
            super.onResume();
            binding.getRoot().setClickable(true);
            binding.cta.setClickable(true);
            App.getAnalytics().trackMeteredDisplayShown(story, ((MeteredPaywallManager) App.getPaywallManager()).getRemainingViews());
        }

        /**
         * Kept in a field so onDestroyView removes the same instance; a new method reference would
         * not match the registered one.
         */
        final OnUnlockedCountChangedListener updateMessage = this::updateDescription;

        private void updateDescription(int remaining, int total) {
            // The quantity string gets remaining and total as its format arguments.
            binding.description.setText(StringUtils.getLocalisableQuantityString(paywallKey("banner_status"), new Object[]{remaining, total}));
        }

        private void onCTATapped(View view)
        {
            // An empty action URL skips the deep link, but the tap is still tracked.
            final String actionUrl = StringUtils.getNamedLocalisableString(paywallKey("banner_cta_action_url"));
            if (!TextUtils.isEmpty(actionUrl)) {
                final Uri uri = Uri.parse(actionUrl);
                App.handleDeepLink(getContext(), uri);
            }

            App.getAnalytics().trackMeterDisplayTapped(story);
        }

        @Override
        public void onDestroyView()
        {
            super.onDestroyView();
            ((MeteredPaywallManager) App.getPaywallManager()).onUnlockedCountChangedListeners.remove(updateMessage);
        }

        private String paywallKey(String key)
        {
            final String paywallOverride = App.getAuth().paywallOverride();

            if (paywallOverride != null)
            {
                // For example, override x and key banner_cta give metered_paywall_x_banner_cta,
                // used only if that string exists; otherwise metered_paywall_banner_cta.
                final String overrideKey = "metered_paywall_" + paywallOverride + "_" + key;

                if (StringUtils.hasLocalisableString(overrideKey))
                {
                    return overrideKey;
                }
            }

            return "metered_paywall_" + key;
        }
    }

    protected int getRemainingViews()
    {
        Dictionary views = unlockedPages();
        // Clamped at zero in case the stored count exceeds totalMeter.
        return Math.max(0, parameters.meter().totalMeter - views.count());
    }

    protected int getTotalMeter()
    {
        return parameters.meter().totalMeter;
    }
    protected double getDisplayTime()
    {
        return parameters.meter().displayTime;
    }

    public void clearUnlockedPages()
    {
        // An empty dictionary makes the next counted read start a new cycle and store a fresh
        // start time.
        userDefaults.setObject(new Dictionary(), UserDefaultsMeterUnlockedPageViewsKey);
        userDefaults.synchronize();
    }
 }
