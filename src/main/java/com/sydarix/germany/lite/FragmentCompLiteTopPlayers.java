/*
 * Top-player list for the lite competition screen, built on the parent top-players fragment. Its
 * card header starts labelled with the goals string and, when tapped, opens a single-choice
 * dialog. The chosen entry's text is sent to the host activity as the new player type, while its
 * index is kept so the next dialog opens with it preselected.
 */
package com.sydarix.germany.lite;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.germany.R;
import com.sydarix.germany.a.fragment.FragmentTopPlayers;
import com.sydarix.objects.ObjectTopPlayer;

import java.util.ArrayList;

public class FragmentCompLiteTopPlayers extends FragmentTopPlayers{

    public static FragmentCompLiteTopPlayers newInstance(ArrayList<ObjectTopPlayer> input) {
        return new FragmentCompLiteTopPlayers(input);
    }

    public FragmentCompLiteTopPlayers(ArrayList<ObjectTopPlayer> input){
        super(input);
    }

    @Override
    public void initCardView(){
        textViewChooseTable.setText(getResources().getString(R.string.goals));
        textViewChooseTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(getActivity())
                    .title(R.string.select)
                    .items(R.array.dialog_player_types_lite)
                    .itemsCallbackSingleChoice(actualTableIndex, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            // The text, not this index, is what the activity passes on as the
                            // type, so the array entries double as type keys.
                            actualTableIndex = which;
                            ((ActivityCompLite)getActivity()).updateTopPlayerData(text.toString());
                            textViewChooseTable.setText(text);
                            return true;
                        }
                    }).show();
            }
        });
    }

    /**
     * Refresh reloads the whole tab fragment through the host, which must be ActivityCompLite or
     * the cast fails.
     */
    @Override
    public void onListRefreshing() {
        ((ActivityCompLite)getActivity()).updateData();
    }

}
