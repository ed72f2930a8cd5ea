/*
 * Holds a notification topic's optional display name and key.
 */
package com.evrerel.flagship.content.notifications

data class SubscriptionTopicModel(var displayName : String? = null, @JvmField var topicKey : String? = null)
