/*
 * Carries a search's total count and its possibly null items.
 */
package com.evrerel.flagship.content.search

data class SearchResult(
    val total: Int,
    val items: List<SearchResultItem>?
)
