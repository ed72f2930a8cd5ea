package com.evrerel.flagship.json;

public class ArWikitudeItem extends Item {
}
