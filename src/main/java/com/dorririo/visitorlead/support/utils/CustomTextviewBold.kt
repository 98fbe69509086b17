/*
 * Text view whose constructor, used both from code and from layout inflation, ends by setting
 * Typeface.DEFAULT_BOLD.
 */
package com.dorririo.visitorlead.support.utils

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView that always uses the bold default typeface.
 */
class CustomTextviewBold @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    /**
     * This runs after the superclass constructor has applied the XML attributes, so it replaces
     * any typeface those attributes set.
     */
    init {
        typeface = Typeface.DEFAULT_BOLD
    }
}
