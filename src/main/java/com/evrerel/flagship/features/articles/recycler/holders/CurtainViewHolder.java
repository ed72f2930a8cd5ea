/*
 * Holds the views of a curtain row: a shine image and a horizontal animation loaded from resources
 * for each holder. It also holds a running flag that starts false and is never changed by this
 * class.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lorvalor.android.articles.R;

public class CurtainViewHolder extends ScalableViewHolder {

    public final ImageView shineView;

    public Animation animation;

    public boolean animationRunning;

    public CurtainViewHolder(View itemView) {
        super(itemView);
        animationRunning = false;
        this.shineView = (ImageView) itemView.findViewById(R.id.imageview_article_curtain_shine);
        animation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.horizontal_anim);
    }

}
