/*
 * Shows a football match's incidents as a two-sided timeline list, with a footer of match details
 * and a container of news rows. The host activity pushes data in after onCreateView has built the
 * views: updateData hands incidents and team ids to the adapter, updateMatchData fills the detail
 * fields, and inflateArticles rebuilds the news rows. The team ids are kept on the fragment, and
 * the adapter's row click handlers read them to open a player screen. Pull-to-refresh asks the
 * host, which must be an ActivityMatch, to reload, and setRefreshing stops the spinner.
 */
package com.sydarix.germany.match;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydarix.germany.R;
import com.sydarix.germany.a.fragment.Fragment_Parent;
import com.sydarix.germany.a.utils.TimeUtils;
import com.sydarix.germany.a.utils.ViewHolder;
import com.sydarix.germany.lite.ActivityCompLite;
import com.sydarix.germany.news.ActivityWebView;
import com.sydarix.germany.player.ActivityPlayer;
import com.sydarix.objects.ObjectIncident;
import com.sydarix.objects.ObjectLiveMatch;
import com.sydarix.objects.ObjectMatch;
import com.sydarix.objects.ObjectRssItem;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FragmentMatchIncidents extends Fragment_Parent{

    /**
     * Stays null until onCreateView runs, which is why setRefreshing checks it first.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Built in onCreateView from inputList, so it is null before then and updateData skips it.
     */
    private AdapterTeams adapter;
    /**
     * Holds the caller's list reference as given, and updateData replaces it with each new list.
     */
    private ArrayList<ObjectIncident> inputList;
    private ListView listView;
    private ProgressBar progressBar;
    private View rootView;


    private int parentActivity=0;
    /**
     * Set only through AdapterTeams.updateData and read by row click handlers, which pick one of
     * these ids by the incident's getNumber value of 1 or 2.
     */
    private String team1ID;
    private String team2ID;

    /**
     * Passes the list and flag straight to the constructor, which keeps them in fields rather than
     * in an arguments Bundle.
     */
    public static FragmentMatchIncidents newInstance(ArrayList<ObjectIncident> input,int parentActivity) {
        return new FragmentMatchIncidents(input,parentActivity);
    }
    public FragmentMatchIncidents(ArrayList<ObjectIncident> input,int parentActivity) {
        inputList = input;
        this.parentActivity=parentActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The container is passed only for layout parameters; false keeps the fragment framework
        // in charge of attaching the view.
        rootView = inflater.inflate(R.layout.widget_list_view, container, false);
        listView = (ListView) rootView.findViewById(R.id.list);
        // The adapter constructor calls getActivity() for its inflater, so it can only be built
        // once the fragment is attached, as it is here.
        adapter = new AdapterTeams(inputList);

        listView.setSelector(android.R.color.transparent);



        // The footer is added before setAdapter, which older platform versions require for footers
        // to appear.
        listView.addFooterView(getActivity().getLayoutInflater().inflate(R.layout.frag_matchdetails_betting, null));

        ((LinearLayout)rootView.findViewById(R.id.data_holder)).setVisibility(View.GONE);
        listView.setAdapter(adapter);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        mSwipeRefreshLayout =(SwipeRefreshLayout)rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
        // The spinner keeps turning after a pull until the host calls setRefreshing(false).
        mSwipeRefreshLayout.setColorSchemeResources(R.color.material_green_400, R.color.material_blue_light_400, R.color.material_teal_400);
        mSwipeRefreshLayout
              .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                  public void onRefresh() {
                      ((ActivityMatch)getActivity()).updateData();
                  }
              });

        return rootView;
    }

    /**
     * Replaces the news container's rows with one item_rss row per item, each opening
     * ActivityWebView with that item's link when clicked.
     */
    public void inflateArticles(ArrayList<ObjectRssItem> listRssNews){
        // Matches RSS-style date strings; the English locale lets day and month names parse on any
        // device language.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
        TimeUtils timeUtils = new TimeUtils();

        final LinearLayout parent = (LinearLayout) rootView.findViewById(R.id.match__media_news_container);
        final LayoutInflater mInflater=(LayoutInflater)FragmentMatchIncidents.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        parent.setVisibility(View.VISIBLE);
        // Clearing first makes repeated calls replace the rows instead of appending to them.
        parent.removeAllViews();

        for(int i=0; i< listRssNews.size();i++){
            RelativeLayout mChild = (RelativeLayout)mInflater.inflate(R.layout.item_rss, null);
            ((RelativeLayout)mChild.findViewById(R.id.rss_main_container)).setClickable(true);

            ((RelativeLayout)mChild.findViewById(R.id.rss_main_container)).setOnClickListener(new RssItemOnClickListenere(listRssNews.get(i).getLink()));
            ((RelativeLayout)mChild.findViewById(R.id.rss_main_container)).setBackgroundResource(R.drawable.background_middle_selector);
            // Phones keep the inflated layout parameters, and tablets get the shared
            // helper.paramsRLTop.
            if (!helper.isTablet(FragmentMatchIncidents.this.getActivity())) {
            }else{
                ((RelativeLayout)mChild.findViewById(R.id.rss_main_container)).setLayoutParams(helper.paramsRLTop);
            }



            TextView temptextiew = ((TextView)(mChild.findViewById(R.id.rss_text)));
            temptextiew.setText(listRssNews.get(i).title);

            // A null or unparsable date is swallowed here, leaving rss_time with its inflated
            // text. Otherwise the age is formatted, so an item 90 minutes old gives timediff
            // 5,400,000 ms, passed to millisToLongDHMS with " ago" appended.
            try {
                Date date = sdf.parse(listRssNews.get(i).date);
                long timediff = System.currentTimeMillis() - date.getTime();
                temptextiew = ((TextView)(mChild.findViewById(R.id.rss_time)));
                temptextiew.setText(TimeUtils.millisToLongDHMS(timediff) + " ago");
            }catch (Exception e){}

            ImageView imageView = ((ImageView)(mChild.findViewById(R.id.rss_image)));
            // Forces the thumbnail to 40 dp, converted to pixels for this screen.
            imageView.getLayoutParams().width=helper.getDensityPixels(40);
            imageView.getLayoutParams().height=helper.getDensityPixels(40);
            imageView.setVisibility(View.VISIBLE);
            // A null or empty URL shows the shield icon directly; otherwise Picasso loads the
            // image, using the same icon as placeholder and on error.
            if (listRssNews.get(i).getImage()!=null && listRssNews.get(i).getImage().length()>0) {
                Picasso.with(this.getActivity()).load(listRssNews.get(i).getImage()).error(getResources().getDrawable(R.drawable.ic_action_shield)).placeholder(getResources().getDrawable(R.drawable.ic_action_shield)).into(imageView);
            }else{
                imageView.setImageResource(R.drawable.ic_action_shield);
            }

            temptextiew = ((TextView)(mChild.findViewById(R.id.rss_desc)));
            temptextiew.setText(listRssNews.get(i).description);

            parent.addView(mChild);
        }
    }



    /**
     * Each row gets its own instance so that it keeps the link of its own item, not the last one
     * the loop reached.
     */
    public class RssItemOnClickListenere implements View.OnClickListener {
        private String url;
        public RssItemOnClickListenere(String url) {
            this.url=url;
        }
        public void onClick(View v) {
            Intent i = new Intent(getActivity(), ActivityWebView.class);
            i.putExtra("url", this.url);
            startActivity(i);
        }
    }

    /**
     * Copies the match's competition, date, status, round, venue, spectators, country, season and
     * start and end dates into the detail fields, then wires the league menu and shows
     * data_holder.
     */
    public void updateMatchData(ObjectMatch matchObject){
        if (helper.isTablet(FragmentMatchIncidents.this.getActivity())){
            ((LinearLayout)rootView.findViewById(R.id.data_holder)).setLayoutParams(helper.paramsLLTop);
        }

        TextView tempView =(TextView)rootView.findViewById(R.id.include_betting_competiton_value);
        tempView.setText(matchObject.getTsName());

        TextView tempView1 =(TextView)rootView.findViewById(R.id.include_betting_date_value);
        tempView1.setText(helper.resolveDateTime(matchObject.getDate()));

        TextView tempView2 =(TextView)rootView.findViewById(R.id.include_betting_status_value);
        tempView2.setText(helper.resolveMatchStatus(matchObject.getStatus()));

        TextView tempView3 =(TextView)rootView.findViewById(R.id.include_betting_round_value);
        tempView3.setText(matchObject.getRound());


        TextView tempView4 =(TextView)rootView.findViewById(R.id.include_betting_venue_value);
        tempView4.setText(matchObject.getVenue());

        TextView tempView5 =(TextView)rootView.findViewById(R.id.include_betting_spectators_value);
        tempView5.setText(matchObject.getSpectators());

        TextView tempView6 =(TextView)rootView.findViewById(R.id.include_betting_country_value);
        tempView6.setText(matchObject.getTsCFK());

        // Takes characters 6 through 9 of the start and end strings. If they differ, both are
        // shown joined by "/", otherwise only one. A null or too short string throws, and the
        // catch leaves the season field as it was.
        try {
            tempView6 =(TextView)rootView.findViewById(R.id.include_betting_season_value);
            if (!matchObject.getTsStartDate().substring(6, 10).equals(matchObject.getTsEndDate().substring(6, 10))) {
                tempView6.setText(matchObject.getTsStartDate().substring(6, 10) + "/" + matchObject.getTsEndDate().substring(6, 10));
            }else{
                tempView6.setText(matchObject.getTsStartDate().substring(6, 10));
            }
        }catch (Exception e){}

        TextView tempView7 =(TextView)rootView.findViewById(R.id.include_betting_startdate_value);
        tempView7.setText(matchObject.getTsStartDate());

        tempView6 =(TextView)rootView.findViewById(R.id.include_betting_endtdate_value);
        tempView6.setText(matchObject.getTsEndDate());





        ImageView image3dots = (ImageView) rootView.findViewById(R.id.include_betting__league_click);
        // Only the tournament id and name are filled in, since these are all the menu's table
        // action reads.
        ObjectLiveMatch object = new ObjectLiveMatch();
        object.setTsID(helper.integerValue(matchObject.getTsId()));
        object.setTsNm(matchObject.getTsName());
        image3dots.setOnClickListener(new DotsClickListener(object));
        image3dots.setVisibility(View.VISIBLE);

        // Reset on each match update; only updateMatchData in this class writes it.
        animationExecuted=false;
        ((LinearLayout)rootView.findViewById(R.id.data_holder)).setVisibility(View.VISIBLE);
    }

    /**
     * Opens the menu_live_3dots popup under the tapped view. Only show_table does anything: it
     * starts ActivityCompLite with the tournament id and name as string extras.
     */
    private class DotsClickListener implements View.OnClickListener {
        private ObjectLiveMatch object;
        public DotsClickListener(ObjectLiveMatch object) {
            this.object=object;
        }

        public void onClick(View v) {
            PopupMenu popup = new PopupMenu(FragmentMatchIncidents.this.getActivity(),v);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.menu_live_3dots, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.show_table) {
                        Intent intent = new Intent(FragmentMatchIncidents.this.getActivity(), ActivityCompLite.class);
                        intent.putExtra("ts_id", String.valueOf(object.getTsID()));
                        intent.putExtra("ts_nm", String.valueOf(object.getTsNm()));
                        startActivity(intent);
                    }
                    // Returns true for every item, so the menu counts any click as handled even
                    // when it does nothing.
                    return true;
                }
            });
            popup.show();
        }
    }

    /**
     * Does nothing before onCreateView has found the refresh layout.
     */
    public void setRefreshing(boolean isRefreshing) {
        if(mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(isRefreshing);
        }
    }

    boolean animation2Executed = false;
    boolean animationExecuted = false;
    /**
     * Public and set once by updateData, so the fade from progress bar to list runs only on the
     * first data delivery.
     */
    public boolean animationInitialExecuted = false;

    /**
     * Stores the list and passes it with the team ids to the adapter when one exists. On the first
     * call it also fades the list in and the progress bar out over 500 ms. It reads listView and
     * progressBar, so onCreateView must have run.
     */
    public void updateData(ArrayList<ObjectIncident> input,String team1,String team2) {
        inputList=input;
        if (adapter!=null)
            adapter.updateData(inputList, team1, team2);

        if (!this.animationInitialExecuted){
            this.listView.startAnimation(helper.animIn(500));
            this.listView.setVisibility(View.VISIBLE);
            this.progressBar.startAnimation(helper.animOut(500));
            this.progressBar.setVisibility(View.GONE);
            this.animationInitialExecuted=true;
        }
    }

    /**
     * Binds one timeline row per incident, placing it on the team 1 or team 2 side by the
     * incident's getNumber value, with a single row layout for all items.
     */
    public class AdapterTeams extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<ObjectIncident> listIncidents;

        public AdapterTeams(ArrayList<ObjectIncident> list) {
            super();
            listIncidents = list;
            mInflater = (LayoutInflater)FragmentMatchIncidents.this.getActivity().getSystemService(FragmentMatchIncidents.this.getActivity().LAYOUT_INFLATER_SERVICE);
        }

        /**
         * The team ids go into the fragment's fields, so click handlers on rows already shown also
         * pick up the new ids. notifyDataSetChanged makes the ListView rebind its visible rows.
         */
        public void updateData(ArrayList<ObjectIncident> list,String team1,String team2){
            team1ID=team1;
            team2ID=team2;
            this.listIncidents=list;
            super.notifyDataSetChanged();
        }

        @Override
        public int getViewTypeCount() {
            return 1;

        }
        @Override
        public int getCount() {
            return listIncidents.size();
        }

        @Override
        public ObjectIncident getItem(int position) {
            return listIncidents.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since incidents are bound by index only.
            return position;
        }

        /**
         * Each call resets all six side views to INVISIBLE and then shows only the side that
         * matches the incident. Recycled rows may still show the other side from an earlier bind.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // When convertView is not null, we can reuse it directly, there is no need
            // to re-inflate it. We only inflate a new View when the convertView supplied
            // by ListView is null.
            if (convertView == null) {
                // Get a new instance of the layout XML into a View
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_match_incident, null);
            } else {
                // If ViewHolder exists.
                holder = (ViewHolder) convertView.getTag();
            }
            // On tablets the container gets fresh parameters copied from helper.paramsRL; phones
            // keep the inflated ones.
            if (!helper.isTablet(FragmentMatchIncidents.this.getActivity())){}else {
                ((RelativeLayout) convertView.findViewById(R.id.container)).setLayoutParams(new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) helper.paramsRL));
            }
            holder.relativeLayout = ((RelativeLayout) convertView.findViewById(R.id.container));
            ((RelativeLayout.LayoutParams) holder.relativeLayout.getLayoutParams()).topMargin = 0;
            if (position == 0) {
                ((RelativeLayout.LayoutParams) holder.relativeLayout.getLayoutParams()).topMargin = helper.getDensityPixels(7);
            }

            // The handler captures this bind's position and reads the current list when tapped.
            // team_id is set only for getNumber 1 or 2, so any other value starts ActivityPlayer
            // without it.
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(FragmentMatchIncidents.this.getActivity(), ActivityPlayer.class);
                    intent.putExtra("player", "");

                    if (listIncidents.get(position).getNumber() == 1)
                    intent.putExtra("team_id",team1ID);
                    if (listIncidents.get(position).getNumber() == 2)
                    intent.putExtra("team_id",team2ID);
                    intent.putExtra("player_id", String.valueOf(listIncidents.get(position).getpId()));
                    intent.putExtra("player_name", String.valueOf(listIncidents.get(position).getPlayer()));
                    startActivity(intent);
                }
            });
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.timeline_time1_linear);
            holder.linearLayout.setVisibility(View.INVISIBLE);

            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.timeline_time2_linear);
            holder.linearLayout.setVisibility(View.INVISIBLE);

            holder.imageView = (ImageView) convertView.findViewById(R.id.timeline_team2image);
            holder.imageView.setVisibility(View.INVISIBLE);

            holder.imageView = (ImageView) convertView.findViewById(R.id.timeline_team1image);
            holder.imageView.setVisibility(View.INVISIBLE);

            holder.textView = (TextView) convertView.findViewById(R.id.timeline_team2textview);
            holder.textView.setVisibility(View.INVISIBLE);

            holder.textView = (TextView) convertView.findViewById(R.id.timeline_team1textview);
            holder.textView.setVisibility(View.INVISIBLE);

            // Only 1 selects the team 1 side; 2 and every other value fall to the team 2 side
            // below.
            if (listIncidents.get(position).getNumber() == 1) {
                holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.timeline_time1_linear);
                holder.linearLayout.setVisibility(View.VISIBLE);

                holder.imageView = (ImageView) convertView.findViewById(R.id.timeline_team1image);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageResource(helper.resolveIncidentDrawable(listIncidents.get(position).getInc_id()));

                holder.textView = (TextView) convertView.findViewById(R.id.timeline_team1textview);
                holder.textView.setVisibility(View.VISIBLE);
                // The label is the player name followed by the incident text, or the incident text
                // alone when the player is null. Goal incidents then get a space and
                // helper.resolveScore for this position appended.
                String temp = helper.resolveIncidentString(listIncidents.get(position).getInc_id());
                if (listIncidents.get(position).getPlayer()!=null) {
                    holder.textView.setText(listIncidents.get(position).getPlayer() + temp);
                }else{
                    holder.textView.setText(helper.resolveIncidentString(listIncidents.get(position).getInc_id()));
                }
                if (helper.isGoalIncident(listIncidents.get(position).getInc_id()))
                    holder.textView.setText(holder.textView.getText()+" "+helper.resolveScore(listIncidents,position));

                holder.textView = (TextView) convertView.findViewById(R.id.timeline_time1);
                // The minute gets an apostrophe, so a time of 45 shows as 45'.
                holder.textView.setText(listIncidents.get(position).getTime()+"'");
            } else {

                holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.timeline_time2_linear);
                holder.linearLayout.setVisibility(View.VISIBLE);

                holder.imageView = (ImageView) convertView.findViewById(R.id.timeline_team2image);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageResource(helper.resolveIncidentDrawable(listIncidents.get(position).getInc_id()));

                holder.textView = (TextView) convertView.findViewById(R.id.timeline_team2textview);
                holder.textView.setVisibility(View.VISIBLE);
                // Builds the same label as the team 1 side, but in the team 2 views.
                String temp = helper.resolveIncidentString(listIncidents.get(position).getInc_id());
                if (listIncidents.get(position).getPlayer()!=null){
                    holder.textView.setText(listIncidents.get(position).getPlayer()+temp);
                }else{
                    holder.textView.setText(helper.resolveIncidentString(listIncidents.get(position).getInc_id()));
                }
                if (helper.isGoalIncident(listIncidents.get(position).getInc_id()))
                    holder.textView.setText(holder.textView.getText()+" "+helper.resolveScore(listIncidents,position));

                holder.textView = (TextView) convertView.findViewById(R.id.timeline_time2);
                holder.textView.setText(listIncidents.get(position).getTime()+"'");
            }
            // The holder is tagged on every bind, so freshly inflated views carry one the next
            // time the ListView recycles them.
            convertView.setTag(holder);
            return convertView;
        }

    }
}
