package com.sydarix.germany.competition;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.germany.ActivityMain;
import com.sydarix.germany.R;
import com.sydarix.germany.a.fragment.FragmentTopPlayers;
import com.sydarix.objects.ObjectTopPlayer;

import java.util.ArrayList;

/**
 * Top players of the league hub (FragmentComp_Tab, hosted by ActivityMain). Its header card picks
 * the stat from R.array.dialog_player_types_comp: goals, penalties, missed penalties, assists, red
 * cards, yellow cards, substituted in, substituted out, in the order of
 * FragmentComp_Tab.changeDataTopScorer.
 */
public class FragmentCompTopPlayers extends FragmentTopPlayers {

    public static FragmentCompTopPlayers newInstance(ArrayList<ObjectTopPlayer> input) {
        return new FragmentCompTopPlayers(input);
    }

    public FragmentCompTopPlayers(ArrayList<ObjectTopPlayer> input) {
        super(input);
    }

    @Override
    public void initCardView() {
        textViewChooseTable.setText(getResources().getString(R.string.goals));
        textViewChooseTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.select)
                        .items(R.array.dialog_player_types_comp)
                        .itemsCallbackSingleChoice(actualTableIndex, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                actualTableIndex = which;
                                ((ActivityMain) getActivity()).changeCompTopPlayerData(actualTableIndex);
                                textViewChooseTable.setText(text);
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
