// Stand-in for com.github.mmin18.widget.FlexLayout: a plain LinearLayout.
package com.github.mmin18.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Lays out children as LinearLayout does; the library's own position attributes are not applied.
 */
public class FlexLayout extends LinearLayout {
    public FlexLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
