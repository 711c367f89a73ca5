package com.mirerel.appapk_new.free;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

class CircleOutlineProvider extends ViewOutlineProvider
{
    final ItemListFragment fragment;

    CircleOutlineProvider(ItemListFragment fragment1)
    {
        fragment = fragment1;
    }

    public void getOutline(View view, Outline outline)
    {
        int size = fragment.getResources().
                getDimensionPixelSize(R.dimen.fab_size);

        outline.setOval(0, 0, size, size);
    }
}
