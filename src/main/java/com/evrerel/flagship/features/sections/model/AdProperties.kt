/*
 * Gson model of an ad's properties: its pos value, null when absent.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

data class AdProperties(var pos: String? = null) : Serializable
