/*
 * Lists the user's articles that have one saved status type, lets the user swipe items away with a
 * five-second undo window, and writes the removals back through the ArticleManager. onAttach
 * checks the host activity, onCreateView builds the list and its swipe handling, and onResume
 * loads the data and applies night-mode colours. onPause tears down all three subscriptions.
 * Swiping only marks items as pending in the adapter. A timer subscription (snackbarSub) and the
 * two shouldBlock flags decide whether tearing that timer down commits the pending removals,
 * dismisses the snackbar, or does neither. Subclasses supply the status type, the section name and
 * the empty-state texts.
 */
package com.evrerel.flagship.features.articles.mypost;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.selrator.content.ContentManager;
import com.evrerel.flagship.features.articles.ArticleManager;
import com.evrerel.flagship.features.articles.ArticleManagerProvider;
import com.evrerel.flagship.features.articles.BaseArticleFragment;
import com.evrerel.flagship.features.articles.Utils;
import com.evrerel.flagship.features.articles.models.UserArticleStatus;
import com.evrerel.flagship.features.nightmode.NightModeProvider;
import com.evrerel.flagship.features.sections.SectionActivity;
import com.lorvalor.android.articles.R;
import com.lorvalor.android.volley.toolbox.ImageLoaderProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public abstract class UserArticleStatusRecyclerFragment extends BaseArticleFragment {

    public static final String TAG = UserArticleStatusRecyclerFragment.class.getName();

    /**
     * Article URLs of the loaded items with duplicates removed, in first-seen order; passed with a
     * click's index to SectionActivity.openArticles. It is rebuilt on every data load in onResume.
     */
    public ArrayList<String> urls;

    /**
     * Read by the timer's doOnUnsubscribe block: when true, tearing the timer down leaves the
     * snackbar on screen. A new swipe sets it before replacing the timer so the snackbar survives
     * the swap, and doOnSubscribe clears it again.
     */
    public boolean shouldBlockDismiss;
    /**
     * When true, tearing the timer down does not commit pending removals. Undo and a replacing
     * swipe set it; doOnSubscribe clears it, so onPause or the five-second expiry commit.
     */
    public boolean shouldBlockRemoval;
    /**
     * Null whenever no undo bar exists: the dismiss callback resets it, so the next swipe after a
     * dismissal builds a fresh snackbar.
     */
    public Snackbar snackbar;
    public Subscription snackbarSub;

    public UserArticleStatusAdapter adapter;
    public RecyclerView rv;
    public TextView emptyListTitle;
    public TextView emptyListDescription;
    public View emptyListView;

    public View root;

    public Subscription dataSub;
    public Subscription nightModeSub;

    /**
     * Fails fast unless the host activity provides both an ArticleManager and an image loader,
     * because onCreateView and onResume cast the activity to these interfaces without checking
     * again.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (!(activity instanceof ArticleManagerProvider)) {
            throw new IllegalArgumentException(String.format(
                    "Context must implement %s interface to use this fragment",
                    ArticleManagerProvider.class.getName()));
        } else {
            articleManagerProvider = (ArticleManagerProvider) activity;
        }

        if (!(activity instanceof ImageLoaderProvider)) {
            throw new IllegalStateException(String.format(Locale.US,
                    "Activity %s must implement %s interface to host this fragment",
                    activity.getClass(), ImageLoaderProvider.class));
        }
    }

    /**
     * Builds the list and wires item clicks and swipe-to-remove. The adapter is created only while
     * the activity is alive and not finishing; otherwise the RecyclerView gets no adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        Log.d(this.getClass().getSimpleName(), "OnCreate: " + this.getClass().getSimpleName());
        root = inflater.inflate(R.layout.fragment_abstract_recycler, container, false);
        rv = (RecyclerView) root.findViewById(R.id.recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            // This cast relies on the ImageLoaderProvider check in onAttach.
            adapter = new UserArticleStatusAdapter(((ImageLoaderProvider) activity).getImageLoader());
            adapter.setClickListener(new AbstractAdapter.ClickListener() {
                @Override public void onItemClick(int position) {
                    // Maps the adapter position to an index in the de-duplicated urls list. For
                    // example, items A, B, A give urls [A, B], so clicking position 2 opens index
                    // 0.
                    String url = adapter.items.get(position).getArticleUrl();
                    ((SectionActivity) getActivity()).openArticles(getSectionName(), urls, urls.indexOf(url));
                }
            });
            rv.setAdapter(adapter);
        } else {
            rv.setAdapter(null);
        }
        emptyListView = root.findViewById(R.id.empty_list_container);
        emptyListTitle = (TextView) root.findViewById(R.id.empty_list_title);
        emptyListTitle.setText(getEmptyListTitle());
        emptyListDescription = (TextView) root.findViewById(R.id.empty_list_text);
        emptyListDescription.setText(getEmptyListDescription());
        urls = new ArrayList<>();
        // Swipe directions are left and right only, and drag is disabled (onMove returns false),
        // so any swipe removes the item.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                    RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // A holder that is animating out can report NO_POSITION; ignoring that avoids
                // marking a wrong row.
                int position = viewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                adapter.pendingRemoval(position);
                if (adapter.getNumPendingRemoval() > 0) {
                  // Only one snackbar is built per undo window; later swipes reuse it and just
                  // refresh its count when the new timer subscribes.
                  if (snackbar == null && getActivity() != null &&
                          !getActivity().isFinishing()) {
                    View anchor = null;
                    // The snackbar is anchored to the fragment view's parent. If there is no such
                    // View, no snackbar is shown but the timer still commits the removal.
                    if (getView() != null && getView().getParent() instanceof View) {
                      anchor = (View)getView().getParent();
                    }
                    if (anchor != null) {
                      snackbar = Snackbar.make(anchor, "", Snackbar.LENGTH_INDEFINITE);
                      String text = getString(R.string.undo);
                      View.OnClickListener action = new View.OnClickListener() {
                        @Override public void onClick(View v) {
                          // Undo blocks the commit but allows the dismiss, so tearing the timer
                          // down hides the bar and keeps the items. restoreAllPending then brings
                          // them back into the list.
                          shouldBlockRemoval = true;
                          shouldBlockDismiss = false;
                          Utils.unsubscribe(snackbarSub);
                          adapter.restoreAllPending();
                          // Visible row count is the total minus the rows still pending removal.
                          // For example, 3 items with 0 pending after undo gives 3, so the list is
                          // shown again.
                          int N = adapter.getItemCount() - adapter.getNumPendingRemoval();
                          boolean isEmpty = N == 0;
                          emptyListView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                          rv.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                          if (!isEmpty) {
                            return;
                          }
                          Activity aActivity = getActivity();
                          if (aActivity instanceof ArticleManagerProvider &&
                                  !aActivity.isFinishing()) {
                            ((ArticleManagerProvider) aActivity)
                                    .showToolbars();
                          }
                        }
                      };
                      snackbar.setAction(text, action);
                      snackbar.addCallback(new Snackbar.Callback() {
                        // Clearing the field lets the next swipe create a new snackbar after this
                        // one is dismissed or swiped away.
                        @Override public void onDismissed(Snackbar transientBottomBar, int event) {
                          snackbar = null;
                        }
                      });
                      View view = snackbar.getView();
                      // The cast assumes the anchor parent is a CoordinatorLayout, since Snackbar
                      // lays its view out with that parent's params.
                      CoordinatorLayout.LayoutParams params =
                              (CoordinatorLayout.LayoutParams) view.getLayoutParams();
                      params.width = CoordinatorLayout.LayoutParams.MATCH_PARENT;
                      params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                      view.setLayoutParams(params);
                      view.setBackgroundColor(
                              ContextCompat.getColor(getContext(), R.color.dialog_blue_bg));
                      snackbar.setActionTextColor(
                              ContextCompat.getColor(getContext(), R.color.white));
                    }
                  }
                  // Both flags are set before the old timer is unsubscribed, so its teardown
                  // neither commits nor hides the bar. The new timer's doOnSubscribe then clears
                  // them and shows the updated count, for example "2 Removed" after a second
                  // swipe.
                  shouldBlockRemoval = true;
                  shouldBlockDismiss = true;
                  Utils.unsubscribe(snackbarSub);
                  // Pending removals are committed when the undo window closes
                  snackbarSub = Observable
                          .timer(5, TimeUnit.SECONDS)
                          .observeOn(AndroidSchedulers.mainThread())
                          .doOnCompleted(new Action0() {
                            // When the five seconds pass, the subscription unsubscribes itself.
                            // This runs doOnUnsubscribe with both flags false, which dismisses the
                            // bar and commits.
                            @Override public void call() {
                              Utils.unsubscribe(snackbarSub);
                            }
                          })
                          .doOnSubscribe(new Action0() {
                            @Override public void call() {
                              if (snackbar != null) {
                                snackbar.setText(String
                                        .format(Locale.US, "%d Removed",
                                                adapter.getNumPendingRemoval()));
                                if (!snackbar.isShown()) {
                                  snackbar.show();
                                }
                              }
                              // doOnSubscribe runs during subscribe(), so these flags are already
                              // false by the time snackbarSub is assigned. From then on, expiry or
                              // onPause both count as confirming the removal.
                              shouldBlockRemoval = false;
                              shouldBlockDismiss = false;
                            }
                          })
                          .doOnUnsubscribe(new Action0() {
                            @Override
                            public void call() {
                              if (!shouldBlockDismiss && snackbar != null &&
                                      snackbar.isShown()) {
                                snackbar.dismiss();
                              }

                              // This runs on every teardown of the timer: expiry, undo, a
                              // replacing swipe or onPause. The flags and the pending count decide
                              // whether to write.
                              if (!shouldBlockRemoval && adapter.getNumPendingRemoval() > 0) {
                                // Waits for the first non-null ArticleManager, then writes all
                                // removed items with the subclass's status type in a single
                                // setUserArticleStatus call. The result is only logged, so a
                                // failed write leaves no sign in the UI.
                                getArticleManager()
                                        .filter(new Func1<ArticleManager, Boolean>() {
                                          @Override public Boolean call(ArticleManager am) {
                                            return am != null;
                                          }
                                        }).take(1)
                                        .flatMap(new Func1<ArticleManager, Observable<Void>>() {
                                          @Override
                                          public Observable<Void> call(final ArticleManager am) {
                                            List<UserArticleStatus> removedItems = adapter.getRemovedItems();
                                            UserArticleStatus.Type statusType = getUserArticleStatusType();
                                            return am
                                                    .setUserArticleStatus(
                                                            false,
                                                            null,
                                                            removedItems,
                                                            null,
                                                            statusType);
                                          }
                                        })
                                        .take(1)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<Void>() {
                                          @Override public void onCompleted() {
                                            Log.d(TAG, "onCompleted() called");
                                          }

                                          @Override public void onError(Throwable e) {
                                            Log.d(TAG, "onError() called");
                                          }

                                          @Override public void onNext(Void aVoid) {
                                            Log.d(TAG, "onNext() called");
                                          }
                                        });
                              }
                            }
                          })
                          .subscribe();
                  // After a swipe, if every row is pending (for example 2 items, 2 pending gives
                  // 0), the empty view replaces the list and the host toolbars are shown.
                  int N = adapter.getItemCount() - adapter.getNumPendingRemoval();
                  boolean isEmpty = N == 0;
                  emptyListView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                  rv.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                  if (isEmpty) {
                    Activity aActivity = getActivity();
                    if (aActivity instanceof ArticleManagerProvider &&
                            !aActivity.isFinishing()) {
                      ((ArticleManagerProvider) aActivity)
                              .showToolbars();
                    }
                  }
                }
            }
        });
        itemTouchHelper.attachToRecyclerView(rv);
        return root;
    }

    /**
     * Unsubscribing snackbarSub here ends any undo window early. With its flags cleared, the
     * pending removals are committed and the snackbar is dismissed rather than lost.
     */
    @Override public void onPause() {
        Utils.unsubscribe(nightModeSub, dataSub, snackbarSub);
        super.onPause();
    }

    /**
     * Reloads the list on every resume and subscribes to night-mode changes. Both subscriptions
     * are released in onPause.
     */
    @Override public void onResume() {
        super.onResume();
        dataSub =
          getArticleManager()
          .filter(new Func1<ArticleManager, Boolean>() {
                @Override
                public Boolean call(final ArticleManager articleManager) {
                    return articleManager != null;
                }
            })
          .take(1)
          .flatMap(new Func1<ArticleManager, Observable<List<UserArticleStatus>>>() {
                @Override
                public Observable<List<UserArticleStatus>> call(final ArticleManager articleManager) {
                    UserArticleStatus.Type statusType = getUserArticleStatusType();
                    return articleManager.getUserArticlesByStatusType(statusType);
                }
            })
          .onErrorResumeNext(new Func1<Throwable, Observable<? extends List<UserArticleStatus>>>() {
                @Override
                public Observable<? extends List<UserArticleStatus>> call(Throwable t) {
                    Log.e(TAG, "Data initialization error", t);
                    return Observable.just(Collections.<UserArticleStatus>emptyList());
                }
            })
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<List<UserArticleStatus>>() {
              @Override
              public void call(List<UserArticleStatus> articleStatuses) {
                  // The result arrives on the main thread after an asynchronous load; if the
                  // fragment has detached by then, it is dropped.
                  if (getActivity() == null) {
                      return;
                  }
                  urls.clear();
                  // De-duplicates by article URL with a linear scan per item, so the work grows
                  // with the square of the list size. The adapter still receives every status,
                  // duplicates included.
                  for (UserArticleStatus u : articleStatuses) {
                      boolean alreadyAdded = false;
                      for (String url : urls) {
                          if (url.equals(u.getArticleUrl())) {
                              alreadyAdded = true;
                          }
                      }
                      if (!alreadyAdded) {
                          urls.add(u.getArticleUrl());
                      }
                  }
                  adapter.setItems(articleStatuses);
                  adapter.notifyDataSetChanged();
                  // Pending rows from an unfinished swipe are subtracted so the empty state
                  // matches what the user sees.
                  int N = adapter.getItemCount() - adapter.getNumPendingRemoval();
                  boolean isEmpty = N == 0;
                  emptyListView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                  rv.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                  if (!isEmpty) {
                      return;
                  }
                  Activity activity = getActivity();
                  if (activity instanceof ArticleManagerProvider && !activity.isFinishing()) {
                      ((ArticleManagerProvider) activity).showToolbars();
                  }
              }
            })
        ;
        try {
            // The cast is not checked in onAttach. A host without NightModeProvider throws here;
            // the exception is logged and night-mode colours are simply not applied.
            nightModeSub = ((NightModeProvider) getActivity())
              .getNightModeManager().getNightModeStatus()
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Action1<Boolean>() {
                  @Override
                  public void call(Boolean night) {

                      // Each emitted status switches the adapter, the root background and both
                      // empty-state labels between day and night colours.
                      adapter.setNightMode(night);

                      int bgColor = ContextCompat
                        .getColor(getContext(), night
                          ? R.color.background_black
                          : R.color.section_front_background
                        );

                      root.setBackgroundColor(bgColor);

                      int textColor = ContextCompat.getColor(getContext(),
                        night ? R.color.saved_articles_label_color_night : R.color.black
                      );

                      emptyListTitle.setTextColor(textColor);
                      emptyListDescription.setTextColor(textColor);
                  }
              },
              new Action1<Throwable>() {
                  @Override
                  public void call(Throwable throwable) {
                      Log.e(TAG, "Night mode error", throwable);
                  }
              });
        } catch (Exception e) {
            Log.e(TAG, "Night mode provider error", e);
        }
    }

    /**
     * Text shown in the title of the empty-state view when there are no visible rows.
     */
    public abstract String getEmptyListTitle();

    public abstract String getEmptyListDescription();

    /**
     * Section name passed to SectionActivity.openArticles when an item is clicked.
     */
    public abstract String getSectionName();

    /**
     * Status type used both to load the list and to clear that status for removed items.
     */
    public abstract UserArticleStatus.Type getUserArticleStatusType();

    /**
     * Unlike the urls field, this keeps duplicates and preserves the order of the input, one URL
     * per status.
     */
    public static List<String> getArticleUrls(List<UserArticleStatus> articleStatuses) {
        List<String> urls = new ArrayList<>();
        for (UserArticleStatus u : articleStatuses) {
            urls.add(u.getArticleUrl());
        }
        return urls;
    }
}
