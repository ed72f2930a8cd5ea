package com.evrerel.flagship.features.sections.model;

public final class OlympicsMedalsFeatureItem extends BaseFeatureItem {
}
