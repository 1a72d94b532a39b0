/* Stand-in for the ad network SDK, which no registry here serves: only the members the app calls.
 * There is no ad server, so no ad ever loads. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty view of the size's height: nothing is ever loaded into it. */
public class AdView extends View implements Ad {
    private final AdSize size;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.size = size;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                (int) (size.height * getResources().getDisplayMetrics().density));
    }

    /**
     * Does nothing here, whereas the SDK's loadAd requests an ad.
     */
    public void loadAd() {
    }

    public void destroy() {
    }
}
