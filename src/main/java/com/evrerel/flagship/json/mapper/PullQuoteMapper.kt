/*
 * Builds a PullQuoteItem from a PullQuote, parsing the quote's HTML into styled text and copying
 * the header flag and attribution.
 */
package com.evrerel.flagship.json.mapper

public object PullQuoteMapper {
    @JvmStatic
    public fun getPullQuote(item: com.evrerel.flagship.json.PullQuote): com.evrerel.flagship.features.articles.models.PullQuoteItem {
        return com.evrerel.flagship.features.articles.models.PullQuoteItem().apply {
            isHeader = item.isHeader()
            // Null text becomes empty before parsing, and trim then drops the whitespace that
            // fromHtml leaves at either end, such as paragraph newlines.
            content = android.text.Html.fromHtml(item.content.orEmpty()).trim()
            attribution = item.attribution
        }
    }
}
