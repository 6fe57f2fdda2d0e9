/*
 * Shows a recent-form fixtures list that adds a two-team stats header above the list inherited
 * from FragmentFixtures. initCardView inflates the header and looks up two parallel sets of views:
 * a label, five counters and five result icons per team. initStats must be called after
 * initCardView because it writes to those views. It takes each team's counter from val1 or val2 of
 * the ObjectStats2 entry with the matching pID, and maps each team's result tokens to win, loss or
 * draw icons.
 */
package com.sydarix.germany.match;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydarix.germany.R;
import com.sydarix.germany.a.fragment.FragmentFixtures;
import com.sydarix.objects.ObjectFixture;
import com.sydarix.objects.ObjectStats2;

import java.util.ArrayList;

public class FragmentMatchFixturesLast extends FragmentFixtures {

    /**
     * Views for the first team; the fields ending in 2 below hold the same views for the second
     * team.
     */
    private TextView textViewWon , textViewDraw , textViewLost , textViewGoalsFor , textViewGoalsAgains;
    private TextView textViewWon2 , textViewDraw2 , textViewLost2 , textViewGoalsFor2 , textViewGoalsAgains2;
    private ImageView image1 , image2 , image3 , image4 , image5;
    private ImageView image1_2 , image2_2 , image3_2 , image4_2 , image5_2;
    private TextView label1 , label2;

    /**
     * Passes the grouped fixture data straight through to FragmentFixtures via the constructor.
     */
    public static FragmentMatchFixturesLast newInstance(ArrayList<String> listParents, ArrayList<ArrayList<ObjectFixture>> listChildrens, int parentActivity, int listType) {
        return new FragmentMatchFixturesLast(listParents , listChildrens , parentActivity , listType);
    }

    public FragmentMatchFixturesLast(ArrayList<String> listParents, ArrayList<ArrayList<ObjectFixture>> listChildrens, int parentActivity, int listType){
        super(listParents, listChildrens, parentActivity, listType);
    }

    @Override
    public void initCardView() {

        // The header is added to the list before the ids are looked up through rootView, so the
        // lookups below resolve to the header's views.
        listView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.frag_match_stats_last, null));

        label1 = (TextView)rootView.findViewById(R.id.match_stats_label1);
        textViewWon = (TextView)rootView.findViewById(R.id.match_stats_textview1_value);
        textViewDraw = (TextView)rootView.findViewById(R.id.match_stats_textview2_value);
        textViewLost = (TextView)rootView.findViewById(R.id.match_stats_textview3_value);
        textViewGoalsFor = (TextView)rootView.findViewById(R.id.match_stats_textview4_value);
        textViewGoalsAgains = (TextView)rootView.findViewById(R.id.match_stats_textview5_value);

        label2 = (TextView)rootView.findViewById(R.id.match_stats_label2);
        textViewWon2 = (TextView)rootView.findViewById(R.id.match_stats_textview1_value2);
        textViewDraw2 = (TextView)rootView.findViewById(R.id.match_stats_textview2_value2);
        textViewLost2 = (TextView)rootView.findViewById(R.id.match_stats_textview3_value2);
        textViewGoalsFor2 = (TextView)rootView.findViewById(R.id.match_stats_textview4_value2);
        textViewGoalsAgains2 = (TextView)rootView.findViewById(R.id.match_stats_textview5_value2);

        image1 = (ImageView)rootView.findViewById(R.id.last_games_match1);
        image2 = (ImageView)rootView.findViewById(R.id.last_games_match2);
        image3 = (ImageView)rootView.findViewById(R.id.last_games_match3);
        image4 = (ImageView)rootView.findViewById(R.id.last_games_match4);
        image5 = (ImageView)rootView.findViewById(R.id.last_games_match5);

        image1_2 = (ImageView)rootView.findViewById(R.id.last_games_match1_2);
        image2_2 = (ImageView)rootView.findViewById(R.id.last_games_match2_2);
        image3_2 = (ImageView)rootView.findViewById(R.id.last_games_match3_2);
        image4_2 = (ImageView)rootView.findViewById(R.id.last_games_match4_2);
        image5_2 = (ImageView)rootView.findViewById(R.id.last_games_match5_2);


        // TABLET LAYOUT PARAM FIX
        if(helper.isTablet(getActivity())){
            LinearLayout line1 = (LinearLayout)rootView.findViewById(R.id.match_stats_container_1);
            line1.setLayoutParams(helper.paramsLLTop);
            LinearLayout line2 = (LinearLayout)rootView.findViewById(R.id.match_stats_container_2);
            line2.setLayoutParams(helper.paramsLLTop);
        }

    }

    public void initStats(ArrayList<ObjectStats2> objStats , String team1, String team2 , ArrayList<String> results1 , ArrayList<String> results2){

        // The team names label the two rows, matching val1 to team1 and val2 to team2 in the loop
        // below.
        label1.setText(team1);
        label2.setText(team2);

        // Five pID codes ("11", "10", "12", "40", "50") each fill one counter pair, with val1
        // going to the first team and val2 to the second. A later entry with the same code
        // overwrites an earlier one, and a code that never appears leaves its pair unchanged.
        for(int i = 0 ; i < objStats.size() ; i++) {
            if(objStats.get(i).getpID().equals("11")){
                textViewWon.setText(String.valueOf(objStats.get(i).getVal1()));
                textViewWon2.setText(String.valueOf(objStats.get(i).getVal2()));
            }
            if(objStats.get(i).getpID().equals("10")){
                textViewDraw.setText(String.valueOf(objStats.get(i).getVal1()));
                textViewDraw2.setText(String.valueOf(objStats.get(i).getVal2()));
            }
            if(objStats.get(i).getpID().equals("12")){
                textViewLost.setText(String.valueOf(objStats.get(i).getVal1()));
                textViewLost2.setText(String.valueOf(objStats.get(i).getVal2()));
            }
            if(objStats.get(i).getpID().equals("40")){
                textViewGoalsFor.setText(String.valueOf(objStats.get(i).getVal1()));
                textViewGoalsFor2.setText(String.valueOf(objStats.get(i).getVal2()));
            }
            if(objStats.get(i).getpID().equals("50")){
                textViewGoalsAgains.setText(String.valueOf(objStats.get(i).getVal1()));
                textViewGoalsAgains2.setText(String.valueOf(objStats.get(i).getVal2()));
            }
        }

        ImageView[] arrayImages = {image1 , image2 , image3 , image4 , image5};
        // All five icons are made visible whatever results1 holds; for example, ["w","l"] sets
        // ic_action_w and ic_action_l on icons 1 and 2, and icons 3–5 show their layout images. A
        // null list shows all five unchanged.
        for(int i = 0 ; i < 5 ; i++){
            if(results1 != null){
                if(results1.size() > i){
                    if (results1.get(i).equals("w")) {
                        arrayImages[i].setImageResource(R.drawable.ic_action_w);
                    } else if (results1.get(i).equals("l")) {
                        arrayImages[i].setImageResource(R.drawable.ic_action_l);
                    } else {
                        arrayImages[i].setImageResource(R.drawable.ic_action_d);
                    }
                }
            }
            arrayImages[i].setVisibility(View.VISIBLE);
        }

        ImageView[] arrayImages2 = {image1_2 , image2_2 , image3_2 , image4_2 , image5_2};
        // Same mapping for the second team using results2, handled independently, so one team's
        // list can be null or short while the other's is full.
        for(int i = 0 ; i < 5 ; i++){
            if(results2 != null){
                if(results2.size() > i){
                    if (results2.get(i).equals("w")) {
                        arrayImages2[i].setImageResource(R.drawable.ic_action_w);
                    } else if (results2.get(i).equals("l")) {
                        arrayImages2[i].setImageResource(R.drawable.ic_action_l);
                    } else {
                        arrayImages2[i].setImageResource(R.drawable.ic_action_d);
                    }
                }
            }
            arrayImages2[i].setVisibility(View.VISIBLE);
        }
    }

}
