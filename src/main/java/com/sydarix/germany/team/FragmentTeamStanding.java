/*
 * Standings list for a team with a header card naming the current competition. initCardViewTeam
 * fills that card and makes it open a dialog of competition names. Picking one stores the index
 * and asks the host activity to load that table. Pulling to refresh asks the host to reload.
 * initCardViewTeam needs the text view that initCardView finds, so initCardView must run first.
 */
package com.sydarix.germany.team;

import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.germany.ActivityMain;
import com.sydarix.germany.R;
import com.sydarix.germany.a.fragment.FragmentStanding;
import com.sydarix.germany.a.utils.Constants;
import com.sydarix.objects.ObjectComepetition;
import com.sydarix.objects.ObjectStanding;
import com.sydarix.objects.ObjectStandingLastNext;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentTeamStanding extends FragmentStanding {
    /**
     * Stored for the dialog callback, which maps a chosen index back to a competition name.
     */
    ArrayList<ObjectComepetition> listCompetitions;

    public static FragmentTeamStanding newInstance(ArrayList<ObjectStanding> input, ArrayList<ObjectStandingLastNext> inputListLastNext, int parentActivity, int listType, HashMap<String, String> mapTeamsHighlighted) {
        return new FragmentTeamStanding(input, inputListLastNext, parentActivity, listType, mapTeamsHighlighted);
    }

    public FragmentTeamStanding(ArrayList<ObjectStanding> input, ArrayList<ObjectStandingLastNext> inputListLastNext, int parentActivity, int listType, HashMap<String, String> mapTeamsHighlighted) {
        super(input, inputListLastNext, parentActivity, listType, mapTeamsHighlighted);
    }

    @Override
    public void initCardView() {
        // Unlike the news fragment, this header is always added; its text stays unset until
        // initCardViewTeam runs.
        listView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.widget_card_view, null));
        textViewChooseTableStandings = (TextView) rootView.findViewById(R.id.cardViewTextView);
    }

    /**
     * position must be a valid index into a non-empty list. For example, with competitions A, B
     * and C and position 1, the header shows B and the dialog opens with B selected.
     */
    public void initCardViewTeam(final ArrayList<ObjectComepetition> listCompetitions, int position) {
        this.listCompetitions = listCompetitions;
        actualTableIndex = position;
        // The names are copied once per call, so the dialog lists the competitions given in this
        // call.
        final String arrayCompNames[] = new String[listCompetitions.size()];
        for (int a = 0; a < listCompetitions.size(); a++) {
            arrayCompNames[a] = listCompetitions.get(a).getName();
        }
        textViewChooseTableStandings.setText(listCompetitions.get(position).getName());
        textViewChooseTableStandings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(getActivity()).title(R.string.select).items(arrayCompNames).itemsCallbackSingleChoice(actualTableIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int position, CharSequence text) {
                        actualTableIndex = position;
                        textViewChooseTableStandings.setText(listCompetitions.get(position).getName());
                        // The host is picked by the parentActivity code, and the cast fails if
                        // that code names the wrong activity.
                        if (parentActivity == Constants.PARENT_ACTIVITY_TEAM) {
                            ((ActivityTeam) getActivity()).getStandings(actualTableIndex);
                        }
                        if (parentActivity == Constants.PARENT_ACTIVITY_MAIN) {
                            ((ActivityMain) getActivity()).showTeamStanding(actualTableIndex);
                        }
                        return true;
                    }
                }).show();
            }
        });
    }

    /**
     * Parent's pull-to-refresh hook, sent on to whichever activity hosts this fragment.
     */
    @Override
    public void onListRefreshing() {
        if (parentActivity == Constants.PARENT_ACTIVITY_TEAM) {
            ((ActivityTeam) getActivity()).updateData();
        }
        if (parentActivity == Constants.PARENT_ACTIVITY_MAIN) {
            ((ActivityMain) getActivity()).showTeamRefresh();
        }
    }
}
