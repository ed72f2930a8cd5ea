/*
 * Dialog that lets the user switch alerts on or off, and it may only attach to an AlertsActivity.
 * When the screenType argument is 0, either choice first opens that activity's alerts list. The
 * flag is then stored through the AlertsManager singleton and the dialog closes.
 */
package com.selrator.notifications;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selrator.maincontroller.R;
import com.evrerel.flagship.features.notification.AlertsActivity;

public class AlertSettingsFragment extends DialogFragment {
    public int screenType;

    @Override
    public void onAttach(Context activity) {
        // Checked before super.onAttach so a wrong host fails at once; the casts in the click
        // handlers rely on it.
        if((activity instanceof AlertsActivity) == false) {
           throw new IllegalArgumentException("activity of type " + AlertsActivity.class.getName() + " is expected");
        }
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(AlertSettingsFragment.class.getSimpleName(), "OnCreate: " + AlertSettingsFragment.class.getSimpleName());
        View view = inflater.inflate(R.layout.fragment_alert_settings, null);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments screenType keeps its previous value, 0 on a new instance.
            screenType = arguments.getInt("param_screenType", 0);
        }

        view.findViewById(R.id.enableAlerts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(screenType == 0) {
                    ((AlertsActivity)getActivity()).openAlertsList();
                }
                // getInstance throws IllegalStateException while no static instance is set.
                AlertsManager.getInstance().setAlertsEnabled(true);
                // Dismisses even when the host's state has already been saved, instead of
                // throwing.
                dismissAllowingStateLoss();
            }
        });
        view.findViewById(R.id.disableAlerts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(screenType == 0) {
                    ((AlertsActivity)getActivity()).openAlertsList();
                }
                AlertsManager.getInstance().setAlertsEnabled(false);
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

}
