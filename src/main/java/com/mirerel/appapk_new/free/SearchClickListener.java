package com.mirerel.appapk_new.free;

import android.content.Intent;
import android.view.View;

class SearchClickListener implements View.OnClickListener
{
    final ItemListFragment fragment;

    SearchClickListener(ItemListFragment fragment1)
    {
        super();
        fragment = fragment1;
    }

    public void onClick(View view)
    {
        Intent intent = new Intent(fragment.getActivity(), Search.class);
        intent.setAction(Intent.ACTION_SEARCH);
        intent.putExtra("query", fragment.query);
        fragment.getActivity().startActivityForResult(intent, 200);
    }
}
