/*
 * Click handler that flips an app's public flag based on the text shown on the btnpublico label,
 * then saves the change in the background. It looks up the AppWrapper by item id and sets both the
 * flag and the label to the opposite state. It then runs a SocialActionTask with action SAVE and
 * the AppListAdapter's item listener on the wrapper's record.
 */
package com.mirerel.appapk_new.free.adapters;

import android.view.View;
import android.widget.TextView;

import com.mirerel.appapk_new.free.R;
import com.mirerel.appapk_new.free.model.AppItem;
import com.mirerel.appapk_new.free.model.AppWrapper;
import com.mirerel.appapk_new.free.tasks.SocialActionTask;
import com.mirerel.appapk_new.free.gestor.ActionType;
import com.mirerel.appapk_new.free.gestor.AppHelper;

class PublicToggleClickListener implements View.OnClickListener {

        final AppListAdapter screen;
        final AppItem item;

        PublicToggleClickListener(AppListAdapter screen, AppItem item) {
            this.screen = screen;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Any exception, such as a failed lookup or a label view missing from v, ends in an
            // error toast, and no save task is started.
            try {
                AppWrapper wrapper = AppWrapper.findById(item.itemId);
                if(((TextView) v.findViewById(R.id.btnpublico)).getText().equals(screen.context.getString(R.string.lbl_public))) {
                    wrapper.setPublic(false);
                    ((TextView) v.findViewById(R.id.btnpublico)).setText(R.string.lbl_nopublic);
                } else {
                    wrapper.setPublic(true);
                    ((TextView) v.findViewById(R.id.btnpublico)).setText(R.string.lbl_public);
                }
                new SocialActionTask(ActionType.SAVE,screen.itemListener).execute(wrapper.getRecord());
            } catch (Exception e) {
                AppHelper.showErrorToast(e);
            }
        }
}
