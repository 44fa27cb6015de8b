/*
 * Debounces clicks through one timer shared by every view that uses this extension.
 */
package com.pelneto.andorid.taoke1.ext

import android.view.View

private const val TIME:Long = 800
private  var lastClickTime: Long = 0

fun View.setCheckDoubleClick(l: View.OnClickListener) {
    setOnClickListener{
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - lastClickTime < TIME){
            return@setOnClickListener
        }
        l.onClick(this)
        // Stamped only on accepted clicks, so clicks at 0, 500 and 900 ms fire at 0 and 900.
        lastClickTime = currentTimeMillis
    }
}
