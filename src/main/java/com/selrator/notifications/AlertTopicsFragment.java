/*
 * Shows a master alerts switch above a list of per-topic switches, all backed by the AlertsManager
 * obtained from the application, which must implement IMainApp. The master switch writes the
 * global flag and tells the adapter to enable or disable every row. Toggling a row stores that
 * topic, forces the global flag on and checks the master switch, which it reaches through the
 * OnTopicChanged listener. Topic lists arrive through an Rx subscription observed on the main
 * thread, and each emission replaces the adapter's list. The subscription lives from onViewCreated
 * until onDestroyView.
 */
package com.selrator.notifications;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrator.IMainApp;
import com.selrator.maincontroller.R;
import com.evrerel.flagship.features.notification.AlertsSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class AlertTopicsFragment extends Fragment {
    public AlertTopicsAdapter adapter;
    public Subscription subscription;
    public SwitchCompat generalSwitcher;

    public AlertTopicsFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(AlertTopicsFragment.class.getSimpleName(), "OnCreate: " + AlertTopicsFragment.class.getSimpleName());
        return inflater.inflate(R.layout.fragment_alert_topics, container, false);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Stops later emissions from updating the adapter once its view is gone; the field is null
        // if onViewCreated never ran.
        if(subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Context context = getContext();
        AlertsManager alertsManager = ((IMainApp) context.getApplicationContext()).getMainAppController().getAlertsManager();
        RecyclerView recyclerView = view.findViewById(R.id.topics_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        OnTopicChanged changed = new OnTopicChanged(this);
        adapter = new AlertTopicsAdapter(changed);
        recyclerView.setAdapter(adapter);

        View switcherView = view.findViewById(R.id.breaking_news);
        // The master switch sits inside the breaking_news view and uses the same switcher id as
        // the rows, so the lookup is scoped to that view.
        switcherView = switcherView.findViewById(R.id.switcher);
        generalSwitcher = ((SwitchCompat) switcherView);
        generalSwitcher.setText(R.string.mc_alert_topics_master_topic);
        generalSwitcher.setChecked(alertsManager.isAlertsEnabled());
        // Rows start enabled or disabled to match the stored global flag.
        adapter.setAlertsEnabled(alertsManager.isAlertsEnabled());
        // CompoundButton only calls this when the checked state really changes, so a row handler's
        // setChecked(true) reaches it only when the master was off.
        generalSwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                alertsManager.setAlertsEnabled(isChecked);
                adapter.setAlertsEnabled(isChecked);
            }
        });
        subscription = alertsManager.getAlertsTopics()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<List<AlertsSettings.AlertTopicInfo>>() {
                @Override public void onCompleted() {
                }

                // Errors are ignored, so the list keeps whatever it showed last.
                @Override public void onError(Throwable e) {
                }

                @Override
                public void onNext(List<AlertsSettings.AlertTopicInfo> rawData) {
                    adapter.setTopics(rawData);
                }
            });
    }

    static class AlertTopicHolder extends RecyclerView.ViewHolder {

        public final CompoundButton switcher;

        public AlertTopicHolder(View itemView) {
            super(itemView);
            switcher = itemView.findViewById(R.id.switcher);
        }

    }

    /**
     * Holds its own copy of the topics and the master state. Rows read alertsEnabled at bind time,
     * so every change to it rebinds the whole list.
     */
    static class AlertTopicsAdapter extends RecyclerView.Adapter {

        public final TopicChangeListener topicChangeListener;
        public boolean alertsEnabled;
        public List<AlertsSettings.AlertTopicInfo> topics = new ArrayList<>();
        /**
         * Created from the first parent's context and reused for later rows.
         */
        public LayoutInflater layoutInflater;

        public AlertTopicsAdapter(TopicChangeListener topicChangeListener) {
            this.topicChangeListener = topicChangeListener;
        }

        /**
         * Declares no methods; the row handler casts it back to OnTopicChanged to reach the
         * fragment.
         */
        interface TopicChangeListener {

        }

        public void setAlertsEnabled(boolean alertsEnabled) {
            this.alertsEnabled = alertsEnabled;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            if(layoutInflater == null) {
                layoutInflater = LayoutInflater.from(context);
            }
            View view = layoutInflater.inflate(R.layout.alert_topic, parent, false);
            return new AlertTopicHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            final AlertTopicHolder topicHolder = ((AlertTopicHolder)viewHolder);
            final AlertsSettings.AlertTopicInfo info = topics.get(position);
            topicHolder.switcher.setText(info.topic.getDisplayName());
            // The old listener is removed before setting the checked state. Otherwise rebinding a
            // recycled holder would fire the previous row's handler and store the wrong topic.
            topicHolder.switcher.setOnCheckedChangeListener(null);
            topicHolder.switcher.setChecked(info.isEnabled());
            topicHolder.switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    AlertsSettings.AlertTopicInfo updated = new AlertsSettings.AlertTopicInfo(info.topic, isChecked);
                    // Uses the holder's current position rather than the bound one, which can be
                    // stale if the list changed since binding.
                    AlertTopicsAdapter.this.topics.set(topicHolder.getAdapterPosition(), updated);
                    AlertTopicsAdapter.TopicChangeListener l = AlertTopicsAdapter.this.topicChangeListener;

                    Fragment f = ((AlertTopicsFragment.OnTopicChanged) l).fragment;
                    // Needs the fragment to still be attached, since getContext returns null
                    // otherwise.
                    Context fragmentContext = f.getContext();
                    AlertsManager manager = ((IMainApp) fragmentContext.getApplicationContext()).getMainAppController().getAlertsManager();
                    manager.enableAlertsTopic(updated.topic.topicKey, updated.isEnabled);

                    // ensures that we have the general switch to be enabled.
                    manager.setAlertsEnabled(true);

                    ((OnTopicChanged) l).fragment.generalSwitcher.setChecked(true);
                }
            });
            // Only the enabled state follows the master switch; each row keeps its own checked
            // state.
            topicHolder.switcher.setEnabled(alertsEnabled);

        }

        @Override
        public int getItemCount() {
            return topics.size();
        }

        /**
         * A null collection is ignored and keeps the current rows; otherwise the items are copied
         * into the adapter's own list.
         */
        public void setTopics(Collection<AlertsSettings.AlertTopicInfo> topics) {
            if(topics != null) {
                this.topics.clear();
                this.topics.addAll(topics);
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Inner class whose only job is to carry the fragment reference into the adapter.
     */
    class OnTopicChanged implements AlertTopicsAdapter.TopicChangeListener {

        final AlertTopicsFragment fragment;
        public OnTopicChanged(AlertTopicsFragment fragment) {
            this.fragment = fragment;
        }

    }
}
