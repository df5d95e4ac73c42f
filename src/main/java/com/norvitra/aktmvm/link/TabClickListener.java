/*
 * Switches LinkActivity to the tab whose index it was built with: it records the selection, swaps
 * the top and bottom tab images, and loads that tab's URL.
 */
package com.norvitra.aktmvm.link;

import android.view.View;
import android.widget.ImageView;

import com.norvitra.aktmvm.R;

class TabClickListener implements View.OnClickListener {
    final LinkActivity activity;
    private final int index;
    private final int[] topImageIds;
    private final int[] bottomImageIds;

    TabClickListener(final LinkActivity activity, final int index, final int[] topImageIds, final int[] bottomImageIds) {
        this.activity = activity;
        this.index = index;
        this.topImageIds = topImageIds;
        this.bottomImageIds = bottomImageIds;
    }

    @Override
    public void onClick(View view) {
        // Tapping the tab already shown does nothing, so its page is not reloaded.
        if (activity.selectedTab != index) {
            activity.selectedTab = index;
            activity.webView.stopLoading();
            ((ImageView) activity.findViewById(R.id.tab_top)).setImageResource(topImageIds[index]);
            ((ImageView) activity.findViewById(R.id.tab_bottom)).setImageResource(bottomImageIds[index]);
            activity.webView.loadUrl(activity.getResources().getString(activity.tabUrls[index]));
        }
    }
}
