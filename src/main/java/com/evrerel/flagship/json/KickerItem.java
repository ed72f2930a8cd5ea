/*
 * A kicker item holding its text and a story type string, both copied by TextMapper.
 */
package com.evrerel.flagship.json;

public class KickerItem extends Item {
    public String content;
    public String storyType;
}
