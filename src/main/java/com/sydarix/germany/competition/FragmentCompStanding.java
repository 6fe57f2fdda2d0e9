/*
 * Adapts the shared standings list to the league hub by adding a tappable header card, and sends
 * both the table choice and pull-to-refresh to ActivityMain. A pick stores its index in
 * actualTableIndex, asks the host to swap the table data, then relabels the card. The fragment
 * works only inside ActivityMain, because both callbacks cast the activity to it.
 */
package com.sydarix.germany.competition;

import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.germany.ActivityMain;
import com.sydarix.germany.R;
import com.sydarix.germany.a.fragment.FragmentStanding;
import com.sydarix.objects.ObjectStanding;
import com.sydarix.objects.ObjectStandingLastNext;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Standings of the league hub (FragmentComp_Tab, hosted by ActivityMain). Its header card picks
 * the table type from R.array.dialog_table_types_comp: normal, live, home, away, last 6, next 6,
 * in the order of FragmentComp_Tab.changeDataStandings.
 */
public class FragmentCompStanding extends FragmentStanding {

    public static FragmentCompStanding newInstance(ArrayList<ObjectStanding> input, ArrayList<ObjectStandingLastNext> inputListLastNext, int parentActivity, int listType, HashMap<String, String> mapTeamsHighlighted) {
        return new FragmentCompStanding(input, inputListLastNext, parentActivity, listType, mapTeamsHighlighted);
    }

    public FragmentCompStanding(ArrayList<ObjectStanding> input, ArrayList<ObjectStandingLastNext> inputListLastNext, int parentActivity, int listType, HashMap<String, String> mapTeamsHighlighted) {
        super(input, inputListLastNext, parentActivity, listType, mapTeamsHighlighted);
    }

    @Override
    public void initCardView() {
        // The card is inflated without a parent so the ListView can own it as a header, and the
        // lookup below still finds it through rootView.
        listView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.widget_card_view, null));
        textViewChooseTableStandings = (TextView) rootView.findViewById(R.id.cardViewTextView);
        textViewChooseTableStandings.setText(getResources().getString(R.string.table));
        textViewChooseTableStandings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing actualTableIndex preselects the current table, so reopening the dialog
                // shows the last choice.
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.select)
                        .items(R.array.dialog_table_types_comp)
                        .itemsCallbackSingleChoice(actualTableIndex, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // The index must follow the order the host switches on: for
                                // example, which = 2 picks the home table, after normal (0) and
                                // live (1).
                                actualTableIndex = which;
                                ((ActivityMain) getActivity()).changeCompStandingData(actualTableIndex);
                                // The card shows the chosen entry's own text, so its label follows
                                // the array resource.
                                textViewChooseTableStandings.setText(text);
                                // Returning true accepts the selection.
                                return true;
                            }
                        }).show();
            }
        });
    }

    /**
     * Pull-to-refresh reloads the whole league object through the host.
     */
    @Override
    public void onListRefreshing() {
        ((ActivityMain) getActivity()).showCompRefresh();
    }
}
