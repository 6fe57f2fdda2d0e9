/*
 * Shows football fixtures in an expandable list inside a pull-to-refresh layout, with each group a
 * titled header over its fixtures. The host screen pushes group titles and per-group fixture lists
 * in through updateData. That method passes them to the inner adapter, re-expands every group
 * while the fragment is in expanded mode, and on its first call fades the list in and the progress
 * bar out. A pull does not reload anything here: it casts the host activity according to
 * parentActivity and listType and asks it for data, which is expected to come back through
 * updateData.
 */
package com.sydarix.germany.a.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydarix.germany.ActivityMain;
import com.sydarix.germany.R;
import com.sydarix.germany.a.utils.Constants;
import com.sydarix.germany.a.utils.ViewHolder;
import com.sydarix.germany.lite.ActivityCompLite;
import com.sydarix.germany.match.ActivityMatch;
import com.sydarix.germany.team.ActivityTeam;
import com.sydarix.objects.ObjectFixture;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Utilizado para agrupar los partidos por fecha con un título
 */
public class FragmentFixtures extends Fragment_Parent {
    /**
     * Null until onCreateView runs, which is why setRefreshing checks it first.
     */
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected View rootView;

    /**
     * Compared against the Constants values in onRefresh; a value matching none of them makes a
     * pull do nothing.
     */
    protected int parentActivity = 0; // Activity desde donde se ejecuta (Main, Team, CompLite, Match)
    /**
     * Only read when parentActivity is the main activity, to choose between the competition and
     * team refresh calls.
     */
    protected int listType = 0; // Indica el tipo de fixtures (Competicion| Equipo)

    /**
     * Set only by expandCollapseList; updateData reads it to decide whether to re-expand every
     * group after new data arrives, and expandGroup leaves it unchanged.
     */
    protected boolean isExpanded = true; // Indica sin estan expandidos todos los grupos


    /**
     * Holds the last positionExpandor given to updateData, and expandCollapseList(true) scrolls
     * back to it; it stays 0 until the first update.
     */
    protected int group2Expand = 0;

    /**
     * Group titles, index-aligned with listChildrens; the adapter counts groups from the children,
     * so this needs at least as many entries.
     */
    protected ArrayList<String> listParents;
    /**
     * Until the first updateData these are the constructor's lists, while the adapter still shows
     * empty ones; expand and collapse loops count groups from here.
     */
    protected ArrayList<ArrayList<ObjectFixture>> listChildrens;

    /**
     * Public so other code can read or reset it; once true, later updateData calls skip the fade
     * animations.
     */
    public boolean animationInitialExecuted = false; // Para controlar si se constuye y carga el listview por primera vez (y animarlo)

    protected AdapterLive adapter;
    protected ExpandableListView listView;
    protected ProgressBar progressBar;

    /**
     * Keeps the given list references as they are, without copying, and remembers which host and
     * list kind to call back on refresh.
     */
    public FragmentFixtures(ArrayList<String> parents, ArrayList<ArrayList<ObjectFixture>> children, int parentActivity, int listType){
        this.listParents=parents;
        this.listType=listType;
        this.listChildrens=children;
        this.parentActivity=parentActivity;
    }

    /**
     * Only forwards to the constructor; no arguments Bundle is set.
     */
    public static FragmentFixtures newInstance(ArrayList<String> parents, ArrayList<ArrayList<ObjectFixture>> children, int parentActivity, int listType) {
        return new FragmentFixtures(parents, children, parentActivity, listType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is created fresh on each call, and the adapter starts empty, so the list stays
        // blank until updateData supplies data.
        rootView = inflater.inflate(R.layout.widget_list_view_expandable, container, false);
        listView = (ExpandableListView) rootView.findViewById(R.id.list);
        adapter = new AdapterLive(new ArrayList<ArrayList<ObjectFixture>>(), new ArrayList<String>());
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        // A transparent selector removes the default highlight when a row is pressed.
        listView.setSelector(android.R.color.transparent);
        // Hook that runs before the adapter is attached, so an override can still adjust listView
        // first; it does nothing here.
        initCardView();
        listView.setAdapter(adapter);

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.material_green_400,
                R.color.material_blue_light_400, R.color.material_teal_400);
        // The refresh spinner is started by the layout itself and stays on until the host calls
        // setRefreshing(false).
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The main activity serves both list kinds, so listType picks which refresh it
                // shows; the other hosts have a single updateData.
                if (parentActivity==Constants.PARENT_ACTIVITY_MAIN) {
                    if (listType==Constants.TYPE_COMP)((ActivityMain) getActivity()).showCompRefresh();
                    if (listType==Constants.TYPE_TEAM)((ActivityMain) getActivity()).showTeamRefresh();
                }
                // These are independent ifs, not else-ifs, but parentActivity holds a single
                // value, so at most one host call runs.
                if (parentActivity==Constants.PARENT_ACTIVITY_TEAM) ((ActivityTeam) getActivity()).updateData();
                if (parentActivity==Constants.PARENT_ACTIVITY_COMPETITION_LIGHT)((ActivityCompLite)getActivity()).updateData();
                if (parentActivity==Constants.PARENT_ACTIVITY_MATCH)((ActivityMatch)getActivity()).updateData();
            }
        });
        return rootView;
    }

    /**
     * Empty hook, called from onCreateView before setAdapter.
     */
    public void initCardView(){

    }

    public void setRefreshing(boolean val){
        // Does nothing if called before onCreateView has built the layout.
        if(mSwipeRefreshLayout!=null)mSwipeRefreshLayout.setRefreshing(val);
    }


    /**
     * Expande o contraer todas las categorías de la lista
     * @param doExpand si hay que expandir o contraer
     */
    public void expandCollapseList (boolean doExpand){
        // Loops over the fragment's own group count, then records the new mode in isExpanded so
        // later updateData calls keep it.
        if (doExpand){
            for (int z=0;z<listChildrens.size();z++){
                listView.expandGroup(z);
            }
            isExpanded=true;
            // After expanding, scrolls to the group from the last update; after collapsing,
            // scrolls back to the first group.
            listView.setSelectedGroup(group2Expand);

        }else{
            for (int z=0;z<listChildrens.size();z++){
                listView.collapseGroup(z);
            }
            isExpanded=false;
            listView.setSelectedGroup(0);
        }

    }

    /**
     * Expande y hace visible el grupo/equipo que se especifica por el nº de grupo (y contrae el resto)
     * @param position índice del grupo a expandir
     */
    public void expandGroup(int position){
        // Collapses every group first, so only the requested one stays open; for example, with 5
        // groups and position 2, groups 0 to 4 close and then group 2 opens and scrolls into view.
        for (int z=0;z<listChildrens.size();z++){
            listView.collapseGroup(z);
        }
        // An invalid position throws here and is swallowed, leaving every group collapsed; the
        // next updateData re-expands all groups if isExpanded is still true.
        try {
            listView.expandGroup(position);
            listView.setSelectedGroup(position);
        }catch (Exception iae){

        }


    }

    /**
     * Método que actualiza la información que se visualiza en la lista
     * En caso de que sea la primera vez que se actualiza el listview animará los datos
     * @param parents títulos de los grupos
     * @param childrens partidos de cada grupo
     * @param positionExpandor grupo que se selecciona
     */
    public void updateData (ArrayList<String> parents, ArrayList<ArrayList<ObjectFixture>> childrens, int positionExpandor){
        // Replaces the fragment's references as well as the adapter's, so the expand loops below
        // and in other methods count the new groups.
        this.listParents = parents;
        this.listChildrens= childrens;
        this.group2Expand=positionExpandor;
        // The adapter must hold the new lists before expanding, because expandGroup works on the
        // adapter's group count.
        adapter.updateData(childrens, parents);

        // In collapsed mode the groups are left as the list view keeps them; the selection below
        // applies in both modes.
        if (isExpanded){
            for (int z=0;z<listChildrens.size();z++){
                listView.expandGroup(z);
            }

        }
        listView.setSelectedGroup(positionExpandor);

        // Runs once: a 500 ms fade-in of the list and fade-out of the progress bar, then the bar
        // is removed from layout.
        if (!animationInitialExecuted){
            listView.startAnimation(helper.animIn(500));
            listView.setVisibility(View.VISIBLE);
            animationInitialExecuted=true;
            progressBar.startAnimation(helper.animOut(500));
            progressBar.setVisibility(View.GONE);
        }

    }
    //*********************
    // Clase interna Adapter que contiene la información que escucha el Listener
    //********************
    //ExpandableListView Adapter
    public class AdapterLive extends BaseExpandableListAdapter {
        /**
         * Shadows the fragment's fields of the same names, so inside the adapter listChildrens and
         * listParents mean the adapter's own copies.
         */
        private LayoutInflater mInflater;
        public ArrayList<ArrayList<ObjectFixture>> listChildrens;
        private ArrayList<String> listParents;


        /**
         * children holds the fixtures per group and parents holds the group titles.
         */
        public AdapterLive(ArrayList<ArrayList<ObjectFixture>>  children, ArrayList<String>  parents) {
            this.listChildrens= children;
            this.listParents=parents;
            // Uses getActivity, so the adapter has to be built while the fragment is attached;
            // onCreateView does this.
            mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        public void updateData( ArrayList<ArrayList<ObjectFixture>>  children, ArrayList<String>  parents){
            this.listChildrens= children;
            this.listParents=parents;
            // notifyDataSetChanged makes the list view ask for counts and rows again from the new
            // lists.
            notifyDataSetChanged();
        }



        //*************************************
        // FUNCIONES DEL PARENT
        //*************************************

        public Object getChild(int groupPosition, int childPosition) {
            return listChildrens.get(groupPosition).get(childPosition);
        }

        /**
         * Ids are plain positions, which is consistent with hasStableIds returning false.
         */
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public int getChildrenCount(int groupPosition) {
            return listChildrens.get(groupPosition).size();
        }


        /**
         * Rows are recycled through a ViewHolder tag, but every view is still looked up with
         * findViewById on each bind, and holder.textView is reused in turn for each text field.
         */
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_fixture, null);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.fixtures_child_main_holder);
            // On tablets the row container gets the layout params from helper in place of the ones
            // set in the XML.
            if (helper.isTablet(getActivity())){
                ((RelativeLayout) convertView.findViewById(R.id.fixtures_child_main_holder)).setLayoutParams(helper.paramsRL);
            }
            // Enviamos el evento
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (helper.isDeviceOnline(getActivity())){
                        Intent intent = new Intent(getActivity(),ActivityMatch.class);
                        // The match screen gets the fixture id as a String extra under "event_id".
                        intent.putExtra("event_id", String.valueOf(listChildrens.get(groupPosition).get(childPosition).getId()));
                        startActivity(intent);
                    }else{
                        helper.showSnackbarNoInternet();
                    }
                }
            });

            // TAKE THE ITEMS VALUE AND ADD TO VIEWS
            holder.textView = (TextView) convertView.findViewById(R.id.fixtures_child_team1_textview);
            holder.textView.setText(listChildrens.get(groupPosition).get(childPosition).getT1N());
            // Each team's result marker is hidden first, then shown only for the side with more
            // goals; "-" as the first score means no result. For example, scores "2" and "1" show
            // team 1's marker only, and "1" and "1" show neither.
            holder.textView = (TextView) convertView.findViewById(R.id.fixtures_child_team1_form);
            holder.textView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            holder.textView.setVisibility(View.GONE);
            if (!listChildrens.get(groupPosition).get(childPosition).getT1s().equals("-")){
                if (helper.integerValue(listChildrens.get(groupPosition).get(childPosition).getT1s())>helper.integerValue(listChildrens.get(groupPosition).get(childPosition).getT2s())){
                    holder.textView.setBackgroundResource(R.drawable.stats_bar_2);
                    holder.textView.setVisibility(View.VISIBLE);
                }

            }
            holder.textView = (TextView) convertView.findViewById(R.id.fixtures_child_team2_textview);
            holder.textView.setText(listChildrens.get(groupPosition).get(childPosition).getT2N());
            holder.textView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            holder.textView = (TextView) convertView.findViewById(R.id.fixtures_child_team2_form);
            holder.textView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            holder.textView.setVisibility(View.GONE);
            // Team 2's marker is gated on the first team's score text as well, like team 1's.
            if (!listChildrens.get(groupPosition).get(childPosition).getT1s().equals("-")){
                if (helper.integerValue(listChildrens.get(groupPosition).get(childPosition).getT2s())>helper.integerValue(listChildrens.get(groupPosition).get(childPosition).getT1s())){
                    holder.textView.setBackgroundResource(R.drawable.stats_bar_2);
                    holder.textView.setVisibility(View.VISIBLE);
                }

            }
            // Date and time are both derived from one string of the date and time fields joined by
            // a space.
            holder.textView = (TextView) convertView.findViewById(R.id.fixtures_child_date);
            holder.textView.setText(helper.resolveDate(listChildrens.get(groupPosition).get(childPosition).getDt()+" "+listChildrens.get(groupPosition).get(childPosition).getTm()));
            holder.textView = (TextView) convertView.findViewById(R.id.fixtures_child_time);
            holder.textView.setText(helper.resolveTime(listChildrens.get(groupPosition).get(childPosition).getDt()+" "+listChildrens.get(groupPosition).get(childPosition).getTm()));

            // Once a score exists, the time view's text is replaced by the score, for example "2 -
            // 1".
            if (listChildrens.get(groupPosition).get(childPosition).getT1s()!=null){
                if (!listChildrens.get(groupPosition).get(childPosition).getT1s().equals("-")){
                    holder.textView.setText((listChildrens.get(groupPosition).get(childPosition).getT1s()+" - "+listChildrens.get(groupPosition).get(childPosition).getT2s()));
                }
            }
            // The penalty view is hidden unless the first penalty field is set.
            holder.textView = (TextView) convertView.findViewById(R.id.fixtures_child_penalty);
            holder.textView.setVisibility(View.GONE);
            // With penalties, the time view shows each side's score minus its penalty value; for
            // example, score "4", penalty "3" gives "1". If the parse or subtraction throws, the
            // text set before is kept.
            if (listChildrens.get(groupPosition).get(childPosition).getT1p()!=null){
                holder.textView.setVisibility(View.VISIBLE);
                holder.textView.setText(listChildrens.get(groupPosition).get(childPosition).getT1p());
                holder.textView = (TextView) convertView.findViewById(R.id.fixtures_child_time);
                try {
                    holder.textView.setText(String.valueOf(helper.integerValue(listChildrens.get(groupPosition).get(childPosition).getT1s())-helper.integerValue(listChildrens.get(groupPosition).get(childPosition).getT1p())));
                }catch (Exception e){

                }

            }
            holder.textView = (TextView) convertView.findViewById(R.id.fixtures_child_penalty);
            // Appends to the penalty view's current text, so with penalties 3 and 2 it reads "3 -
            // 2", and the time view becomes "1 - 1" for scores 4 and 3.
            if (listChildrens.get(groupPosition).get(childPosition).getT2p()!=null){
                holder.textView.setVisibility(View.VISIBLE);
                holder.textView.setText(holder.textView.getText()+" - "+listChildrens.get(groupPosition).get(childPosition).getT2p());
                holder.textView = (TextView) convertView.findViewById(R.id.fixtures_child_time);
                try {
                    holder.textView.setText(holder.textView.getText() + " - " + String.valueOf(helper.integerValue(listChildrens.get(groupPosition).get(childPosition).getT2s())-helper.integerValue(listChildrens.get(groupPosition).get(childPosition).getT2p())));
                }catch (Exception e){

                }

            }

            // The logo URL is the static base, then url_img, then the id, then ".png". The shield
            // drawable shows while loading, on error and without an id, and the size is forced to
            // 40 density pixels.
            holder.imageView = (ImageView) convertView.findViewById(R.id.fixtures_child_team1logo);
            if (listChildrens.get(groupPosition).get(childPosition).getT1i()!=null){
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageView.getLayoutParams().width = helper.getDensityPixels(40);
                holder.imageView.getLayoutParams().height = helper.getDensityPixels(40);
                Picasso.with(getActivity()).load(helper.getUrlStatic() + getResources().getString(R.string.url_img) + String.valueOf(listChildrens.get(groupPosition).get(childPosition).getT1i()) + ".png")
                        .error(getResources().getDrawable(R.drawable.ic_action_shield))
                        .placeholder(getResources().getDrawable(R.drawable.ic_action_shield)).into(holder.imageView);
            }else{
                // Cancelling stops a pending load started for a recycled row from replacing the
                // shield placed here.
                Picasso.with(getActivity()).cancelRequest(holder.imageView);
                holder.imageView.setImageResource(R.drawable.ic_action_shield);
            }


            holder.imageView = (ImageView) convertView.findViewById(R.id.fixtures_child_team2logo);
            if (listChildrens.get(groupPosition).get(childPosition).getT2i()!=null){
                holder.imageView.setVisibility(View.VISIBLE);
                Picasso.with(getActivity()).load(helper.getUrlStatic() + getResources().getString(R.string.url_img) + String.valueOf(listChildrens.get(groupPosition).get(childPosition).getT2i()) + ".png")
                        .error(getResources().getDrawable(R.drawable.ic_action_shield))
                        .placeholder(getResources().getDrawable(R.drawable.ic_action_shield)).into(holder.imageView);
                // Team 2's size is set after the load is queued, where team 1's is set before.
                holder.imageView.getLayoutParams().width = helper.getDensityPixels(40);
                holder.imageView.getLayoutParams().height = helper.getDensityPixels(40);
            }else{
                Picasso.with(getActivity()).cancelRequest(holder.imageView);
                holder.imageView.setImageResource(R.drawable.ic_action_shield);
            }


            // Stores the holder so the next recycle of this view can fetch it from the tag.
            convertView.setTag(holder);

            return convertView;
        }

        /**
         * Returns the group's fixture list, not its title.
         */
        public Object getGroup(int groupPosition) {
            return listChildrens.get(groupPosition);
        }

        public int getGroupCount() {
            // Group count comes from the children, so listParents must cover every index up to
            // this count.
            return listChildrens.size();
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }



        /**
         * Group headers use the same recycling scheme as child rows; isExpanded here is the list
         * view's state for this group, not the fragment field.
         */
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_fixture_parent, null);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (helper.isTablet(getActivity())){((RelativeLayout)convertView.findViewById(R.id.live_separator_layout)).setLayoutParams(helper.paramsLLTop);}

            // The separator under the header is shown only while that group is open.
            if (isExpanded){
                ((TextView)convertView.findViewById(R.id.live_match_separator)).setVisibility(View.VISIBLE);
            }else{
                ((TextView)convertView.findViewById(R.id.live_match_separator)).setVisibility(View.GONE);
            }

            holder.textView = (TextView) convertView.findViewById(R.id.live_separator_country_textview);
            // The header text is the title at the same index as the group's fixtures.
            holder.textView.setText(listParents.get(groupPosition));

            convertView.setTag(holder);
            return convertView;
        }

        public boolean hasStableIds() {
            // Ids are positions, so the list view cannot match rows by id across data changes.
            return false;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows report as selectable, while the tap itself is handled by the row container's
            // click listener.
            return true;
        }


    }


}
