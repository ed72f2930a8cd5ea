/*
 * Builds a sections pager in onCreateView. On start it takes the first section list from the
 * host's page managers, fills the pager with it and publishes the names. A page change listener
 * turns pager events into three streams: the section names, the selected section's name and the
 * scroll progress between sections. It also forwards selection and idle events to the
 * OnSectionChangedListener. The subscription lasts as long as the view: onDestroyView ends it and
 * drops the pager, so the next onStart subscribes again.
 */
package com.evrerel.flagship.features.sections;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evrerel.flagship.features.sections.model.Section;
import com.lorvalor.android.sections.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * The "Latest" screen: the top sections in a pager, each page a section front.
 */
public class SectionFrontsFragment extends Fragment implements SectionsFragment {

    private SectionsPagerView pager;
    private ViewPager.OnPageChangeListener pageListener;
    private OnSectionChangedListener onSectionChangedListener;
    private Object sectionsScrollOnTrackEventListener;
    /**
     * Non-null from the first onStart until onDestroyView, so later starts of the same view don't
     * fetch the sections again.
     */
    private Subscription sectionsSubscription;
    /**
     * A BehaviorSubject, so a late subscriber gets the latest name list at once; a failed fetch
     * publishes an empty list.
     */
    private final BehaviorSubject<Collection<String>> sectionNames = BehaviorSubject.create();
    /**
     * Holds the selected section's name, or null when the list is empty; late subscribers get the
     * latest value.
     */
    private final BehaviorSubject<String> activeSection = BehaviorSubject.create();
    /**
     * A PublishSubject: subscribers see only the events sent while they are subscribed, with no
     * replay.
     */
    private final PublishSubject<SectionTransitEvent> transitProgress = PublishSubject.create();

    public SectionsPagerView getPager() {
        return pager;
    }

    public void setOnSectionChangedListener(OnSectionChangedListener listener) {
        onSectionChangedListener = listener;
    }

    public void setSectionsScrollOnTrackEventListener(Object listener) {
        sectionsScrollOnTrackEventListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pager = new SectionsPagerView(inflater.getContext());
        pager.setId(R.id.sections_pager);
        // Kept in pageListener so the section callback can call onPageSelected itself for the
        // first page.
        pager.addOnPageChangeListener(pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // pager.getSections() is the list passed to setSections, so position indexes it
                // directly.
                Section section = pager.getSections().get(position);
                activeSection.onNext(section.name);
                if (onSectionChangedListener != null) {
                    onSectionChangedListener.onPageChanged(position);
                    // The host tracks its third argument as the section's title, as a tab tracks the section's name.
                    onSectionChangedListener.onTitleChanged(pager, section.bundleName, section.name, section.name, null);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset runs from 0 toward 1 as the next page slides in; halfway from
                // page 2 to page 3 emits page 2's name with 0.5.
                transitProgress.onNext(new SectionTransitEvent(pager.getSections().get(position).name, positionOffset));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Reported only once scrolling settles, with the page that is current then.
                if (state == ViewPager.SCROLL_STATE_IDLE && onSectionChangedListener != null) {
                    onSectionChangedListener.onPageScrollFinished(pager.getCurrentItem());
                }
            }
        });
        return pager;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without host page managers the pager stays empty and no names or active section are
        // published.
        if (sectionsSubscription != null || !(getActivity() instanceof PageManagerProvider)) {
            return;
        }
        // take(1) uses only the first section list, so later emissions of getPages don't rebuild
        // the pager. Results are handled on the main thread because they touch views.
        sectionsSubscription = ((PageManagerProvider) getActivity()).getPageManager()
                .flatMap(new Func1<PageManager, Observable<List<Section>>>() {
                    @Override
                    public Observable<List<Section>> call(PageManager pageManager) {
                        return pageManager.getPages();
                    }
                })
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Section>>() {
                    @Override
                    public void call(List<Section> sections) {
                        // Guards against a list that arrives after the pager has been dropped with
                        // its view.
                        if (pager == null) {
                            return;
                        }
                        // The child fragment manager ties the page fragments to this fragment.
                        pager.setSections(getChildFragmentManager(), sections);
                        List<String> names = new ArrayList<>();
                        for (Section section : sections) {
                            names.add(section.name);
                        }
                        sectionNames.onNext(names);
                        // The pager reports no selection of its first page: it is selected here, as a swipe selects the others.
                        if (sections.isEmpty()) {
                            activeSection.onNext(null);
                        } else {
                            pageListener.onPageSelected(pager.getCurrentItem());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed fetch leaves the pager empty and reports no sections;
                        // activeSection gets no value.
                        sectionNames.onNext(new ArrayList<String>());
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (sectionsSubscription != null) {
            sectionsSubscription.unsubscribe();
            // Cleared so the next onStart, after the view is recreated, fetches the sections
            // again.
            sectionsSubscription = null;
        }
        // The pager goes with its view; the section callback checks it for null.
        pager = null;
    }

    @Override
    public Observable<Collection<String>> getSections() {
        // asObservable hides the subject, so callers can subscribe but not emit.
        return sectionNames.asObservable();
    }

    @Override
    public Observable<String> getActiveSection() {
        return activeSection.asObservable();
    }

    @Override
    public Observable<SectionTransitEvent> getSectionTransitProgress() {
        return transitProgress.asObservable();
    }
}
