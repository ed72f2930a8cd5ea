/*
 * A Serializable class with no state, so every instance is alike.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

class VideoTracking : Serializable
