/*
 * Shows a head-to-head fixtures list that adds a summary header above the list inherited from
 * FragmentFixtures. initCardView inflates the header and looks up its counters and five result
 * icons. initStats then fills them, so it must be called after initCardView. The counters are
 * filled from ObjectStats2 entries matched by pID code, and the icons from a list of result
 * tokens.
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

public class FragmentMatchFixturesH2H extends FragmentFixtures {

    private TextView textViewWon1 , textViewDraw , textViewWon2 , textViewGoals1 , textViewGoals2;
    private ImageView image1 , image2 , image3 , image4 , image5;

    /**
     * Passes the grouped fixture data straight through to FragmentFixtures via the constructor.
     */
    public static FragmentMatchFixturesH2H newInstance(ArrayList<String> listParents, ArrayList<ArrayList<ObjectFixture>> listChildrens, int parentActivity, int listType) {
        return new FragmentMatchFixturesH2H(listParents , listChildrens , parentActivity , listType);
    }

    public FragmentMatchFixturesH2H(ArrayList<String> listParents, ArrayList<ArrayList<ObjectFixture>> listChildrens, int parentActivity, int listType) {
        super(listParents, listChildrens, parentActivity, listType);
    }

    @Override
    public void initCardView() {

        // The header is added to the list before the ids are looked up through rootView, so the
        // lookups below resolve to the header's views.
        listView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.frag_match_stats_h2h, null));

        textViewWon1 = (TextView)rootView.findViewById(R.id.match_stats_textview1_value);
        textViewDraw = (TextView)rootView.findViewById(R.id.match_stats_textview2_value);
        textViewWon2 = (TextView)rootView.findViewById(R.id.match_stats_textview3_value);
        textViewGoals1 = (TextView)rootView.findViewById(R.id.match_stats_textview4_value);
        textViewGoals2 = (TextView)rootView.findViewById(R.id.match_stats_textview5_value);

        image1 = (ImageView)rootView.findViewById(R.id.last_games_match1);
        image2 = (ImageView)rootView.findViewById(R.id.last_games_match2);
        image3 = (ImageView)rootView.findViewById(R.id.last_games_match3);
        image4 = (ImageView)rootView.findViewById(R.id.last_games_match4);
        image5 = (ImageView)rootView.findViewById(R.id.last_games_match5);


        // TABLET LAYOUT PARAM FIX
        if(helper.isTablet(getActivity())){
            LinearLayout line1 = (LinearLayout)rootView.findViewById(R.id.match_stats_container_1);
            line1.setLayoutParams(helper.paramsLLTop);
        }
    }

    public void initStats(ArrayList<ObjectStats2> objStats , ArrayList<String> results){

        // Each code is checked on every entry, so a later entry with the same pID overwrites an
        // earlier one, and a missing code leaves its view unchanged.
        for(int i = 0 ; i < objStats.size(); i++) {
            // The pID "11" entry feeds both teams' values (val1, val2), while "10" fills the
            // single shared draw counter from val1 only.
            if(objStats.get(i).getpID().equals("11")){
                textViewWon1.setText(String.valueOf(objStats.get(i).getVal1()));
                textViewWon2.setText(String.valueOf(objStats.get(i).getVal2()));
            }
            if(objStats.get(i).getpID().equals("10")){
                textViewDraw.setText(String.valueOf(objStats.get(i).getVal1()));
            }
            if(objStats.get(i).getpID().equals("40")){
                textViewGoals1.setText(String.valueOf(objStats.get(i).getVal1()));
                textViewGoals2.setText(String.valueOf(objStats.get(i).getVal2()));
            }
        }

        ImageView[] arrayImages = {image1 , image2 , image3 , image4 , image5};
        // All five icons are made visible even when results is null or shorter; for example,
        // ["t1","x"] sets icon 1 to ic_action_1 and icon 2 to ic_action_x, and icons 3–5 show
        // whatever image the layout gives them.
        for(int i = 0 ; i < 5 ; i++){
            if(results != null){
                if(results.size() > i){
                    if (results.get(i).equals("t1")) {
                        arrayImages[i].setImageResource(R.drawable.ic_action_1);
                    } else if (results.get(i).equals("t2")) {
                        arrayImages[i].setImageResource(R.drawable.ic_action_2);
                    } else {
                        arrayImages[i].setImageResource(R.drawable.ic_action_x);
                    }
                }
            }
            arrayImages[i].setVisibility(View.VISIBLE);
        }
    }


}
