package com.evrerel.flagship.features.sections.model

enum class ScreenSize {
    XSMALL, SMALL, MEDIUM, LARGE, XLARGE
}
