/*
 * Toggles the description text on AppDetail between its full height and a fixed collapsed height,
 * with the arrow icon following.
 */
package com.mirerel.appapk_new.free;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

class AppDetailDescriptionToggleListener implements View.OnClickListener {

    final AppDetail appDetail;

    AppDetailDescriptionToggleListener(final AppDetail detail) {
        this.appDetail = detail;
    }

    @Override
    public void onClick(View view) {
        ViewGroup.LayoutParams params = ((TextView) this.appDetail
                .findViewById(R.id.textDescripcionDetalle)).getLayoutParams();
        if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Collapsed height is the shared height_default_in_appdetail dimension times
            // AppDetail's density, truncated; for example 80.0 × 2.0 gives 160.
            params.height = (int) (this.appDetail.getResources().getDimension(
                    R.dimen.height_default_in_appdetail) * appDetail.density);
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        ImageView moreImg = (ImageView) this.appDetail.findViewById(R.id.imgMoreDescripcion);
        // The icon reflects the new height: expand when collapsed, collapse when fully shown. The
        // params are then applied back to the text view so it lays out again.
        moreImg.setImageResource(params.height != ViewGroup.LayoutParams.WRAP_CONTENT ? R.drawable.ic_action_expand
                : R.drawable.ic_action_collapse);
        ((TextView) this.appDetail.findViewById(R.id.textDescripcionDetalle)).setLayoutParams(params);
    }
}
