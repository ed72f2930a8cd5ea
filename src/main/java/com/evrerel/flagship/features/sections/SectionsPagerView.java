/*
 * Keeps its own copy of the section list and builds a new FragmentStatePagerAdapter over it each
 * time setSections is called. Pages come from the host activity's section fragment factory, so the
 * pager's context must be a PageManagerProvider. getSectionTitle and getCurrentFragment both read
 * the page at the current item.
 */
package com.evrerel.flagship.features.sections;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evrerel.flagship.features.sections.model.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of the top sections, one section front (or web section) a page.
 */
public class SectionsPagerView extends ViewPager {

    /**
     * The adapter reads this list on each call; setSections replaces its contents before it sets
     * the new adapter.
     */
    private final List<Section> sections = new ArrayList<>();

    public SectionsPagerView(Context context) {
        super(context);
    }

    public SectionsPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSections(FragmentManager fragmentManager, List<Section> newSections) {
        sections.clear();
        sections.addAll(newSections);
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps off-screen pages at STARTED, so only the
        // shown front is resumed.
        setAdapter(new FragmentStatePagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                Section section = sections.get(position);
                // The host's factory, as its tabs use: a web section gets its web page, the others their front.
                return ((PageManagerProvider) getContext()).getSectionFragmentFactory().createFragment(position, section.bundleName, section.name);
            }

            @Override
            public int getCount() {
                return sections.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return sections.get(position).name;
            }
        });
    }

    public List<Section> getSections() {
        return sections;
    }

    public String getSectionTitle() {
        // Null when there are no sections; otherwise the current page's name.
        return sections.isEmpty() ? null : sections.get(getCurrentItem()).name;
    }

    public BaseSectionFragment getCurrentFragment() {
        // Null until setSections has set an adapter. The cast throws if the factory made a
        // fragment that isn't a BaseSectionFragment.
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) getAdapter();
        // instantiateItem hands back the fragment already made for this position.
        return adapter == null ? null : (BaseSectionFragment) adapter.instantiateItem(this, getCurrentItem());
    }
}
