package com.evrerel.flagship.features.articles.models

/**
 * The tag line row that ends an article.
 */
class TagLine
