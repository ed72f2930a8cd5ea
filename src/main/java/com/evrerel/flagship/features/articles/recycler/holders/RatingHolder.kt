/*
 * Shows an article's rating in one of two ways. When the scale's maximum is at most 5, it uses a
 * half-star RatingBar. Otherwise it shows a rounded number with a title that adds the maximum. All
 * texts are styled with WpTextAppearanceSpan using styles taken from the helper.
 */
package com.evrerel.flagship.features.articles.recycler.holders

import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.widget.RatingBar
import android.widget.TextView

import com.evrerel.flagship.features.articles.models.RatingModel
import com.evrerel.flagship.features.articles.recycler.AdapterHelper
import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder
import com.evrerel.text.WpTextAppearanceSpan
import com.lorvalor.android.articles.R

import kotlin.math.roundToInt

class RatingHolder(view: View) : ArticleContentHolder(view) {

    val rating: RatingBar = view.findViewById(R.id.rating)
    val ratingText: TextView = view.findViewById(R.id.rating_text)
    val ratingTitle: TextView = view.findViewById(R.id.rating_title)

    override fun bind(item: Any, position: Int, helper: AdapterHelper) {
        this.item = item

        // For any other item only the item is stored, and the views keep whatever a previous bind
        // left.
        if (item !is RatingModel)
            return

        ratingTitle.isAllCaps = helper.isAllCaps(helper.ratingTitleStyle)
        rating.stepSize = 0.5f

        // The bar's max is twice the star count so each unit is half a star, matching the 0.5
        // step; e.g. max 5 gives 10 units, and a 3.5 rating fills 7.
        if (item.max <= 5) {
            rating.rating = item.numericRating
            rating.max = item.max * 2
            rating.numStars = item.max
            rating.visibility = View.VISIBLE
            ratingText.visibility = View.GONE

            val text = SpannableString(itemView.context.getString(R.string.article_rating_bar_title))
            text.setSpan(WpTextAppearanceSpan(itemView.context, helper.ratingTitleStyle),
                    0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ratingTitle.text = text

        } else {
            rating.visibility = View.GONE
            ratingText.visibility = View.VISIBLE

            // Ratings on a scale above 5 show as a whole number; e.g. 7.6 out of 10 displays 8,
            // with the title string followed by " 10".
            val text = SpannableString(item.numericRating.roundToInt().toString())
            text.setSpan(WpTextAppearanceSpan(itemView.context, helper.ratingTextStyle),
                    0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ratingText.text = text

            val title = SpannableString(itemView.context.getString(R.string.article_rating_bar_title_ext) + " " + item.max)
            title.setSpan(WpTextAppearanceSpan(itemView.context, helper.ratingTitleStyle),
                    0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ratingTitle.text = title
        }
    }
}
