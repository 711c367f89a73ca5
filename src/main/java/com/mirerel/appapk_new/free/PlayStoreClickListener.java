package com.mirerel.appapk_new.free;

import android.view.View;

import com.mirerel.appapk_new.free.gestor.IntentFactory;

class PlayStoreClickListener implements View.OnClickListener
{
    final ItemListFragment fragment;

    PlayStoreClickListener(ItemListFragment fragment1)
    {
        super();
        fragment = fragment1;
    }

    public void onClick(View view)
    {
        fragment.startActivity(
                IntentFactory.playStoreSearchIntent(fragment.query));
    }
}
