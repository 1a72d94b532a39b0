/*
 * A RecyclerView with nothing added; its three constructors let it be built in code or inflated
 * from a layout, which uses the attribute-set ones.
 */
package com.quararex.video.videoplayer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class HDV_MyRecyclerView extends RecyclerView {
    public HDV_MyRecyclerView(Context context) {
        super(context);
    }

    public HDV_MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HDV_MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
