package com.evrerel.flagship.json.mapper

public object QuoteMapper {
    @JvmStatic
    public fun getQuote(item: com.evrerel.flagship.json.Quote): com.evrerel.flagship.features.articles.models.QuoteItem {
        return com.evrerel.flagship.features.articles.models.QuoteItem().apply {
            isHeader = item.isHeader()
            // The quote is HTML; a null quote becomes empty text, since the reader shows it as is.
            content = android.text.Html.fromHtml(item.content.orEmpty()).trim()
            subType = item.subtype
        }
    }
}
