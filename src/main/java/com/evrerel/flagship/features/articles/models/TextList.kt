/*
 * Keeps the HTML entries of a list block; getFormattedItem renders one entry on demand.
 */
package com.evrerel.flagship.features.articles.models

import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BulletSpan

/**
 * A bulleted list; each entry is HTML.
 */
class TextList(
        var content: Array<String>? = null,
        var subType: String? = null
) : ArticleModelItem() {
    /**
     * Throws if content is null (the !! operator) or if index lies outside the array.
     */
    fun getFormattedItem(index: Int): CharSequence =
            SpannableString(Html.fromHtml(content!![index])).apply {
                setSpan(BulletSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
}
