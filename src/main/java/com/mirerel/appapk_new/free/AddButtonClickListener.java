package com.mirerel.appapk_new.free;

import android.content.Intent;
import android.view.View;

class AddButtonClickListener implements View.OnClickListener
{
    final ItemListFragment fragment;

    AddButtonClickListener(ItemListFragment fragment1)
    {
        super();
        fragment = fragment1;
    }

    public void onClick(View view)
    {
        Intent intent =
                new Intent(fragment.getActivity(), Dialog.class);
        intent.putExtra("DIALOG_TYPE", 2);
        fragment.getActivity().startActivityForResult(intent, 200);
    }
}
