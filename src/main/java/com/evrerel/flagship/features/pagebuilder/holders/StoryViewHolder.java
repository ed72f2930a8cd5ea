/*
 * Binds a HomepageStoryView to a HomepageStory and sends taps to the environment. bind stores the
 * story that the click listener, set up in the constructor, reads; unbind clears it, so a tap on a
 * recycled view does nothing.
 */
package com.evrerel.flagship.features.pagebuilder.holders;

import android.view.View;

import com.evrerel.flagship.features.pagebuilder.HeadlinesIcon;
import com.evrerel.flagship.features.pagebuilder.HomepageStoryView;
import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;
import com.evrerel.flagship.features.sections.model.HomepageStory;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.Link;

/**
 * A story cell. A tap opens the story's link (and hands on its offline link) through the
 * environment.
 */
public class StoryViewHolder extends SectionLayoutView.VH {

    public enum StoryType {
        HOMEPAGE, STORY_LIST
    }

    public final StoryType storyType;
    public final HomepageStoryView storyView;
    public final HeadlinesIcon headlinesIcon;
    /**
     * The current story; it is null before bind, after unbind, or when the bound item is not a
     * HomepageStory.
     */
    public HomepageStory story;

    public StoryViewHolder(StoryType storyType, View view, HeadlinesIcon headlinesIcon) {
        super(view);
        this.storyType = storyType;
        this.storyView = (HomepageStoryView) view;
        this.headlinesIcon = headlinesIcon;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a DefaultEnvironment receives clicks; a missing story or link ends the tap
                // without effect.
                if (!(environment instanceof SectionLayoutView.DefaultEnvironment) || story == null || story.getLink() == null) {
                    return;
                }
                // The offline link's URL and type, and the cell id, are passed as null when
                // absent.
                Link link = story.getLink();
                Link offlineLink = story.getOfflineLink();
                ((SectionLayoutView.DefaultEnvironment) environment).onArticleClicked(link.getUrl(), link.getType(),
                        offlineLink == null ? null : offlineLink.getUrl(), offlineLink == null ? null : offlineLink.getType(),
                        cellInfo == null ? null : cellInfo.id);
            }
        });
    }

    @Override
    public void bind(Item item, int position) {
        // A non-story item clears story and returns early, leaving the view with whatever it
        // showed last.
        story = item instanceof HomepageStory ? (HomepageStory) item : null;
        if (story == null) {
            return;
        }
        SectionLayoutView.DefaultEnvironment environment = (SectionLayoutView.DefaultEnvironment) this.environment;
        boolean nightMode = environment != null && environment.isNightModeEnabled();
        storyView.setNightMode(nightMode);
        String iconText = story.getLabel() == null ? null : story.getLabel().getText();
        // The headline icon is built from the label text at scale 1; without an environment, the
        // image loader is null.
        storyView.setFeatureItem(story, environment == null ? null : environment.getImageLoader(),
                headlinesIcon == null ? null : headlinesIcon.getIcon(itemView.getContext(), iconText, 1f), getItemId());
        addRippleEffectToViews(itemView);
    }

    @Override
    public void unbind() {
        story = null;
    }
}
