package com.pelneto.andorid.taoke1.progressbar

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * The page-load bar of the web screens: a horizontal bar whose progress goes from 0 to 100.
 */
class ProgressBarDetermininate(context: Context, attrs: AttributeSet?) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {

    init {
        max = 100
    }
}
