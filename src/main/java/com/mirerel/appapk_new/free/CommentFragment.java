/*
 * Builds the comment form. onCreateView reads up to six string arguments, prefills the note, fills
 * the user spinner from AppSyncManager and the rating spinner from likeValues, and decides whether
 * the gesture checkbox and store button show. It then gives the host activity's OK and cancel
 * buttons listeners that hold these live spinners, note field and checkbox, so a click reads the
 * form as it is at that moment.
 */
package com.mirerel.appapk_new.free;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.mirerel.appapk_new.free.adapters.IconGridAdapter;
import com.mirerel.appapk_new.free.gestor.AppConfig;
import com.mirerel.appapk_new.free.gestor.AppPreferences;
import com.mirerel.appapk_new.free.gestor.AppSyncManager;
import com.mirerel.b.MessageException;
import com.mirerel.c.Strings;

import java.util.ArrayList;
import java.util.Arrays;

public class CommentFragment extends Fragment {

	
	public CommentFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		 View rootView = inflater.inflate(R.layout.frgcomment, container,
				 false);
		 
		 // The fragment must be created with an arguments bundle, since getArguments() is used
		 // without a check. A missing key yields Strings.EMPTY, so the later tests treat absent
		 // and empty values alike.
		 String tipo = getArguments().getString("param4", Strings.EMPTY);
		 String tipoAlt = getArguments().getString("param5", Strings.EMPTY);
		 String destino = getArguments().getString("param3", Strings.EMPTY);
		 String origen = getArguments().getString("param1", Strings.EMPTY);
		 String msg = getArguments().getString("param2", Strings.EMPTY);
		String commentType = getArguments().getString("param6", Strings.EMPTY);
		 
		 EditText mEdit   = (EditText)rootView.findViewById(R.id.edit_comentario);
		 
		 if (!TextUtils.isEmpty(msg)){
			 mEdit.setText(msg);
		 }
		 ArrayAdapter<String> adapter = null;
		 Spinner spiUsers = (Spinner) rootView.findViewById(R.id.spiUser);
		 
	    	// Users come from AppSyncManager for the current user, given the lblTodos text in
	    	// angle brackets. If that throws MessageException, the spinner still gets a one-entry
	    	// list holding only that bracketed text.
	    	try {
	    		adapter = new ArrayAdapter<String>(getActivity().getBaseContext(), 
	    				android.R.layout.simple_spinner_item, 
	    				AppSyncManager.getSearchResults(getActivity().getBaseContext(), AppConfig.getManager().currentUser, String.format("<%s>", getActivity().getBaseContext().getText(R.string.lblTodos))));
			} catch (MessageException e) {
				adapter = new ArrayAdapter<String>(getActivity().getBaseContext(),android.R.layout.simple_spinner_item , 
									new ArrayList<String>(Arrays.asList(String.format("<%s>", getActivity().getBaseContext().getText(R.string.lblTodos))))) ;
			}
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        spiUsers.setAdapter(adapter);
	        

			// A disabled spinner marks that the sender was found in the list
			if (origen!= null && !origen.equals(Strings.EMPTY)){
				 // Setting i to the count ends the loop at the first match. With entries x, ana,
				 // bob and sender ana, position 1 is selected and the note is unchanged. With
				 // sender zoe nothing matches, so a note of hello becomes "hello [zoe]".
				 for (int i = 0; i < spiUsers.getCount(); i++) {
					 if (origen.equals(spiUsers.getItemAtPosition(i).toString())){
						 spiUsers.setSelection(i);
						 i = spiUsers.getCount();
						 spiUsers.setEnabled(false);
					 } 
				 }
				if (spiUsers.isEnabled()){
					mEdit.setText(mEdit.getText().toString() + " [" + origen + "]" );
				}else
					 spiUsers.setEnabled(true);
			}
			
			// With no type and a destination d, the note gets d appended, so hello becomes "hello
			// d ". With both set, the text stays as it is and only the hint shows "[d] ".
			if (tipo.equals(Strings.EMPTY) && !destino.equals(Strings.EMPTY)){
				mEdit.setText(String.format("%s %s ", mEdit.getText().toString(), destino));
			}
			else if (!tipo.equals(Strings.EMPTY) && !destino.equals(Strings.EMPTY)){
				mEdit.setHint(String.format("[%s] ", destino));
			}
		 
		  	 Spinner spiLike = (Spinner) rootView.findViewById(R.id.spiLike);
		     IconGridAdapter likeAdapter = new IconGridAdapter(getActivity(),new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.likeValues))));
		     spiLike.setAdapter(likeAdapter);
		     // Preselects the second rating, so likeValues needs at least two entries.
		     spiLike.setSelection(1);
		     
		     final CheckBox chkSensor = (CheckBox)rootView.findViewById(R.id.chksensor);
		     if (commentType != null && commentType.equals("10") && AppPreferences.isEnabledGesture()){
					chkSensor.setVisibility(View.VISIBLE);
		     }
		     rootView.findViewById(R.id.btnplaystore).setVisibility(commentType != null && commentType.equals("10") && tipo.equals(Strings.EMPTY) && !destino.equals(Strings.EMPTY) ? View.VISIBLE:View.GONE);
		     rootView.findViewById(R.id.btnplaystore).setOnClickListener(new CommentSearchClickListener(this,destino));
		     // OK and cancel belong to the host activity, not to rootView, so they must exist when
		     // this runs. The send listener receives destino as its type, tipo as its title and
		     // tipoAlt as its tag.
		     this.getActivity().findViewById(R.id.btnOk).setOnClickListener(new SendCommentClickListener(this, spiLike, mEdit, destino, spiUsers, tipo, tipoAlt, chkSensor));
		     this.getActivity().findViewById(R.id.btnCancelar).setOnClickListener(new ConfirmCheckListener(this, chkSensor));

		 return rootView;
	 }

}
