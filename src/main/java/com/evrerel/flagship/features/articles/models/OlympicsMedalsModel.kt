package com.evrerel.flagship.features.articles.models

/**
 * Type of the medals table block; no mapper produces it, so its holder stays out of the build.
 */
class OlympicsMedalsModel : ArticleModelItem()
