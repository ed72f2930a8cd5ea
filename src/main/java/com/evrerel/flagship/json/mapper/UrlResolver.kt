package com.evrerel.flagship.json.mapper

/**
 * Handed to the mappers by the article factory, for the image URLs of an article.
 */
interface UrlResolver
