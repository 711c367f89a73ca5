/*
 * Shows or hides the comment list on AppDetail and sets its arrow icon to match.
 */
package com.mirerel.appapk_new.free;

import android.view.View;
import android.widget.ImageView;

class AppDetailCommentVisibilityListener implements View.OnClickListener {

    final AppDetail appDetail;

    AppDetailCommentVisibilityListener(final AppDetail detail) {
        this.appDetail = detail;
    }

    @Override
    public void onClick(View view) {
        // Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE, and VISIBLE becomes
        // GONE so the list gives up its space.
        this.appDetail.findViewById(R.id.lstCommentDetalle).setVisibility(
                this.appDetail.findViewById(R.id.lstCommentDetalle).getVisibility() == View.VISIBLE ? View.GONE
                : View.VISIBLE);
        ImageView moreImg = (ImageView) this.appDetail.findViewById(R.id.imgMoreComentarioAppNews);
        // Reads the visibility that was just set, so this must stay after the toggle above.
        moreImg.setImageResource(this.appDetail.findViewById(R.id.lstCommentDetalle).getVisibility() == View.VISIBLE ? R.drawable.ic_action_collapse
                : R.drawable.ic_action_expand);
    }
}
