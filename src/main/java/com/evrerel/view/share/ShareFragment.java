/*
 * Keeps a set of share intents and a dialog theme in its arguments. showDialog lists them in a
 * dialog, labelling each as email or other by its MIME type, and passes the tapped intent to the
 * selection listener. onCreate forwards the saved state to a second listener. Both listeners live
 * only in fields, so they must be set on each instance before the events they hear.
 */
package com.evrerel.view.share;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.evrerel.view.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Headless fragment that offers the share intents (email or another app) in a dialog and hands
 * the chosen one to its listener.
 */
public class ShareFragment extends Fragment {
    public static final String SHARE_FRAGMENT_TAG = ShareFragment.class.getName();
    static final String KEY_INTENTS = "intents";
    static final String KEY_STYLE = "style";

    public IntentActivitySelection activitySelectedListener;
    public IntentActivityInstanceStateChange instanceStateChangeListener;

    public interface IntentActivitySelection {
        void onIntentActivitySelected(Intent intent);
    }

    public interface IntentActivityInstanceStateChange {
        void onInstanceStateChange(Bundle savedInstanceState);
    }

    /**
     * The style is passed as the dialog's theme resource, and the intents may contain nulls.
     */
    public static ShareFragment create(Intent[] intents, int style) {
        ShareFragment fragment = new ShareFragment();
        Bundle args = new Bundle();
        args.putParcelableArray(KEY_INTENTS, intents);
        args.putInt(KEY_STYLE, style);
        fragment.setArguments(args);
        return fragment;
    }

    public void setActivitySelectedListener(IntentActivitySelection listener) {
        activitySelectedListener = listener;
    }

    public void setInstanceStateChangeListener(IntentActivityInstanceStateChange listener) {
        instanceStateChangeListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedInstanceState is null on a first creation and holds the saved state when the
        // fragment is created again.
        if (instanceStateChangeListener != null) {
            instanceStateChangeListener.onInstanceStateChange(savedInstanceState);
        }
    }

    /**
     * Lists the intents that are set, email first, and hands the tapped one to the listener.
     */
    public void showDialog() {
        // Returns when the fragment is not attached, since the dialog needs the activity.
        if (getActivity() == null) {
            return;
        }
        Parcelable[] all = requireArguments().getParcelableArray(KEY_INTENTS);
        final List<Intent> intents = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        // Null intents are skipped, so the lists of intents and labels stay the same length and in
        // the same order.
        for (Parcelable p : all) {
            Intent intent = (Intent) p;
            if (intent != null) {
                intents.add(intent);
                labels.add(getString("message/rfc822".equals(intent.getType()) ? R.string.share_email : R.string.share_other));
            }
        }
        new AlertDialog.Builder(requireActivity(), requireArguments().getInt(KEY_STYLE))
                .setTitle(R.string.share_title)
                .setItems(labels.toArray(new String[0]), (dialog, which) -> {
                    if (activitySelectedListener != null) {
                        // which indexes the filtered list: with intents null, A, B, tapping the
                        // second label sends B.
                        activitySelectedListener.onIntentActivitySelected(intents.get(which));
                    }
                })
                .show();
    }
}
