/*
 * Toggles the comment text on AppDetail between its full height and a fixed collapsed height, and
 * swaps the arrow icon to match.
 */
package com.mirerel.appapk_new.free;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

class AppDetailCommentToggleListener implements View.OnClickListener {

    final AppDetail appDetail;

    AppDetailCommentToggleListener(final AppDetail detail) {
        this.appDetail = detail;
    }

    @Override
    public void onClick(View view) {
        ViewGroup.LayoutParams params = ((TextView) this.appDetail
                .findViewById(R.id.textComentarioDetalle)).getLayoutParams();
        if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Collapsed height is the dimension resource scaled by AppDetail's density and
            // truncated to int; for example 60.0 × 1.5 gives 90.
            params.height = (int) (this.appDetail.getResources().getDimension(
                    R.dimen.height_default_in_appdetail) * this.appDetail.density);
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        ImageView moreImg = (ImageView) this.appDetail.findViewById(R.id.imgMoreComentario);
        // The icon is chosen after the change: expand while collapsed, collapse while fully shown;
        // the edited params are then set back on the view so it lays out again.
        moreImg.setImageResource(params.height != ViewGroup.LayoutParams.WRAP_CONTENT ? R.drawable.ic_action_expand
                : R.drawable.ic_action_collapse);
        ((TextView) this.appDetail.findViewById(R.id.textComentarioDetalle)).setLayoutParams(params);
    }
}
