package com.evrerel.flagship.features.sections;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.fragment.app.Fragment;

import com.evrerel.flagship.features.sections.model.Tracking;

import rx.Observable;

/**
 * A page of the sections pager or a single section: a native front or a web section.
 */
public abstract class BaseSectionFragment extends Fragment {

    /**
     * The host's page managers, or null when the host supplies none.
     */
    public Observable<? extends PageManager> getPageManagerObs() {
        return getActivity() instanceof PageManagerProvider ? ((PageManagerProvider) getActivity()).getPageManager() : null;
    }

    public boolean isConnectedOrConnecting() {
        Context context = getContext();
        ConnectivityManager manager = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    public String getAdKey() {
        return null;
    }

    public String getSectionName() {
        return null;
    }

    public Tracking getTracking() {
        return null;
    }

    public void scrollToTop() {
    }
}
