/*
 * Sizes and positions a story cell's child views (media, headline, deck, blurb, byline, an
 * optional label, audio and related links) through a swappable layout strategy chosen from the
 * story's media art position. setFeatureItem stores the story, fills each child with content, sets
 * its visibility and picks the strategy; onMeasure and onLayout then hand the whole pass to that
 * strategy, and with no strategy the view measures to the resolved size of zero. The vertical
 * strategies stack visible children in a fixed order. The floating strategies place the media in a
 * top corner and measure the text children around it, either by passing obstruction sizes to the
 * text views or by narrowing their width. Measuring records state (bylineFits, headGroupLine,
 * labelView) that the following layout call reads, so a floating layout relies on a measure pass
 * having run first with the same strategy.
 */
package com.evrerel.flagship.features.pagebuilder;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrerel.flagship.features.posttv.VideoManager;
import com.evrerel.flagship.features.sections.SectionActivity;
import com.evrerel.flagship.features.sections.model.ArtPosition;
import com.evrerel.flagship.features.sections.model.ArtWidth;
import com.evrerel.flagship.features.sections.model.Audio;
import com.evrerel.flagship.features.sections.model.BlurbItem;
import com.evrerel.flagship.features.sections.model.Blurbs;
import com.evrerel.flagship.features.sections.model.BulletType;
import com.evrerel.flagship.features.sections.model.HomepageStory;
import com.evrerel.flagship.features.sections.model.Media;
import com.evrerel.text.WpTextAppearanceSpan;
import com.evrerel.view.FlowableTextView;
import com.lorvalor.android.sections.R;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;

import java.util.Arrays;

/**
 * Its children come from inflating a layout into this group plus an audio view added in code;
 * their positions depend only on the explicit layout calls the current strategy makes, not on
 * child order.
 */
public class HomepageStoryView extends ViewGroup {

    // floating types passed to setFlowObstruction
    private static final int FLOAT_NONE = 0;
    /**
     * The sign encodes the side: -1 is left, 1 is right and 0 is none; the floating strategies
     * compare against these to decide where the media and the byline go.
     */
    private static final int FLOAT_LEFT = -1;
    private static final int FLOAT_RIGHT = 1;

    /**
     * The child view fields are filled once in the constructor and never reassigned afterwards,
     * except labelView.
     */
    public CellMediaView mediaView;
    public CellHeadlineView headlineView;
    public FlowableTextView deckView;
    public BlurbView blurbView;
    public CellBylineView bylineView;
    /**
     * Not set in the constructor; FloatingStrategy.measure looks it up on every pass, so it stays
     * null until then, and every reader either null-checks it or goes through the helpers that
     * treat null as zero height.
     */
    public CellLabelView labelView;
    /**
     * Either the audio view supplied by a hosting SectionActivity or a fresh hidden one;
     * setFeatureItem later shows or hides it depending on whether the story carries playable
     * audio.
     */
    public AudioView audioView;
    public RelatedLinksView relatedLinksView;

    /**
     * Gap in pixels placed below each visible child; the default of 16 is only replaced when the
     * view is inflated with attributes.
     */
    public int vertSpacing = 16;
    /**
     * Gap in pixels between the media and the text beside it; it is added to the media width
     * wherever a text column is shifted or narrowed.
     */
    public int horSpacing = 16;
    /**
     * Set by setFeatureItem; measureMedia reads its media, so a floating strategy must not measure
     * before a story is set.
     */
    public HomepageStory storyItem;
    /**
     * When true, the blurb art positions choose StrictFloatingBlurbStrategy, which narrows the
     * text instead of letting it flow around the media.
     */
    public boolean disableTextWrapping;
    /**
     * Null until setFeatureItem runs; onMeasure and onLayout check for null and skip the strategy
     * while it is unset.
     */
    public LayoutStrategy layoutStrategy;
    /**
     * Style resource applied as a span over the deck text; it stays 0 when the view is built
     * without attributes.
     */
    public int blurbStyle;
    /**
     * Passed to the audio view when setFeatureItem attaches audio, and pushed immediately by
     * setNightMode.
     */
    public boolean isNightMode;

    /**
     * Without attributes the spacings keep their defaults of 16 and blurbStyle stays 0.
     */
    public HomepageStoryView(Context context) {
        this(context, null, 0);
    }

    public HomepageStoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the spacing attributes first, then inflates the children, so the spacing values are in
     * place before any measure pass.
     */
    public HomepageStoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            // defStyle is passed as the default style attribute, so a theme-level style can supply
            // the spacings when the XML does not.
            TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.HomepageStoryView, defStyle, 0);
            try {
                vertSpacing = a
                    .getDimensionPixelSize(R.styleable.HomepageStoryView_vertical_spacing, vertSpacing);
                horSpacing = a.getDimensionPixelSize(R.styleable.HomepageStoryView_horizontal_spacing, horSpacing);
                int minHorSpacing = a.getDimensionPixelSize(R.styleable.HomepageStoryView_min_horizontal_spacing, 0);
                // Keeps horSpacing at least min_horizontal_spacing and never negative; for example
                // horizontal 8 and minimum 12 give 12, while a minimum of -4 clamps to 0 and
                // leaves 8 in place.
                horSpacing = Math.max(Math.max(0, minHorSpacing), horSpacing);
                blurbStyle = a.getResourceId(R.styleable.HomepageStoryView_blurb_font_style, R.style.homepagestory_blurb_style);
            } finally {
                // Recycling inside finally returns the TypedArray even if reading an attribute
                // throws.
                a.recycle();
            }
        }

        // Attaching to this group makes the inflated views direct children, which is why
        // findViewById below finds them; each cast assumes the layout declares the matching view
        // type under that id.
        LayoutInflater.from(getContext()).inflate(R.layout.view_homepage_story, this, true);
        mediaView = (CellMediaView) findViewById(R.id.media);
        headlineView = (CellHeadlineView) findViewById(R.id.headline);
        deckView = (FlowableTextView) findViewById(R.id.deck);
        blurbView = (BlurbView) findViewById(R.id.blurb);
        bylineView = (CellBylineView) findViewById(R.id.byline);

        // Reuses the activity's audio view and shows it when one is available; otherwise a hidden
        // local instance keeps audioView non-null for the strategies, which read it without null
        // checks.
        if (getContext() instanceof SectionActivity && ((SectionActivity)getContext()).getAudioView() != null) {
            audioView = ((SectionActivity)getContext()).getAudioView();
            audioView.setVisibility(VISIBLE);
        } else {
            audioView = new AudioView(getContext());
            audioView.setVisibility(GONE);
        }
        // The audio view is added in code rather than inflated, so it is appended after the
        // inflated children.
        addView(audioView);

        relatedLinksView = (RelatedLinksView) findViewById(R.id.related_links);
    }

    /**
     * Helpers that count a null or GONE child as zero size, so the strategies can add heights for
     * optional views without checking each one.
     */
    private abstract class BaseLayoutStrategy implements LayoutStrategy {
        public int getChildWidth(View view) {
            if (view == null) {
                return 0;
            }
            return view.getVisibility() == GONE ? 0 : view.getMeasuredWidth();
        }

        public int getChildHeight(View view) {
            if (view == null) {
                return 0;
            }
            return view.getVisibility() == GONE ? 0 : view.getMeasuredHeight();
        }

        /**
         * Counts the spacing below each visible child only; a 40-pixel child with a spacing of 16
         * adds 56, while a GONE or null child adds 0, so hidden views never leave extra gaps.
         */
        public int getChildHeightWithSpacing(View view) {
            if (view == null) {
                return 0;
            }
            return view.getVisibility() == GONE ? 0 : view.getMeasuredHeight() + vertSpacing;
        }
    }

    private class HighLayoutStrategy extends VerticalLayoutStrategy {
        /**
         * The array is built when the strategy is created, capturing the child fields as they are
         * at that moment; labelView is not part of any vertical order.
         */
        public final View[] views = new View[]{mediaView, headlineView, deckView, blurbView, bylineView, audioView, relatedLinksView};

        @Override
        public View[] getViewsInOrder() {
            return views;
        }
    }

    private class LowLayoutStrategy extends VerticalLayoutStrategy {
        /**
         * Text first, with the media placed after the byline and above audio and related links.
         */
        public final View[] views = new View[]{headlineView, deckView, blurbView, bylineView, mediaView, audioView, relatedLinksView};

        @Override
        public View[] getViewsInOrder() {
            return views;
        }
    }

    private class BelowHeadlineLayoutStrategy extends VerticalLayoutStrategy {
        /**
         * Headline first, then the media, then the rest of the text below it.
         */
        public final View[] views = new View[]{headlineView, mediaView, deckView, blurbView, bylineView, audioView, relatedLinksView};

        @Override
        public View[] getViewsInOrder() {
            return views;
        }
    }

    /**
     * Stacks the visible children top to bottom in the order a subclass gives, each at the left
     * padding with its measured size.
     */
    private abstract class VerticalLayoutStrategy extends BaseLayoutStrategy {
        public abstract View[] getViewsInOrder();

        @Override
        public void layout(boolean changed, int l, int t, int r, int b) {
            // Works in this view's own coordinates: the bottom limit is the height b - t minus the
            // bottom padding.
            int parentLeft = getPaddingLeft();
            int parentTop = getPaddingTop();
            int parentBottom = b - t - getPaddingBottom();
            // calc Y
            for (View v : getViewsInOrder()) {
                int visibility = v.getVisibility();
                if (visibility == GONE) {
                    continue;
                }

                // Once the running top reaches the bottom limit, the remaining children are not
                // laid out at all and keep whatever bounds they had before.
                if (parentTop >= parentBottom) {
                    break;
                }

                v.layout(parentLeft, parentTop, parentLeft + v.getMeasuredWidth(), parentTop + v.getMeasuredHeight());
                // Spacing follows each placed child, so with heights 100 and 40, padding 0 and
                // spacing 16 the second child starts at 116.
                parentTop += v.getMeasuredHeight() + vertSpacing;
            }
        }

        @Override
        public void measure(int widthMeasureSpec, int heightMeasureSpec) {
            final int widthMode = MeasureSpec.getMode(heightMeasureSpec);
            final int widthSize = MeasureSpec.getSize(heightMeasureSpec);
            final int parentLeft = getPaddingLeft();
            final int parentRight = getPaddingRight();
            final int parentWidth = parentLeft + parentRight;
            final int parentTop = getPaddingTop();
            final int parentBottom = getPaddingBottom();
            final int parentHeight = parentTop + parentBottom;

            int calculatedHeight = parentHeight;
            int widestViewWidth = parentWidth;
            int availableHeight = Math.max(0, widthSize - parentHeight);
            boolean first = true;
            for (View v : getViewsInOrder()) {
                int visibility = v.getVisibility();
                if (visibility == GONE) {
                    continue;
                }
                // MATCH_PARENT with the padding as used space gives each child the full content
                // width when the parent width is exact, and that width as an upper bound when it
                // is at most.
                int childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec, parentWidth, LayoutParams.MATCH_PARENT);
                int childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(availableHeight, widthMode), first ? 0 : vertSpacing, LayoutParams.WRAP_CONTENT);
                v.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                widestViewWidth = Math.max(widestViewWidth, parentWidth + v.getMeasuredWidth());
                // Spacing is only counted between children, not above the first; with padding 0,
                // heights 100 and 40 and spacing 16 the total is 156.
                calculatedHeight += v.getMeasuredHeight() + (first ? 0 : vertSpacing);
                availableHeight = Math.max(0, widthSize - calculatedHeight);
                first = false;
            }
            // resolveSize lets an exact spec override the computed size and caps it by an at-most
            // spec.
            setMeasuredDimension(resolveSize(widestViewWidth, widthMeasureSpec), resolveSize(calculatedHeight, heightMeasureSpec));
        }

    }

    /**
     * Places the media in the top corner chosen by floatingType and measures headline, deck and
     * blurb at full content width with a flow obstruction the size of the media, so their text can
     * wrap around it; subclasses override the left offsets and measure steps to change how the
     * text avoids the media.
     */
    private class FloatingStrategy extends BaseLayoutStrategy {
        public final int floatingType;
        /**
         * Absolute y, including the top padding, where the audio and related links start; measure
         * computes it and layout reads it.
         */
        public int headGroupLine = 0;
        /**
         * True when the byline is measured narrow enough to sit beside the media; measureByline
         * sets it and both measure and layout use it to decide whether the byline clears the
         * media.
         */
        public boolean bylineFits;

        public FloatingStrategy(int floatingType) {
            this.floatingType = floatingType;
        }

        /**
         * The base left offsets are all the left padding; subclasses that keep text in a column
         * beside the media override them.
         */
        public int getBlurbLeft() {
            return getPaddingLeft();
        }

        public int getDeckLeft() {
            return getPaddingLeft();
        }

        public int getHeadlineLeft() {
            return getPaddingLeft();
        }

        public int getMediaLeft() {
            return getPaddingLeft();
        }

        /**
         * Deck top plus the deck's height and spacing; with padding 0, no label, headline 60, deck
         * 40 and spacing 16 the deck starts at 76 and the blurb at 132.
         */
        public final int getBlurbTop() {
            int blurbTopOffset = 0;
            int deckTopOffset = getDeckTop();
            blurbTopOffset += deckTopOffset + getChildHeightWithSpacing(deckView);
            return blurbTopOffset;
        }

        /**
         * Stacks the label and headline heights with spacing below the top padding; it reads
         * measured heights, so it is only meaningful after those views were measured.
         */
        public final int getDeckTop() {
            int topOffset = getPaddingTop();
            topOffset += getChildHeightWithSpacing(labelView);
            topOffset += getChildHeightWithSpacing(headlineView);
            return topOffset;
        }

        /**
         * Places each child from the sizes and flags left by measure; headline, deck and blurb are
         * stacked from the top padding independently of the media, which sits in its corner over
         * the same rows.
         */
        @Override
        public void layout(boolean changed, int l, int t, int r, int b) {
            int parentLeft = getPaddingLeft();
            int parentTop = getPaddingTop();
            int parentRight = r - l - getPaddingRight();

            int mediaWidth = mediaView.getMeasuredWidth();
            int mediaHeight = mediaView.getMeasuredHeight();

            if (mediaView.getVisibility() != GONE) {
                // For right floating the media's left edge is the content right minus its width;
                // in a 360-pixel view with no padding and a 120-pixel media it spans 240 to 360.
                if (floatingType == FLOAT_RIGHT) {
                    int mediaRight = parentRight - mediaWidth;
                    mediaView.layout(mediaRight, parentTop, mediaRight + mediaWidth, parentTop + mediaHeight);
                } else {
                    mediaView.layout(parentLeft, parentTop, parentLeft + mediaWidth, parentTop + mediaHeight);
                }
            }

            if (labelView != null && labelView.getVisibility() != GONE) {
                int labelHeight = labelView.getMeasuredHeight();
                parentLeft = getPaddingLeft();
                // For no float or left float the label starts after the media and horSpacing;
                // otherwise it starts at the left padding, leaving the right corner to the media.
                if (floatingType == FLOAT_NONE || floatingType == FLOAT_LEFT) {
                    labelView.layout(parentLeft + mediaWidth + horSpacing, parentTop, parentLeft + mediaWidth + horSpacing + labelView.getMeasuredWidth(), parentTop + labelHeight);
                } else {
                    labelView.layout(parentLeft, parentTop, parentLeft + labelView.getMeasuredWidth(), parentTop + labelHeight);
                }
            }

            if (headlineView.getVisibility() != GONE) {
                int headlineHeight = headlineView.getMeasuredHeight();

                int headlineLeft = getHeadlineLeft();
                // The headline starts just under the label, or at the top padding when there is no
                // label.
                headlineView.layout(headlineLeft, getPaddingTop() + getChildHeightWithSpacing(labelView), headlineLeft + headlineView.getMeasuredWidth(), getPaddingTop() + getChildHeightWithSpacing(labelView) + headlineHeight);
            }

            if (deckView.getVisibility() != GONE) {
                int deckHeight = deckView.getMeasuredHeight();
                int deckTopOffset = getDeckTop();
                int deckLeft = getDeckLeft();
                deckView.layout(deckLeft, deckTopOffset, deckLeft + deckView.getMeasuredWidth(), deckTopOffset + deckHeight);
            }

            if (blurbView.getVisibility() != GONE) {
                int blurbHeight = blurbView.getMeasuredHeight();
                int blurbTopOffset = getBlurbTop();
                int blurbLeft = getBlurbLeft();
                blurbView.layout(blurbLeft, blurbTopOffset, blurbLeft + blurbView.getMeasuredWidth(), blurbTopOffset + blurbHeight);
            }

            if (bylineView.getVisibility() != GONE) {
                // A byline that fits goes beside the media: on the left for right floating, after
                // the media and spacing otherwise, and directly under the last visible text view.
                if (bylineFits) {
                    if (floatingType == FLOAT_RIGHT) {
                        parentLeft = getPaddingLeft();
                    } else {
                        parentLeft = getPaddingLeft() + mediaWidth + horSpacing;
                    }
                    int verticalOffset = 0;
                    if (labelView != null && labelView.getVisibility() != GONE) {
                        int labelHeight = labelView.getMeasuredHeight();
                        verticalOffset += labelHeight + vertSpacing;
                    }
                    if (headlineView.getVisibility() != GONE) {
                        int headlineHeight = headlineView.getMeasuredHeight();
                        verticalOffset += headlineHeight + vertSpacing;
                    }
                    if (deckView.getVisibility() != GONE) {
                        int deckHeight = deckView.getMeasuredHeight();
                        verticalOffset += deckHeight + vertSpacing;
                    }
                    if (blurbView.getVisibility() != GONE) {
                        int blurbHeight = blurbView.getMeasuredHeight();
                        verticalOffset += blurbHeight + vertSpacing;
                    }
                    int bylineTop = getPaddingTop() + verticalOffset;
                    bylineView.layout(parentLeft, bylineTop, parentLeft + bylineView.getMeasuredWidth(), bylineTop + bylineView.getMeasuredHeight());
                } else {
                    // A byline that does not fit goes under whichever is lower, the text stack or
                    // the media; with text totalling 150 and a 120-pixel media plus spacing 16
                    // (136), it starts 150 below the top padding.
                    int verticalOffset = 0;
                    verticalOffset += getChildHeightWithSpacing(labelView);
                    verticalOffset += getChildHeightWithSpacing(headlineView);
                    verticalOffset += getChildHeightWithSpacing(deckView);
                    verticalOffset += getChildHeightWithSpacing(blurbView);
                    if (!bylineFits) {
                        verticalOffset = Math.max(getChildHeightWithSpacing(mediaView), verticalOffset);
                    }
                    int bylineTop = getPaddingTop() + verticalOffset;
                    bylineView.layout(parentLeft, bylineTop, parentLeft + bylineView.getMeasuredWidth(), bylineTop + bylineView.getMeasuredHeight());
                }
            }

            // Audio starts at the line measure recorded below the head group, at full content
            // width.
            if (audioView.getVisibility() != GONE) {
                int audioHeight = audioView.getMeasuredHeight();
                int audioTop = headGroupLine;
                int audioLeft = getPaddingLeft();
                audioView.layout(audioLeft, audioTop, audioLeft + audioView.getMeasuredWidth(), audioTop + audioHeight);
            }

            if (relatedLinksView.getVisibility() != GONE) {
                // Related links follow the audio, or start at the same line when the audio is
                // GONE.
                int relatedLinkTop = headGroupLine + getChildHeightWithSpacing(audioView);
                int relatedLinkLeft = getPaddingLeft();
                relatedLinksView.layout(relatedLinkLeft, relatedLinkTop, relatedLinkLeft + relatedLinksView.getMeasuredWidth(), relatedLinkTop + relatedLinksView.getMeasuredHeight());
            }
        }

        /**
         * Order matters here: the media is measured first because label, headline, deck, blurb and
         * byline read its measured size; the label before the headline because getDeckTop reads
         * it; the deck before the blurb because getBlurbTop adds the deck height; and the byline
         * after the blurb and headline because it asks them about text below their boxes.
         */
        @Override
        public void measure(int widthMeasureSpec, int heightMeasureSpec) {
            measureMedia(widthMeasureSpec, heightMeasureSpec);
            measureAudio(widthMeasureSpec, heightMeasureSpec);

            labelView = (CellLabelView) findViewById(R.id.label);
            if (labelView != null && labelView.getVisibility() != GONE) {
                int mediaWidth = getChildWidth(mediaView);
                // The label gets the content width minus the media width, clamped at 0; horSpacing
                // is not subtracted here.
                int labelViewWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft() - mediaWidth);
                labelView.measure(MeasureSpec.makeMeasureSpec(labelViewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }

            measureHeadLine(widthMeasureSpec, heightMeasureSpec);
            measureDeck(widthMeasureSpec, heightMeasureSpec);
            measureBlurb(widthMeasureSpec, heightMeasureSpec);
            measureByline(widthMeasureSpec, heightMeasureSpec);
            measureRelatedLinks(widthMeasureSpec, heightMeasureSpec);

            // Adds up the head group from the children's measured heights in the same way layout
            // stacks them.
            int usedHeight = 0;
            usedHeight += getChildHeightWithSpacing(labelView);
            usedHeight += getChildHeightWithSpacing(headlineView);
            usedHeight += getChildHeightWithSpacing(deckView);
            usedHeight += getChildHeightWithSpacing(blurbView);
            // A byline that does not fit must start below the media, so the text stack is raised
            // to the media height before the byline is added; with text 150, media 216 with
            // spacing and byline 36 this gives 252, while a fitting byline gives max(186, 216) =
            // 216.
            if (!bylineFits) {
                usedHeight = Math.max(getChildHeightWithSpacing(mediaView), usedHeight);
            }
            usedHeight += getChildHeightWithSpacing(bylineView);
            if (bylineFits) {
                usedHeight = Math.max(usedHeight, getChildHeightWithSpacing(mediaView));
            }

            // Recorded before audio, related links and the bottom padding are added, so it marks
            // where those two views begin.
            headGroupLine = getPaddingTop() + usedHeight;

            usedHeight += getChildHeightWithSpacing(audioView);
            usedHeight += getChildHeightWithSpacing(relatedLinksView);
            usedHeight += getPaddingTop();
            usedHeight += getPaddingBottom();

            // The width is taken straight from the spec size whatever its mode; only the height
            // goes through resolveSize.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(usedHeight, heightMeasureSpec));
        }

        /**
         * Audio always spans the full content width and chooses its own height.
         */
        public void measureAudio(int widthMeasureSpec, int heightMeasureSpec) {
            if (audioView == null || audioView.getVisibility() == GONE) return;
            int widthSize = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

            audioView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }

        public void measureRelatedLinks(int widthMeasureSpec, int heightMeasureSpec) {
            if (relatedLinksView.getVisibility() == GONE) return;

            int relatedLinksWidthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
            int relatedLinksHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            relatedLinksView.measure(relatedLinksWidthMeasureSpec, relatedLinksHeightMeasureSpec);
        }

        /**
         * Only the part of the blurb that starts above the media bottom plus spacing is
         * obstructed: with padding 0, media 200, spacing 16 and blurb top 132, the obstruction is
         * 84 pixels tall and the media width plus horSpacing wide.
         */
        public void measureBlurb(int widthMeasureSpec, int heightMeasureSpec) {
            if (blurbView.getVisibility() == GONE) return;

            int mediaHeight = getChildHeight(mediaView);
            int mediaWidth = getChildWidth(mediaView);
            int blurbTopObstruction = 0;
            int blurbTopOffset = getBlurbTop();
            int blurbWidthSize = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());
            if (blurbTopOffset < getPaddingTop() + mediaHeight + vertSpacing) {
                blurbTopObstruction = mediaHeight + getPaddingTop() + vertSpacing - blurbTopOffset;
                blurbView.setFlowObstruction(mediaWidth + horSpacing, blurbTopObstruction, floatingType);
            } else {
                // A blurb that starts below the media gets no obstruction, so it measures at full
                // width.
                blurbView.setFlowObstruction(0, 0, FLOAT_NONE);
            }

            int blurbWidthMeasureSpec = MeasureSpec.makeMeasureSpec(blurbWidthSize, MeasureSpec.EXACTLY);
            int blurbHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            blurbView.measure(blurbWidthMeasureSpec, blurbHeightMeasureSpec);
        }

        /**
         * Same overlap rule as the blurb, using the deck's own top under the label and headline.
         */
        public void measureDeck(int widthMeasureSpec, int heightMeasureSpec) {
            if (deckView.getVisibility() == GONE) return;

            int mediaHeight = getChildHeight(mediaView);
            int mediaWidth = getChildWidth(mediaView);

            int deckTopObstruction = 0;
            int deckTopOffset = getDeckTop();
            int deckWidthSize = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());
            if (deckTopOffset < getPaddingTop() + mediaHeight + vertSpacing) {
                deckTopObstruction = mediaHeight + getPaddingTop() + vertSpacing - deckTopOffset;
                deckView.setFlowObstruction(mediaWidth + horSpacing, deckTopObstruction, floatingType);
            } else {
                deckView.setFlowObstruction(0, 0, FLOAT_NONE);
            }

            int deckWidthMeasureSpec = MeasureSpec.makeMeasureSpec(deckWidthSize, MeasureSpec.EXACTLY);
            int deckHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            deckView.measure(deckWidthMeasureSpec, deckHeightMeasureSpec);
        }

        /**
         * Tries the byline in the width beside the media first and keeps that when it comes out as
         * a single line; otherwise it measures again at full content width.
         */
        public void measureByline(int widthMeasureSpec, int heightMeasureSpec) {
            if (bylineView.getVisibility() == GONE) return;

            int bylineWidthSize = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());
            int mediaHeight = getChildHeight(mediaView);
            int mediaWidth = getChildWidth(mediaView);
            // In the condition below && binds tighter than ||, so the narrow attempt happens when
            // the blurb has no text below its box, or when the headline has none and the blurb is
            // GONE.
            bylineFits = false;
            // don't wrap text if blurb box or headline extends to byline
            if (!blurbView.hasTextBelowBox() || !headlineView.hasTextBelowBox() &&
                    blurbView.getVisibility() == GONE) {
                // The width beside the media is the content width minus the media width and
                // horSpacing; for 328, 120 and 16 that is 192.
                int bylineWidth = bylineWidthSize - mediaWidth - horSpacing;
                // forceLayout makes the next measure run even when the spec matches the cached
                // one, so the text layout reflects the width requested here.
                bylineView.forceLayout();
                int bylineWidthMeasureSpec = MeasureSpec.makeMeasureSpec(bylineWidth, MeasureSpec.EXACTLY);
                int bylineHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                bylineView.measure(bylineWidthMeasureSpec, bylineHeightMeasureSpec);
                // The line count is read from the text layout that the measure call just built at
                // the narrow width.
                if (bylineView.getLayout().getLineCount() == 1) {
                    bylineFits = true;
                } else {
                    bylineFits = false;
                }
            }
            if (!bylineFits) {
                // Measures again at full width; forceLayout once more keeps a cached narrow result
                // from being reused.
                bylineView.forceLayout();
                int bylineWidthMeasureSpec = MeasureSpec.makeMeasureSpec(bylineWidthSize, MeasureSpec.EXACTLY);
                int bylineHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                bylineView.measure(bylineWidthMeasureSpec, bylineHeightMeasureSpec);
            }
        }

        /**
         * The headline is measured at full width with an obstruction covering the media plus both
         * spacings, since it starts level with the media.
         */
        public void measureHeadLine(int widthMeasureSpec, int heightMeasureSpec) {
            if (headlineView.getVisibility() == GONE) return;

            int headlineWidthSize = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft());
            int mediaWidth = getChildWidth(mediaView);
            int mediaHeight = getChildHeight(mediaView);
            headlineView.setFlowObstruction(mediaWidth + horSpacing, mediaHeight + vertSpacing, floatingType);
            int headlineWidthMeasureSpec = MeasureSpec.makeMeasureSpec(headlineWidthSize, MeasureSpec.EXACTLY);
            int headlineHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            headlineView.measure(headlineWidthMeasureSpec, headlineHeightMeasureSpec);
        }

        /**
         * The media width is a fraction of the content width set by its art width, defaulting to
         * SMALL; the height is left unspecified for the media view to decide.
         */
        public void measureMedia(int widthMeasureSpec, int heightMeasureSpec) {
            if (mediaView.getVisibility() == GONE) return;

            Media media = storyItem.getMedia();
            ArtWidth artWidth = (media != null && media.getArtWidth() != null) ? media.getArtWidth() : ArtWidth.SMALL;
            int blurbWidthSize = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());
            // If the image fraction were 0.3 and the content width 320, this gives 96 pixels; the
            // cast drops any fraction of a pixel.
            int mediaWidthSize = (int) (artWidth.getImageFraction() * blurbWidthSize);

            float aspectRatio = media == null ? 1F : media.getAspectRatio();
            // A missing media or a ratio of zero or below is treated as 1, so the width is not
            // shrunk.
            aspectRatio = aspectRatio > 0 ? aspectRatio : 1F;

            // Ratios below 1 scale the width down; 96 at ratio 0.75 becomes round(72.0) = 72, and
            // at ratio 0.5 becomes 48.
            if (aspectRatio < 1) {
                // limit height
                mediaWidthSize = Math.round(mediaWidthSize * aspectRatio);
            }

            int mediaWidthMeasureSpec = MeasureSpec.makeMeasureSpec(mediaWidthSize, MeasureSpec.EXACTLY);
            int mediaHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mediaView.measure(mediaWidthMeasureSpec, mediaHeightMeasureSpec);
        }
    }

    /**
     * Keeps deck, blurb and byline in a column narrowed by the media width plus spacing instead of
     * flowing text around the media, while reusing the blurb-floating layout and measure sequence.
     */
    private class StrictFloatingBlurbStrategy extends FloatingBlurbStrategy {

        public StrictFloatingBlurbStrategy(int floatingType) {
            super(floatingType);
            // Only left and right floating make sense for a column beside the media, so FLOAT_NONE
            // is rejected at construction.
            if (floatingType != FLOAT_RIGHT && floatingType != FLOAT_LEFT) {
                throw new IllegalArgumentException("only FLOAT_RIGHT and FLOAT_LEFT are supported");
            }
        }

        /**
         * For left floating the column starts after the media and spacing; for right floating it
         * starts at the left padding and ends before the media.
         */
        @Override
        public int getBlurbLeft() {
            if (floatingType == FLOAT_RIGHT) {
                return getPaddingLeft();
            } else {
                return getPaddingLeft() + getChildWidth(mediaView) + horSpacing;
            }
        }

        @Override
        public int getDeckLeft() {
            if (floatingType == FLOAT_RIGHT) {
                return getPaddingLeft();
            } else {
                return getPaddingLeft() + getChildWidth(mediaView) + horSpacing;
            }
        }

        /**
         * Left floating puts the media at the left padding; the right branch measures from
         * getWidth, the width of the last layout.
         */
        @Override
        public int getMediaLeft() {
            if (floatingType == FLOAT_RIGHT) {
                return getWidth() - getPaddingRight() - mediaView.getMeasuredWidth();
            } else {
                return getPaddingLeft();
            }
        }

        /**
         * The blurb's width itself is reduced by the media width plus horSpacing, and its
         * obstruction is zeroed; with a content width of 328 and media 120 plus 16 it measures at
         * 192.
         */
        @Override
        public void measureBlurb(int widthMeasureSpec, int heightMeasureSpec) {
            if (blurbView.getVisibility() == GONE) return;
            int mediaWidth = getChildWidth(mediaView);
            int blurbWidthObstruction = mediaWidth + horSpacing;
            int blurbWidthSize = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight() - blurbWidthObstruction);
            blurbView.setFlowObstruction(0, 0, floatingType);
            int blurbWidthMeasureSpec = MeasureSpec.makeMeasureSpec(blurbWidthSize, MeasureSpec.EXACTLY);
            int blurbHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            blurbView.measure(blurbWidthMeasureSpec, blurbHeightMeasureSpec);
        }

        /**
         * The byline is always measured in the narrow column and marked as fitting, without
         * checking its line count, so layout always places it beside the media.
         */
        @Override
        public void measureByline(int widthMeasureSpec, int heightMeasureSpec) {
            if (bylineView.getVisibility() == GONE) return;
            int mediaWidth = getChildWidth(mediaView);
            int bylineWidthObstruction = mediaWidth + horSpacing;
            // don't wrap text for byline
            int bylineWidthSize = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight() - bylineWidthObstruction);
            bylineFits = true;
            int bylineWidthMeasureSpec = MeasureSpec.makeMeasureSpec(bylineWidthSize, MeasureSpec.EXACTLY);
            int bylineHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            bylineView.measure(bylineWidthMeasureSpec, bylineHeightMeasureSpec);
        }

        /**
         * The deck is narrowed the same way as the blurb, with no obstruction.
         */
        @Override
        public void measureDeck(int widthMeasureSpec, int heightMeasureSpec) {
            if (deckView.getVisibility() == GONE) return;
            int mediaWidth = getChildWidth(mediaView);

            int deckWidthObstruction = mediaWidth + horSpacing;
            int deckWidthSize = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight() - deckWidthObstruction);
            deckView.setFlowObstruction(0, 0, floatingType);
            int deckWidthMeasureSpec = MeasureSpec.makeMeasureSpec(deckWidthSize, MeasureSpec.EXACTLY);
            int deckHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            deckView.measure(deckWidthMeasureSpec, deckHeightMeasureSpec);
        }

    }

    /**
     * Puts the headline across the full width at the top, the media under it in its corner, and
     * deck and blurb starting level with the media so they flow around it; the byline goes beside
     * the media when it fits on one line and under it otherwise.
     */
    private class FloatingBlurbStrategy extends FloatingStrategy {

        public FloatingBlurbStrategy(int floatingType) {
            super(floatingType);
        }

        @Override
        public void layout(boolean changed, int l, int t, int r, int b) {
            int parentLeft = getPaddingLeft();
            int parentTop = getPaddingTop();
            int parentRight = r - l - getPaddingRight();

            if (headlineView.getVisibility() != GONE) {
                int headlineHeight = headlineView.getMeasuredHeight();
                headlineView.layout(parentLeft, parentTop, parentLeft + headlineView.getMeasuredWidth(), parentTop + headlineHeight);
                // Moving the top past the headline makes the media and the deck start on the same
                // row.
                parentTop += headlineHeight + vertSpacing;
            }

            int mediaWidth = getChildWidth(mediaView);
            int mediaHeight = getChildHeight(mediaView);
            // Bottom edge of the media; when the media is GONE its height is 0 and this equals the
            // current top.
            int currentViewBottom = parentTop + mediaHeight;
            if (mediaView.getVisibility() != GONE) {
                if (floatingType == FLOAT_RIGHT) {
                    int mediaLeft = parentRight - mediaWidth;
                    mediaView.layout(mediaLeft, parentTop, mediaLeft + mediaWidth, currentViewBottom);
                } else {
                    // Non-right floating takes the media's left from getMediaLeft, which the
                    // strict subclass also uses.
                    int mediaLeft = getMediaLeft();
                    mediaView.layout(mediaLeft, parentTop, mediaLeft + mediaWidth, currentViewBottom);
                }
            }

            // Deck and blurb advance the shared top, while the media does not, because the text
            // runs beside the media.
            if (deckView.getVisibility() != GONE) {
                int deckLeft = getDeckLeft();
                int deckHeight = deckView.getMeasuredHeight();
                deckView.layout(deckLeft, parentTop, deckLeft + deckView.getMeasuredWidth(), parentTop + deckHeight);
                parentTop += deckHeight + vertSpacing;
            }

            if (blurbView.getVisibility() != GONE) {
                int blurbLeft = getBlurbLeft();
                int blurbHeight = blurbView.getMeasuredHeight();
                blurbView.layout(blurbLeft, parentTop, blurbLeft + blurbView.getMeasuredWidth(), parentTop + blurbHeight);
                parentTop += blurbHeight + vertSpacing;
            }

            if (bylineView.getVisibility() != GONE) {
                int bylineLeft;
                if (bylineFits) {
                    if (floatingType == FLOAT_RIGHT) {
                        bylineLeft = getPaddingLeft();
                    } else {
                        bylineLeft = getPaddingLeft() + mediaWidth + horSpacing;
                    }
                    bylineView.layout(bylineLeft, parentTop, bylineLeft + bylineView.getMeasuredWidth(), parentTop + bylineView.getMeasuredHeight());
                    parentTop += bylineView.getMeasuredHeight() + vertSpacing;
                } else {
                    // A byline that does not fit starts no higher than the media bottom plus
                    // spacing, keeping it clear of the media.
                    parentTop = Math.max(parentTop, currentViewBottom + vertSpacing);
                    bylineLeft = parentLeft;
                    bylineView.layout(bylineLeft, parentTop, bylineLeft + bylineView.getMeasuredWidth(), parentTop + bylineView.getMeasuredHeight());
                    parentTop += bylineView.getMeasuredHeight() + vertSpacing;
                }
            }

            // Audio and related links start below the media even when the text beside it is
            // shorter.
            parentTop = Math.max(parentTop, mediaView.getBottom());
            parentTop += vertSpacing;

            if (audioView.getVisibility() != GONE) {
                int audioLeft = getPaddingLeft();
                int audioHeight = audioView.getMeasuredHeight();
                audioView.layout(audioLeft, parentTop, audioLeft + audioView.getMeasuredWidth(), parentTop + audioHeight);
                parentTop += audioView.getMeasuredHeight() + vertSpacing;
            }

            if (relatedLinksView.getVisibility() != GONE) {
                int relatedLinksLeft = getPaddingLeft();
                relatedLinksView.layout(relatedLinksLeft, parentTop, relatedLinksLeft + relatedLinksView.getMeasuredWidth(), parentTop + relatedLinksView.getMeasuredHeight());
            }
        }

        @Override
        public void measure(int widthMeasureSpec, int heightMeasureSpec) {
            // Media and audio come first; the headline is measured inline at full width with no
            // obstruction, because it sits above the media.
            measureMedia(widthMeasureSpec, heightMeasureSpec);
            measureAudio(widthMeasureSpec, heightMeasureSpec);

            if (headlineView.getVisibility() != GONE) {
                int headlineWidthSize = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());
                headlineView.setFlowObstruction(0, 0, FLOAT_NONE);
                int headlineWidthMeasureSpec = MeasureSpec.makeMeasureSpec(headlineWidthSize, MeasureSpec.EXACTLY);
                int headlineHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                headlineView.measure(headlineWidthMeasureSpec, headlineHeightMeasureSpec);
            }

            measureDeck(widthMeasureSpec, heightMeasureSpec);
            measureBlurb(widthMeasureSpec, heightMeasureSpec);
            measureByline(widthMeasureSpec, heightMeasureSpec);
            measureRelatedLinks(widthMeasureSpec, heightMeasureSpec);

            int mediaHeight = getChildHeight(mediaView);
            // Height of the text column beside the media: the deck with its spacing plus the
            // blurb.
            int tallestFloatingOrBylineView = getChildHeight(blurbView) + getChildHeightWithSpacing(deckView);

            int usedHeight = 0;
            usedHeight += getPaddingBottom();
            usedHeight += getPaddingTop();
            usedHeight += getChildHeightWithSpacing(headlineView);
            usedHeight += getChildHeightWithSpacing(audioView);
            usedHeight += getChildHeightWithSpacing(relatedLinksView);

            // With deck 40 and spacing 16, blurb 100, byline 20 and media 200, a fitting byline
            // gives max(200, 156 + 36) = 200, while a non-fitting one gives max(200, 156) + 36 =
            // 236.
            if (bylineFits) {
                tallestFloatingOrBylineView = Math.max(mediaHeight, tallestFloatingOrBylineView + getChildHeightWithSpacing(bylineView));
                usedHeight += tallestFloatingOrBylineView;
            } else {
                tallestFloatingOrBylineView = Math.max(mediaHeight, tallestFloatingOrBylineView);
                usedHeight += tallestFloatingOrBylineView + getChildHeightWithSpacing(bylineView);
            }

            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(usedHeight, heightMeasureSpec));
        }

        /**
         * The blurb starts below the deck, so its obstruction only covers what remains of the
         * media height.
         */
        @Override
        public void measureBlurb(int widthMeasureSpec, int heightMeasureSpec) {
            if (blurbView.getVisibility() == GONE) return;

            int mediaHeight = getChildHeightWithSpacing(mediaView);
            int mediaWidth = getChildWidth(mediaView);

            int blurbWidthObstruction = mediaWidth + horSpacing;
            int blurbWidthSize = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());

            int topObstruction = mediaHeight;
            if (deckView.getVisibility() != GONE) {
                int deckHeight = getChildHeightWithSpacing(deckView);
                // With media 200 plus spacing 16 and deck 40 plus 16, the blurb's obstruction is
                // 216 - 56 = 160 pixels tall; a deck taller than the media clamps it to 0.
                topObstruction = Math.max(0, mediaHeight - deckHeight);
            }
            blurbView.setFlowObstruction(blurbWidthObstruction, topObstruction, floatingType);
            int blurbWidthMeasureSpec = MeasureSpec.makeMeasureSpec(blurbWidthSize, MeasureSpec.EXACTLY);
            int blurbHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            blurbView.measure(blurbWidthMeasureSpec, blurbHeightMeasureSpec);
        }

        @Override
        public void measureByline(int widthMeasureSpec, int heightMeasureSpec) {
            if (bylineView.getVisibility() == GONE) return;

            int bylineWidthSize = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());
            int mediaHeight = getChildHeight(mediaView);
            int mediaWidth = getChildWidth(mediaView);
            // Here the narrow attempt depends only on the blurb: it runs when the blurb has no
            // text below its box or is GONE, and the headline is not consulted because it sits
            // above the media.
            bylineFits = false;
            // don't wrap text if blurb box extends to byline
            if (!blurbView.hasTextBelowBox() ||
                    blurbView.getVisibility() == GONE) {
                // Same single-line test as the base class: the width beside the media, kept only
                // when the byline fits on one line.
                int bylineWidth = bylineWidthSize - mediaWidth - horSpacing;
                bylineView.forceLayout();
                int bylineWidthMeasureSpec = MeasureSpec.makeMeasureSpec(bylineWidth, MeasureSpec.EXACTLY);
                int bylineHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                bylineView.measure(bylineWidthMeasureSpec, bylineHeightMeasureSpec);
                if (bylineView.getLayout().getLineCount() == 1) {
                    bylineFits = true;
                } else {
                    bylineFits = false;
                }
            }
            if (!bylineFits) {
                bylineView.forceLayout();
                int bylineWidthMeasureSpec = MeasureSpec.makeMeasureSpec(bylineWidthSize, MeasureSpec.EXACTLY);
                int bylineHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                bylineView.measure(bylineWidthMeasureSpec, bylineHeightMeasureSpec);
            }
        }

        /**
         * The deck starts level with the media, so its obstruction is the full media height with
         * spacing and the media width with horSpacing.
         */
        @Override
        public void measureDeck(int widthMeasureSpec, int heightMeasureSpec) {
            if (deckView.getVisibility() == GONE) return;
            int mediaHeight = getChildHeightWithSpacing(mediaView);
            int mediaWidth = getChildWidth(mediaView);

            int deckWidthObstruction = mediaWidth + horSpacing;
            int deckWidthSize = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());
            deckView.setFlowObstruction(deckWidthObstruction, mediaHeight, floatingType);
            int deckWidthMeasureSpec = MeasureSpec.makeMeasureSpec(deckWidthSize, MeasureSpec.EXACTLY);
            int deckHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            deckView.measure(deckWidthMeasureSpec, deckHeightMeasureSpec);
        }

        /**
         * No obstruction for the headline, since in this strategy it lies entirely above the
         * media.
         */
        @Override
        public void measureHeadLine(int widthMeasureSpec, int heightMeasureSpec) {
            if (headlineView.getVisibility() == GONE) return;

            int headlineWidthSize = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());
            headlineView.setFlowObstruction(0, 0, FLOAT_NONE);
            int headlineWidthMeasureSpec = MeasureSpec.makeMeasureSpec(headlineWidthSize, MeasureSpec.EXACTLY);
            int headlineHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            headlineView.measure(headlineWidthMeasureSpec, headlineHeightMeasureSpec);
        }
    }

    /**
     * Uses FLOAT_NONE, so the base layout puts the media at the left padding and the label after
     * it, while headline, deck and blurb are moved right of the media and narrowed instead of
     * wrapping.
     */
    private class FloatingLeftStrategy extends FloatingStrategy {

        public FloatingLeftStrategy() {
            super(FLOAT_NONE);
        }

        @Override
        public int getBlurbLeft() {
            return getPaddingLeft() + getChildWidth(mediaView) + horSpacing;
        }

        @Override
        public int getDeckLeft() {
            return getPaddingLeft() + getChildWidth(mediaView) + horSpacing;
        }

        @Override
        public int getHeadlineLeft() {
            return getPaddingLeft() + getChildWidth(mediaView) + horSpacing;
        }

        @Override
        public void measureBlurb(int widthMeasureSpec, int heightMeasureSpec) {
            if (blurbView.getVisibility() == GONE) return;

            int mediaWidth = getChildWidth(mediaView);
            int blurbWidthObstruction = mediaWidth + horSpacing;
            int blurbWidthSize = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight() - blurbWidthObstruction);
            // disable text wrap
            blurbView.setFlowObstruction(0, 0, FLOAT_NONE);
            int blurbWidthMeasureSpec = MeasureSpec.makeMeasureSpec(blurbWidthSize, MeasureSpec.EXACTLY);
            int blurbHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            blurbView.measure(blurbWidthMeasureSpec, blurbHeightMeasureSpec);
        }

        /**
         * The byline is narrowed the same way and always marked as fitting, so the base layout
         * shifts it right of the media too.
         */
        @Override
        public void measureByline(int widthMeasureSpec, int heightMeasureSpec) {
            if (bylineView.getVisibility() == GONE) return;
            int mediaWidth = getChildWidth(mediaView);
            int bylineWidthObstruction = mediaWidth + horSpacing;
            int bylineWidthSize = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight() - bylineWidthObstruction);
            bylineView.measure(MeasureSpec.makeMeasureSpec(bylineWidthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            bylineFits = true;
        }

        @Override
        public void measureDeck(int widthMeasureSpec, int heightMeasureSpec) {
            if (deckView.getVisibility() == GONE) return;
            int mediaWidth = getChildWidth(mediaView);

            int deckWidthObstruction = mediaWidth + horSpacing;
            // The deck width excludes the media and spacing; with 328, 120 and 16 it measures at
            // 192.
            int deckWidthSize = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight() - deckWidthObstruction);
            // disable wrapping
            deckView.setFlowObstruction(0, 0, FLOAT_NONE);
            int deckWidthMeasureSpec = MeasureSpec.makeMeasureSpec(deckWidthSize, MeasureSpec.EXACTLY);
            int deckHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            deckView.measure(deckWidthMeasureSpec, deckHeightMeasureSpec);
        }

        @Override
        public void measureHeadLine(int widthMeasureSpec, int heightMeasureSpec) {
            if (headlineView.getVisibility() == GONE) return;

            int mediaWidth = getChildWidth(mediaView);
            int headlineWidthObstruction = mediaWidth + horSpacing;
            // The headline is narrowed to the column right of the media rather than flowing around
            // it.
            int headlineWidthSize = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft() - headlineWidthObstruction);
            headlineView.setFlowObstruction(0, 0, FLOAT_NONE); // don't wrap headline
            headlineView.measure(MeasureSpec.makeMeasureSpec(headlineWidthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }

    }

    /**
     * Convenience overloads that keep text wrapping enabled; the first one also passes no photo
     * overlay.
     */
    public void setFeatureItem(HomepageStory headlineItem, AnimatedImageLoader imageLoader, long priorityId) {
        setFeatureItem(headlineItem, imageLoader, false/*disableTextWrapping*/, (Drawable) null, priorityId);
    }

    public void setFeatureItem(HomepageStory headlineItem, AnimatedImageLoader imageLoader, Drawable photoOverlay, long priorityId) {
        setFeatureItem(headlineItem, imageLoader, false/*disableTextWrapping*/, photoOverlay, priorityId);
    }

    /**
     * Sets up the cell for a story in one call: resets obstructions, applies alignment, picks the
     * strategy, sets visibility and then fills each child's content.
     */
    public void setFeatureItem(HomepageStory headlineItem, AnimatedImageLoader imageLoader, boolean disableTextWrapping, Drawable photoOverlay, long priorityId) {
        storyItem = headlineItem;
        this.disableTextWrapping = disableTextWrapping;

        // Clears obstructions left by a previous story, because the vertical strategies never set
        // them and would otherwise measure with stale values.
        headlineView.setFlowObstruction(0, 0, FLOAT_NONE);
        deckView.setFlowObstruction(0, 0, FLOAT_NONE);
        blurbView.setFlowObstruction(0, 0, FLOAT_NONE);

        // Reads the alignment from headlineItem before any null check, so a null story throws
        // here; an absent alignment means START.
        int textAlignment = headlineItem.getTextAlignment() == null ?
                Gravity.START : ModelHelper.getGravity(headlineItem.getTextAlignment());
        headlineView.setTextGravity(textAlignment);
        deckView.setTextGravity(textAlignment);
        blurbView.setTextGravity(textAlignment);
        bylineView.setTextGravity(textAlignment);
        relatedLinksView.setTextGravity(textAlignment);

        if (storyItem != null) {
            Media media = headlineItem.getMedia();
            // Without media or an art position the story is treated as RIGHT.
            ArtPosition artPosition = media != null && media.getArtPosition() != null ? media.getArtPosition() : ArtPosition.RIGHT;
            switch (artPosition) {
            case RIGHT:
                layoutStrategy = new FloatingStrategy(FLOAT_RIGHT);
                break;
            case LEFT:
                layoutStrategy = new FloatingStrategy(FLOAT_LEFT);
                break;
            case FLOAT_LEFT:
                layoutStrategy = new FloatingStrategy(FLOAT_RIGHT);
                break;
            case FLOAT_RIGHT:
                layoutStrategy = new FloatingStrategy(FLOAT_LEFT);
                break;
            case FLOAT_RIGHT_BLURB:
                // With no headline the blurb positions fall back to strategies that do not need a
                // headline on top; otherwise disableTextWrapping chooses between the strict column
                // and flowing text.
                layoutStrategy = storyItem.getHeadline() == null ? new FloatingLeftStrategy() :
                                    disableTextWrapping ? new StrictFloatingBlurbStrategy(FLOAT_LEFT) : new FloatingBlurbStrategy(FLOAT_LEFT);
                break;
            case FLOAT_LEFT_BLURB:
                layoutStrategy = storyItem.getHeadline() == null ? new FloatingStrategy(FLOAT_RIGHT) :
                                    disableTextWrapping ? new StrictFloatingBlurbStrategy(FLOAT_RIGHT) : new FloatingBlurbStrategy(FLOAT_RIGHT);
                break;
            case HIGH:
                layoutStrategy = new HighLayoutStrategy();
                break;
            case BELOW_HEADLINE:
                layoutStrategy = new BelowHeadlineLayoutStrategy();
                break;
            case LOW:
                layoutStrategy = new LowLayoutStrategy();
                break;
            default:
                layoutStrategy = new FloatingStrategy(FLOAT_RIGHT);
            }

            // Each child is shown only when the story has the matching content; the headline and
            // audio visibility set here are replaced further down.
            mediaView.setVisibility(storyItem != null && storyItem.getMedia() != null ? VISIBLE : GONE);
            audioView.setVisibility(storyItem != null && storyItem.getAudio() != null ? VISIBLE : GONE);
            headlineView.setVisibility(storyItem != null && storyItem.getHeadline() != null ? VISIBLE : GONE);
            deckView.setVisibility(storyItem != null && !TextUtils.isEmpty(storyItem.getDeck()) ? VISIBLE : GONE);

            boolean isBlurbGone = true;
            if (storyItem != null) {
                Blurbs blurbs = storyItem.getBlurbs();
                // The blurb is shown for a non-empty blurb list or for a single blurb; an empty
                // list with no single blurb hides it.
                if ((blurbs != null && blurbs.items != null && !blurbs.items.isEmpty()) || (storyItem.getBlurb() != null)) {
                    isBlurbGone = false;
                }
            }
            blurbView.setVisibility(isBlurbGone ? GONE : VISIBLE);
            bylineView.setVisibility(storyItem != null && !ModelHelper.isEmpty(storyItem.getSignature()) ? VISIBLE : GONE);
            relatedLinksView.setVisibility(storyItem != null && storyItem.getRelatedLinks() != null ? VISIBLE : GONE);
        }

        Media media = headlineItem.getMedia();
        // Caption visibility follows the raw art position, so the caption is only shown for HIGH,
        // LOW and BELOW_HEADLINE and hidden when the position is absent.
        if (media != null) {
            boolean hasVideo = media.getVideo() != null;
            mediaView.setHasVideo(hasVideo);
            mediaView.update(media, imageLoader, priorityId);

            mediaView.setCaption(media.getCaption());
            ArtPosition artPosition = media.getArtPosition();
            boolean showCaption = artPosition == ArtPosition.HIGH
                    || artPosition == ArtPosition.LOW
                    || artPosition == ArtPosition.BELOW_HEADLINE;
            mediaView.setShowCaption(showCaption);
        }

        Audio audio = headlineItem.getAudio();
        // Overrides the visibility set above: audio without a non-empty media id is hidden even
        // when present.
        if (audio != null && !TextUtils.isEmpty(audio.getMediaId())) {
            audioView.setAudio(audio);
            audioView.setNightMode(isNightMode);
            audioView.setVisibility(VISIBLE);
        } else {
            audioView.setVisibility(GONE);
        }

        // A null deck becomes an empty string, so the span is still applied, over the range 0 to
        // 0.
        String deckText = headlineItem.getDeck() == null ? "" : headlineItem.getDeck();
        SpannableStringBuilder blurbTextBuilder = new SpannableStringBuilder(deckText);
        blurbTextBuilder.setSpan(new WpTextAppearanceSpan(getContext(), blurbStyle), 0, blurbTextBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        Blurbs blurbs = headlineItem.getBlurbs();
        // A single blurb is wrapped into a one-item list with a NORMAL bullet, and only when there
        // is no list; when both exist, the list wins.
        if (blurbs == null && headlineItem.getBlurb() != null) {
            BlurbItem[] blurbItems = {new BlurbItem(headlineItem.getBlurb(), BulletType.NORMAL)};
            blurbs = new Blurbs(Arrays.asList(blurbItems), null);
        }

        deckView.setText(blurbTextBuilder);
        blurbView.setBlurbs(blurbs);
        bylineView.setSignature(headlineItem.getSignature());
        headlineView.setHeadline(headlineItem.getHeadline(), photoOverlay);
        // Headline visibility is taken again from the text the headline view holds after
        // setHeadline, rather than from the model field.
        headlineView.setVisibility(TextUtils.isEmpty(headlineView.getText()) ? GONE : VISIBLE);
        relatedLinksView.setRelatedLinks(headlineItem.getRelatedLinks());
    }

    /**
     * Passes video display on to the media view.
     * @param videoManager The {@link VideoManager} for playing the video
     * @param priorityId The priority id handed to the media view
     */
    public void displayVideo(VideoManager videoManager, long priorityId) {
        mediaView.displayVideo(videoManager, priorityId);
    }

    /**
     * Forwards the ratio to the media view; measureMedia sizes the media from the model's ratio
     * instead.
     */
    public void setAspectRatio(float aspectRatio) {
        mediaView.setAspectRatio(aspectRatio);
    }

    /**
     * Without a strategy the children are not positioned at all.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layoutStrategy != null) {
            layoutStrategy.layout(changed, l, t, r, b);
        }
    }

    /**
     * Every measure pass must call setMeasuredDimension; without a strategy resolveSize(0) gives 0
     * for at-most and unspecified specs and the spec size for exact ones.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (layoutStrategy == null) {
            setMeasuredDimension(ViewGroup.resolveSize(0, widthMeasureSpec), ViewGroup.resolveSize(0, heightMeasureSpec));
        } else {
            layoutStrategy.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Overrides the caption choice made by setFeatureItem until the next setFeatureItem with media
     * sets it again.
     */
    public void setCaptionVisibility(boolean showCaptionIfAvailable) {
        mediaView.setShowCaption(showCaptionIfAvailable);
    }

    /**
     * measure must set this view's measured dimension and measure the children; layout places them
     * from those measured sizes.
     */
    interface LayoutStrategy {
        void layout(boolean changed, int l, int t, int r, int b);

        void measure(int widthMeasureSpec, int heightMeasureSpec);
    }

    public CellMediaView getMediaView() {
        return mediaView;
    }

    public CellHeadlineView getHeadlineView() {
        return headlineView;
    }

    public ViewGroup getBlurbView() {
        return blurbView;
    }

    public CellBylineView getBylineView() {
        return bylineView;
    }

    public FlowableTextView getDeckView() {
        return deckView;
    }

    /**
     * Null until a floating strategy's measure pass has looked the label up.
     */
    public CellLabelView getLabelView() {
        return labelView;
    }

    public RelatedLinksView getRelatedLinksView() {
        return relatedLinksView;
    }

    /**
     * Stores the flag for the next setFeatureItem and applies it to the audio and related links
     * views right away.
     */
    public void setNightMode(boolean isNightMode) {
        this.isNightMode = isNightMode;
        audioView.setNightMode(this.isNightMode);
        relatedLinksView.setNightMode(this.isNightMode);
    }
}
