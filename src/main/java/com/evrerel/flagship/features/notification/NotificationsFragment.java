/*
 * Shows the recent alerts in a list that follows a stream owned by the AlertsManager singleton.
 * onStart subscribes to recentNotifications on the main thread and pushes the store's contents
 * into it. Each emitted list is turned into models, filtered by age, sorted and handed to the
 * adapter, and onStop drops the subscription. Taps come back from the adapter to open(). Swipes
 * and the clear-all button ask AlertsManager to delete, and the shown list changes only when the
 * stream emits again.
 */
package com.evrerel.flagship.features.notification;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrerel.flagship.content.notifications.NotificationData;
import com.evrerel.flagship.content.notifications.NotificationModel;
import com.selrator.maincontroller.R;
import com.selrator.notifications.AlertsManager;
import com.selrator.notifications.ClearAllNotificationsCallable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The Alerts tab: the alerts of the last 48 hours, newest first. A tap marks an alert read and opens
 * its story through the host AlertsActivity; a swipe deletes it.
 */
public class NotificationsFragment extends Fragment {
    /**
     * Created with the fragment so swipes and row binding can reach its items list; its contents
     * are replaced on every emission.
     */
    public final NotificationsAdapter adapter = new NotificationsAdapter(this);
    /**
     * Set in onStart and unsubscribed in onStop; it stays null until the first onStart.
     */
    public Subscription subscription;
    public TextView emptyView;

    /**
     * Options live in the arguments bundle, which onViewCreated reads, so they must be set before
     * the view is created; show_header defaults to true there and settings_on_top to false.
     */
    public void showHeader(boolean show) {
        arguments().putBoolean("show_header", show);
    }

    public void showSettingsOnTop(boolean onTop) {
        arguments().putBoolean("settings_on_top", onTop);
    }

    /**
     * Creates an empty bundle on first use, so the setters have somewhere to write and reads never
     * see null.
     */
    private Bundle arguments() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        return getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notifications, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final AlertsManager alertsManager = AlertsManager.getInstance();
        boolean settingsOnTop = arguments().getBoolean("settings_on_top", false);
        view.findViewById(R.id.notifications_header).setVisibility(arguments().getBoolean("show_header", true) ? View.VISIBLE : View.GONE);
        View settingsTop = view.findViewById(R.id.notifications_settings_top);
        View settingsBottom = view.findViewById(R.id.notifications_settings_bottom);
        // Exactly one of the two settings links is visible, and both open the same settings
        // screen.
        settingsTop.setVisibility(settingsOnTop ? View.VISIBLE : View.GONE);
        settingsBottom.setVisibility(settingsOnTop ? View.GONE : View.VISIBLE);
        // The host activity must implement AlertsActivity, or this cast throws ClassCastException
        // on tap.
        View.OnClickListener openSettings = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AlertsActivity) getActivity()).openAlertsSettings();
            }
        };
        settingsTop.setOnClickListener(openSettings);
        settingsBottom.setOnClickListener(openSettings);
        view.findViewById(R.id.notifications_clear_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the clear on an io thread and ignores its result; the list only updates
                // when the stream emits.
                Observable.fromCallable(new ClearAllNotificationsCallable(alertsManager)).subscribeOn(Schedulers.io()).subscribe();
            }
        });
        emptyView = view.findViewById(R.id.notifications_empty);

        RecyclerView recyclerView = view.findViewById(R.id.notifications_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // No drag directions and onMove returning false make rows swipe-only; a swipe left or
        // right deletes that row's alert.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The row is found by its current adapter position in items; the adapter is not
                // changed here, so the row leaves the list only when recentNotifications next
                // emits.
                alertsManager.deleteNotification(adapter.items.get(viewHolder.getAdapterPosition()).data).subscribe();
            }
        }).attachToRecyclerView(recyclerView);
    }

    @Override
    public void onStart() {
        super.onStart();
        final AlertsManager alertsManager = AlertsManager.getInstance();
        // Subscribing before the onNext below lets that pushed list reach this subscriber and fill
        // the view on every start.
        subscription = alertsManager.recentNotifications
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<NotificationData>>() {
                    @Override
                    public void call(List<NotificationData> notifications) {
                        adapter.setItems(recent(alertsManager, notifications));
                        // The empty message shows exactly when no alert survives the age filter.
                        emptyView.setVisibility(adapter.items.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
        // Alerts that arrived since the last publish are in the store only.
        alertsManager.recentNotifications.onNext(alertsManager.alertDataStore.getAll());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onStart so no list reaches the views while the fragment is stopped.
        subscription.unsubscribe();
    }

    /**
     * Converts each item with a blocking call and keeps those no older than ALERT_TTL_MS. An age
     * equal to the limit is kept, and so is a date after now, whose age is negative. The result is
     * sorted newest first, because comparing b to a reverses the date order: with a at 10:00 and b
     * at 09:00, compare(a, b) is negative, so a comes first.
     */
    public static List<NotificationModel> recent(AlertsManager alertsManager, List<NotificationData> notifications) {
        List<NotificationModel> models = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (NotificationData data : notifications) {
            NotificationModel model = alertsManager.getNotificationModel(data).toBlocking().single();
            if (now - model.date.getTime() <= AlertsManager.ALERT_TTL_MS) {
                models.add(model);
            }
        }
        Collections.sort(models, new Comparator<NotificationModel>() {
            @Override
            public int compare(NotificationModel a, NotificationModel b) {
                return b.date.compareTo(a.date);
            }
        });
        return models;
    }

    /**
     * Marks the alert read without waiting for the result, then opens its story only when storyUrl
     * is non-empty; an alert without one is just marked read.
     */
    public void open(NotificationData data) {
        AlertsManager.getInstance().readNotifications(Collections.singletonList(data)).subscribe();
        if (!TextUtils.isEmpty(data.storyUrl)) {
            ((AlertsActivity) getActivity()).openNotification(data.storyUrl, data.type, data.timestamp);
        }
    }

    static class NotificationHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView text;
        public final TextView date;

        NotificationHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.notification_title);
            text = itemView.findViewById(R.id.notification_text);
            date = itemView.findViewById(R.id.notification_date);
        }
    }

    static class NotificationsAdapter extends RecyclerView.Adapter<NotificationHolder> {
        public final NotificationsFragment fragment;
        public final List<NotificationModel> items = new ArrayList<>();

        NotificationsAdapter(NotificationsFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Replaces the whole list and redraws every row; swipes index into this same list, so it
         * must match what is shown.
         */
        void setItems(List<NotificationModel> models) {
            items.clear();
            items.addAll(models);
            notifyDataSetChanged();
        }

        @Override
        public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NotificationHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false));
        }

        @Override
        public void onBindViewHolder(NotificationHolder holder, int position) {
            final NotificationModel model = items.get(position);
            holder.title.setText(model.data.headline);
            // An empty or null headline hides the title instead of leaving a blank line.
            holder.title.setVisibility(TextUtils.isEmpty(model.data.headline) ? View.GONE : View.VISIBLE);
            // Unread alerts stand out in bold.
            holder.title.setTypeface(null, model.data.isRead ? Typeface.NORMAL : Typeface.BOLD);
            holder.text.setText(model.text);
            holder.date.setText(DateUtils.getRelativeTimeSpanString(model.date.getTime()));
            // The listener captures this row's model, so binding the holder to another row
            // replaces it with that row's data.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.open(model.data);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
