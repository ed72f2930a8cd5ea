package com.evrerel.flagship.features.sections.model;

public final class ScoreboardFeatureItem extends BaseFeatureItem {
}
