/*
 * Reuses the standings list from FragmentStanding inside the match screen, replacing its header
 * card with a chooser of table types. initCardView adds the card, labels it with the table string
 * and opens a dialog built from dialog_table_types_match. The chosen index is kept in
 * actualTableIndex and passed to ActivityMatch.updateStandingTable, and refreshes also go to
 * ActivityMatch. updateDataLive replaces the inherited data fields, then runs AsyncUpdateViews to
 * rebuild the list.
 */
package com.sydarix.germany.match;

import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.germany.R;
import com.sydarix.germany.a.fragment.FragmentStanding;
import com.sydarix.objects.ObjectStanding;
import com.sydarix.objects.ObjectStandingLastNext;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentMatchStanding extends FragmentStanding {

	public static FragmentMatchStanding newInstance(ArrayList<ObjectStanding> input, ArrayList<ObjectStandingLastNext> inputListLastNext, int parentActivity, int listType, HashMap<String,String> mapTeamsHighlighted) {
		return new FragmentMatchStanding(input, inputListLastNext, parentActivity, listType, mapTeamsHighlighted);
	}
	
	public FragmentMatchStanding(ArrayList<ObjectStanding> input, ArrayList<ObjectStandingLastNext> inputListLastNext, int parentActivity, int listType, HashMap<String,String> mapTeamsHighlighted) {
		super(input, inputListLastNext, parentActivity, listType, mapTeamsHighlighted);
	}	

	@Override
	public void initCardView(){
		// The card header is added before cardViewTextView is looked up, because that text view
		// lives in this inflated card.
		listView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.widget_card_view, null));
		textViewChooseTableStandings = (TextView) rootView.findViewById(R.id.cardViewTextView);
		textViewChooseTableStandings.setText(getResources().getString(R.string.table));
		textViewChooseTableStandings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new MaterialDialog.Builder(getActivity())
                .title(R.string.select)
                .items(R.array.dialog_table_types_match)
                .itemsCallbackSingleChoice(actualTableIndex, new MaterialDialog.ListCallbackSingleChoice() {
    	                @Override
    	                public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
    	            		actualTableIndex = which;
    	            	    ((ActivityMatch)getActivity()).updateStandingTable(actualTableIndex);
    	            		textViewChooseTableStandings.setText(text);
    	            		return true;
    	                }
                })
                .show();
			}
		});
	}
	
	
	@Override
	public void onListRefreshing(){
		((ActivityMatch)getActivity()).updateData();
	}

	/**
	 * All four fields are assigned before AsyncUpdateViews starts, so the rebuild reads the new
	 * standings, live flag, highlighted teams and live-team map together.
	 */
	public void updateDataLive(ArrayList<ObjectStanding> input, boolean live, HashMap<String,String> mapTeamsHighlighted, HashMap<Long, Integer> mapLiveTeams){
		this.inputList = input;
		this.isLive = live;
		this.mapTeamsHighlighted = mapTeamsHighlighted;
		this.mapLiveTeams = mapLiveTeams;
		new AsyncUpdateViews().execute();
	}
}
