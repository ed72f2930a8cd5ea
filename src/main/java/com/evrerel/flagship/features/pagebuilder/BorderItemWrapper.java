/*
 * An Item that holds one BorderStyle, fixed at construction in a public final field, and reports
 * it as its bottom border style.
 */
package com.evrerel.flagship.features.pagebuilder;

import com.evrerel.flagship.features.sections.model.BorderStyle;
import com.evrerel.flagship.features.sections.model.Item;

public class BorderItemWrapper extends Item {

    public final BorderStyle borderStyle;

    public BorderItemWrapper(BorderStyle borderStyle) {
        this.borderStyle = borderStyle;
    }

    @Override
    public BorderStyle getBorderBottomStyle() {
        return borderStyle;
    }
}
