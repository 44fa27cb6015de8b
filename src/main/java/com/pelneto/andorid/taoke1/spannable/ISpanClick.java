package com.pelneto.andorid.taoke1.spannable;

/**
 * Callback for a tapped text span; receives the position the span was built with.
 */
public interface ISpanClick {
    /**
     * 文本点击事件
     * @param position          点击位置
     */
    void onClick(int position);
}
