/*
 * Text view that names a story's audio by its media id and recolors itself for night mode.
 */
package com.evrerel.flagship.features.pagebuilder;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.evrerel.flagship.features.sections.model.Audio;
import com.lorvalor.android.sections.R;

/**
 * A story's audio: names the recording that goes with the story.
 */
public class AudioView extends AppCompatTextView {
    public Audio audio;

    public AudioView(Context context) {
        super(context);
    }

    /**
     * The audio must be non-null, since its media id is formatted into the story_audio string; the
     * model is kept in the public field.
     */
    public void setAudio(Audio audio) {
        this.audio = audio;
        setText(getContext().getString(R.string.story_audio, audio.getMediaId()));
    }

    public void setNightMode(boolean nightMode) {
        setTextColor(ContextCompat.getColor(getContext(), nightMode ? R.color.articles_text_color_night_mode : R.color.articles_text_color));
    }
}
