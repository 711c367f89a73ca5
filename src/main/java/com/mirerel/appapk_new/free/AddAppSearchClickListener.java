/*
 * Turns the typed app name into a search: on click it starts Search with ACTION_SEARCH and the
 * trimmed text as the query, then closes the hosting dialog.
 */
package com.mirerel.appapk_new.free;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;

class AddAppSearchClickListener implements View.OnClickListener {

    final AddAppFragment fragment;
    final AutoCompleteTextView editText;

    AddAppSearchClickListener(final AddAppFragment af, final AutoCompleteTextView ac) {
        this.fragment = af;
        this.editText = ac;
    }

    @Override
    public void onClick(final View v) {
        // Whitespace-only input trims to empty, so nothing is started and the dialog stays open;
        // the text is trimmed again for the extra below, which gives the same value.
        final String query = this.editText.getText().toString().trim();
        if (!query.isEmpty()) {
            final Intent intent = new Intent(this.fragment.getActivity(), Search.class);
            intent.setAction(Intent.ACTION_SEARCH);
            intent.putExtra(SearchManager.QUERY, this.editText.getText().toString().trim());
            // The hosting activity must be a Dialog. It is closed once Search has been started;
            // Search's result goes to the Dialog's caller.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            this.fragment.getActivity().startActivity(intent);
            ((Dialog) this.fragment.getActivity()).finish();
        }
    }
}
