/*
 * Span that draws its text underlined in a set color with no shadow, and on a click passes the
 * position given at construction to an ISpanClick listener.
 */
package com.pelneto.andorid.taoke1.spannable;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NameClickable extends ClickableSpan implements View.OnClickListener {

    private final ISpanClick mListener;
    private int mPosition;
    private int color;


    public NameClickable(ISpanClick l, int position) {
        // The alpha byte 0xff makes the default color fully opaque.
        this(l, position, 0xff1da185);
    }

    public NameClickable(ISpanClick l, int position, int color) {
        mListener = l;
        mPosition = position;
        this.color = color;
    }

    @Override
    public void onClick(View view) {
        // A null listener makes the click do nothing.
        if (mListener != null) {
            mListener.onClick(mPosition);
        }
    }


    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the link color first, and the following lines then replace it.
        super.updateDrawState(ds);
        ds.setColor(color);
        ds.setUnderlineText(true);
        ds.clearShadowLayer();
    }
}
