/*
 * A data class holding a single mutable, nullable name; equality compares that name.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

data class Starter(var name: String? = null) : Serializable
