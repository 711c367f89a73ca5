/*
 * Builds the filter form: three spinners filled from DataHelper.loadDistinctValues with selectors
 * 1, 2 and 3, plus a fixed all/not/yes spinner. It then restores the saved choices from the JSON
 * string in AppPreferences.getFilter, where an empty value means the listAll entry. The host
 * activity's OK button gets a FilterApplyListener, which writes the choices back in the same
 * format. The reading here and the writing there must therefore agree on the keys and on the
 * position offset of publica.
 */
package com.mirerel.appapk_new.free;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.mirerel.appapk_new.free.gestor.AppPreferences;
import com.mirerel.appapk_new.free.gestor.DataHelper;
import com.mirerel.c.AppLogger;
import com.mirerel.c.Strings;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterFragment extends Fragment{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frgfilter, container, false);

        // Selector
        ArrayAdapter<String> arraySpinner;

        //categoria
        final Spinner categoria = (Spinner) view.findViewById(R.id.spiCategoria);
        // The listAll label is passed to loadDistinctValues; an entry with that label is what
        // FilterApplyListener turns back into an empty filter.
        ArrayAdapter<String> categoriaAdapter = new ArrayAdapter<String>(getActivity().getBaseContext(), android.R.layout.simple_spinner_item, DataHelper.loadDistinctValues(1, getText(R.string.listAll).toString()));
        categoriaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categoria.setAdapter(categoriaAdapter);

        //precio
        final Spinner precio = (Spinner) view.findViewById(R.id.spiPrecio);
        ArrayAdapter<String> precioAdapter = new ArrayAdapter<String>(getActivity().getBaseContext(), android.R.layout.simple_spinner_item, DataHelper.loadDistinctValues(2, getText(R.string.listAll).toString()));
        precioAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        precio.setAdapter(precioAdapter);

        //puntuacion
        final Spinner puntuacion = (Spinner) view.findViewById(R.id.spiPuntuacion);

        ArrayAdapter<String> puntuacionAdapter = new ArrayAdapter<String>(getActivity().getBaseContext(), android.R.layout.simple_spinner_item, DataHelper.loadDistinctValues(3, getText(R.string.listAll).toString()));
        puntuacionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        puntuacion.setAdapter(puntuacionAdapter);


        //publica
        String[] publica_arreglo={(String) getText(R.string.listAll),
                (String) getText(R.string.not),
                (String) getText(R.string.yes)};
        final Spinner publica = (Spinner) view.findViewById(R.id.spiPublica);
        // The order all, not, yes fixes the stored value as the position minus 1: all is -1, not
        // is 0, yes is 1.
        arraySpinner = new ArrayAdapter<String>(getActivity().getBaseContext(), android.R.layout.simple_spinner_item, publica_arreglo);
        arraySpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        publica.setAdapter(arraySpinner);

        try {
            // getString throws JSONException when a key is missing; that stops the restore and
            // leaves the remaining spinners at their first entry.
            JSONObject objJSon = new JSONObject(AppPreferences.getFilter());

            String valor = getText(R.string.listAll).toString();
            // An empty value stands for no filter, so the listAll label is looked up instead.
            if (!objJSon.getString("categoria").equals(Strings.EMPTY))
                valor = objJSon.getString("categoria");

            // getPosition returns -1 for a saved value that is no longer in the list, and the
            // spinner then keeps its first entry.
            int spinnerPosition = categoriaAdapter.getPosition(valor);
            if (spinnerPosition >= 0) categoria.setSelection(spinnerPosition);

            valor = getText(R.string.listAll).toString();
            if (!objJSon.getString("precio").equals(Strings.EMPTY))
                valor = objJSon.getString("precio");
            spinnerPosition = precioAdapter.getPosition(valor);
            if (spinnerPosition >= 0) precio.setSelection(spinnerPosition);

            valor = getText(R.string.listAll).toString();
            if (!objJSon.getString("puntuacion").equals(Strings.EMPTY))
                valor = objJSon.getString("puntuacion");
            spinnerPosition = puntuacionAdapter.getPosition(valor);
            if (spinnerPosition >= 0) puntuacion.setSelection(spinnerPosition);

            // The saved value is the position minus 1; an empty one gives -1, which selects
            // position 0 (all). A non-empty value must be numeric for Integer.valueOf.
            valor = "-1";
            if (!objJSon.getString("publica").equals(Strings.EMPTY))
                valor = objJSon.getString("publica");
            spinnerPosition = Integer.valueOf(valor) + 1;
            // For example, a saved "1" gives position 2 (yes), and the empty default "-1" gives
            // position 0 (all).
            if (spinnerPosition >= 0) publica.setSelection(spinnerPosition);

        } catch (JSONException e) {AppLogger.logErrorDetail(getClass(), "JSONException e", e); }

        //btnOk
        getActivity().findViewById(R.id.btnOk).setOnClickListener(new FilterApplyListener(this, categoria, precio, puntuacion, publica));

        return view;
    }
}
