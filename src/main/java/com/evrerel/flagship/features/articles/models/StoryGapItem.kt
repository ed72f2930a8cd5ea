package com.evrerel.flagship.features.articles.models

/**
 * Blank space between two blocks.
 */
class StoryGapItem
