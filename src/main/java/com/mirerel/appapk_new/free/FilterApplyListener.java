/*
 * Saves the four filter choices from FilterFragment's spinners to AppPreferences, then flags the
 * Dialog host to reload its view and closes it. Each choice whose text equals the listAll label is
 * stored as empty, meaning no filter on that field.
 */
package com.mirerel.appapk_new.free;

import android.view.View;
import android.widget.Spinner;

import com.mirerel.appapk_new.free.gestor.AppPreferences;

class FilterApplyListener implements View.OnClickListener {
    final FilterFragment fragment;
    final Spinner categoria;
    final Spinner precio;
    final Spinner puntuacion;
    final Spinner publica;
    FilterApplyListener(FilterFragment filterFragment, Spinner categoria, Spinner precio, Spinner puntuacion, Spinner publica) {
        this.fragment = filterFragment;
        this.categoria = categoria;
        this.precio = precio;
        this.puntuacion = puntuacion;
        this.publica = publica;
    }
    @Override
    public void onClick(View v) {

        String cate = categoria.getSelectedItem().toString();
        String prec = precio.getSelectedItem().toString();
        String punt = puntuacion.getSelectedItem().toString();
        // publica lists all, not and yes at positions 0 to 2, so this gives -1, 0 or 1; -1 (all)
        // is then saved as empty.
        String pubi = String.valueOf(publica.getSelectedItemPosition()-1);

        AppPreferences.saveFilter(cate.equals(fragment.getText(R.string.listAll).toString())?"":cate, prec.equals(fragment.getText(R.string.listAll).toString())?"":prec, punt.equals(fragment.getText(R.string.listAll).toString())?"":punt, pubi.equals("-1")?"":pubi);

        ((Dialog)fragment.getActivity()).setReloadView(true);
        fragment.getActivity().finish();
    }
}
