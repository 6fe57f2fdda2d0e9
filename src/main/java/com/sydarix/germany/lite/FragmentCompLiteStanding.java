/*
 * Standings list for the lite competition screen that reuses the parent standings fragment but
 * routes pull-to-refresh to the host activity, which reloads the whole tab fragment. A live update
 * replaces the parent's list, live flag, highlight map and live-team map together before starting
 * the parent's asynchronous view update.
 */
package com.sydarix.germany.lite;

import com.sydarix.germany.a.fragment.FragmentStanding;
import com.sydarix.objects.ObjectStanding;
import com.sydarix.objects.ObjectStandingLastNext;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentCompLiteStanding extends FragmentStanding{

    public static FragmentCompLiteStanding newInstance(ArrayList<ObjectStanding> input, ArrayList<ObjectStandingLastNext> inputListLastNext, int parentActivity, int listType, HashMap<String, String> mapTeamsHighlighted) {
        return new FragmentCompLiteStanding(input, inputListLastNext, parentActivity, listType, mapTeamsHighlighted);
    }

    public FragmentCompLiteStanding(ArrayList<ObjectStanding> input, ArrayList<ObjectStandingLastNext> inputListLastNext, int parentActivity, int listType, HashMap<String, String>mapTeamsHighlighted){
        super(input, inputListLastNext, parentActivity, listType, mapTeamsHighlighted);
    }

    /**
     * The cast assumes the fragment is hosted by ActivityCompLite; any other host throws
     * ClassCastException.
     */
    @Override
    public void onListRefreshing() {
        ((ActivityCompLite)getActivity()).updateData();
    }

    public void updateDataLive(ArrayList<ObjectStanding> input, boolean isLive, HashMap<String, String>mapTeamsHighlighted, HashMap<Long, Integer> mapLiveTeams){
        this.inputList=input;
        this.isLive=isLive;
        this.mapTeamsHighlighted=mapTeamsHighlighted;
        this.mapLiveTeams=mapLiveTeams;
        // Started only after all four fields are replaced, so the update works from the new data.
        new FragmentStanding.AsyncUpdateViews().execute();
    }

}
