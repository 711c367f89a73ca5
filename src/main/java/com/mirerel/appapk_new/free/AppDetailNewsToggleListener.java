/*
 * Toggles the news text on AppDetail between its full height and a fixed collapsed height, with
 * the arrow icon following.
 */
package com.mirerel.appapk_new.free;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

class AppDetailNewsToggleListener implements View.OnClickListener {

    final AppDetail appDetail;

    AppDetailNewsToggleListener(final AppDetail detail) {
        this.appDetail = detail;
    }

    @Override
    public void onClick(View view) {
        ViewGroup.LayoutParams params = ((TextView) this.appDetail
                .findViewById(R.id.textNovedadDetalle)).getLayoutParams();
        if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Collapsed height is the same dimension the other AppDetail toggles use, scaled by
            // density and truncated; for example 50.0 × 3.0 gives 150.
            params.height = (int) (this.appDetail.getResources().getDimension(
                    R.dimen.height_default_in_appdetail) * appDetail.density);
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        ImageView moreImg = (ImageView) this.appDetail.findViewById(R.id.imgMoreNovedad);
        // The icon is picked from the height just set, and then the params are applied back to the
        // text view.
        moreImg.setImageResource(params.height != ViewGroup.LayoutParams.WRAP_CONTENT ? R.drawable.ic_action_expand
                : R.drawable.ic_action_collapse);
        ((TextView) this.appDetail.findViewById(R.id.textNovedadDetalle)).setLayoutParams(params);
    }
}
