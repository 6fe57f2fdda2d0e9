/*
 * Shows live matches as an expandable list with one group per inner list, each group headed by its
 * first match's country and league, and each child row showing one match. The list arrives through
 * newInstance or the constructor, onCreateView builds the AdapterLive from it, and later lists
 * come in through updateData. updateData can put an extra first group holding the matches of
 * favourite teams, and it flags that group in isFavotiteTeamsInThaList so getGroupView can draw it
 * differently. A swipe asks the hosting ActivityMain to refresh, and setRefreshing lets the caller
 * show or stop the spinner.
 */
package com.sydarix.germany.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import com.sydarix.germany.a.fragment.Fragment_Parent;
import com.sydarix.germany.a.utils.ComparatorLiveMatchName;
import com.sydarix.germany.a.utils.ViewHolder;
import com.sydarix.germany.lite.ActivityCompLite;
import com.sydarix.germany.match.ActivityMatch;
import com.sydarix.objects.ObjectLiveMatch;
import com.sydarix.objects.ObjectTeam;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class FragmentLiveGames extends Fragment_Parent {

    /**
     * Stays null until onCreateView runs; updateData checks it to tell whether the view exists
     * yet.
     */
    private AdapterLive adapter;
    private ProgressBar progressBar;
    private ExpandableListView listView;
    /**
     * Set by the first updateData call that has openAllLeagues false, so the fade-in of the list
     * and fade-out of the progress bar run once per fragment instance.
     */
    public boolean animationInitialExecuted = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Each inner list is one group of matches. After updateData this is the fragment's own copy,
     * including the favourites group at index 0 when there is one.
     */
    private ArrayList<ArrayList<ObjectLiveMatch>> inputList;
    /**
     * True only when group 0 is the favourites group built by updateData. It is reset on each
     * updateData call that gets past the null-adapter check.
     */
    public boolean isFavotiteTeamsInThaList = false;
    /**
     * Last state chosen through expandCollapseList. It starts true, so new data from updateData
     * opens every group until the user collapses them.
     */
    private boolean isExpanded = true;

    /**
     * Keeps the caller's list itself, without copying it; onCreateView later builds the adapter
     * from it.
     */
    public FragmentLiveGames(ArrayList<ArrayList<ObjectLiveMatch>> input) {
        inputList = input;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater
                .inflate(R.layout.widget_list_view_expandable, container,
                        false);

        listView = (ExpandableListView) view.findViewById(R.id.list);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        // The adapter holds the same list object as inputList. If updateData ran before this
        // point, that list is its copy, without the favourites group, because updateData returns
        // before it builds that group.
        adapter = new AdapterLive(inputList);
        listView.setAdapter(adapter);
        // Removes the list's own press highlight, since the rows set their own selector
        // backgrounds.
        listView.setSelector(android.R.color.transparent);


        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);

        // Set the color scheme of the SwipeRefreshLayout by providing 3 color resource ids
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.material_green_400,
                R.color.material_blue_light_400,
                R.color.material_teal_400);

        // Set the listener to be notified when a refresh is triggered via the swipe
        // gesture.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((ActivityMain) getActivity()).fragmentLiveRefresh();

            }
        });

        return view;
    }

    public void setRefreshing(boolean isRefreshing) {
        // Before onCreateView, or with no view, the field is null and the call does nothing.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(isRefreshing);

        }
    }

    /**
     * Loops over inputList, which after updateData is the same list the adapter shows, favourites
     * group included, so every visible group is covered. listView is used with no null check, so
     * this needs onCreateView to have run.
     */
    public void expandCollapseList(boolean isdexpanded) {
        if (isdexpanded) {
            for (int i = 0; i < inputList.size(); i++) {
                listView.expandGroup(i);
            }
            isExpanded = true;
        } else {
            for (int i = 0; i < inputList.size(); i++) {
                listView.collapseGroup(i);
            }
            isExpanded = false;
        }
    }

    public static FragmentLiveGames newInstance(ArrayList<ArrayList<ObjectLiveMatch>> input) {

        // Only wraps the constructor, keeping the caller's list as it is.
        return new FragmentLiveGames(input);
    }

    public void updateData(ArrayList<ArrayList<ObjectLiveMatch>> input, boolean openAllLeagues) {
        // Shallow copy of the outer list, so inserting the favourites group never changes the
        // caller's list; the inner match lists stay shared.
        input = new ArrayList<>(input);
        inputList = input;
        // Before onCreateView (e.g. the toolbar spinner firing while the pager has not yet added
        // this page), the list is only kept; onCreateView builds the adapter from it.
        if (adapter == null)
            return;
        isFavotiteTeamsInThaList = false;
        ArrayList<ObjectLiveMatch> listFavoriteTeamsgames = new ArrayList<>();
        // The map is keyed by team id as a string, hence the String.valueOf on each id below.
        HashMap<String, ObjectTeam> mapfavteams = helper.getFavTeams();
        for (int i = 0; i < input.size(); i++) {
            for (int j = 0; j < input.get(i).size(); j++) {
                // A match where both teams are favourites is added once, because the || stops at
                // the first hit.
                if (mapfavteams.containsKey(String.valueOf(input.get(i).get(j).getT1ID())) || mapfavteams.containsKey(String.valueOf(input.get(i).get(j).getT2ID()))) {
                    listFavoriteTeamsgames.add(input.get(i).get(j));
                }
            }
        }
        // Matches of favourite teams are shown as an extra first group
        if (listFavoriteTeamsgames.size() > 0) {
            // Only this extra group is re-sorted; the league groups keep the order they arrived
            // in.
            Collections.sort(listFavoriteTeamsgames, new ComparatorLiveMatchName());
            // Inserts into this fragment's copy of the list, which inputList and the adapter also
            // hold, so every league group moves down by one and group 0 becomes the favourites group.
            // getGroupView reads isFavotiteTeamsInThaList to know whether group 0 is this extra
            // group.
            input.add(0, listFavoriteTeamsgames);
            isFavotiteTeamsInThaList = true;
        }


        // Replaces the adapter's list and re-reads the notification teams before redrawing.
        adapter.updateDataSet(input);
        // Re-expands every group, the new favourites group included, when the last choice was
        // expanded. When the last choice was collapsed, no group is expanded here.
        if (isExpanded) {
            for (int i = 0; i < input.size(); i++) {
                listView.expandGroup(i);
            }
        }

        // A call with openAllLeagues true leaves the list and the progress bar as they are. For
        // example, a first call with true and a second with false runs the reveal on the second
        // call, and it does not run again after that.
        if (!animationInitialExecuted && !openAllLeagues) {
            listView.startAnimation(helper.animIn(500));
            listView.setVisibility(View.VISIBLE);
            animationInitialExecuted = true;
            progressBar.startAnimation(helper.animOut(500));
            progressBar.setVisibility(View.GONE);

        }
    }

    /**
     * Feeds the list view from childerns, with one group per inner list and one child row per
     * match. Group 0 is drawn as the favourites header when the fragment's flag says so.
     */
    public class AdapterLive extends BaseExpandableListAdapter {

        /**
         * Ids of teams with notifications turned on, as strings. It is read at construction and on
         * each updateDataSet, so a change made elsewhere shows only after the next update.
         */
        private HashMap<String, ObjectTeam> HASH_MAP_NOTIFICATION_TEAMS;
        private LayoutInflater mInflater;

        public ArrayList<ArrayList<ObjectLiveMatch>> childerns;

        public AdapterLive(ArrayList<ArrayList<ObjectLiveMatch>> children) {
            childerns = children;
            // Uses getActivity, so the adapter must be built while the fragment is attached, as it
            // is in onCreateView.
            mInflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            HASH_MAP_NOTIFICATION_TEAMS = helper.getNotifTeams();

        }

        public void updateDataSet(ArrayList<ArrayList<ObjectLiveMatch>> input) {
            childerns = input;
            HASH_MAP_NOTIFICATION_TEAMS = helper.getNotifTeams();
            this.notifyDataSetChanged();

        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childerns.get(groupPosition).get(childPosition);

        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, so they change when data moves, which matches hasStableIds
            // returning false.
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childerns.get(groupPosition).size();
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A recycled row brings its holder back through its tag. The holder's two fields are
            // pointed at one view after another below, so they act as scratch references rather
            // than a cache of views.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_live_match, null);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (helper.isTablet(getActivity()))
                ((RelativeLayout) convertView.findViewById(R.id.live_match_holder)).setLayoutParams(helper.paramsLL);
            ((RelativeLayout) convertView.findViewById(R.id.live_match_holder)).setClickable(true);
            ((RelativeLayout) convertView.findViewById(R.id.live_match_holder)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (helper.isDeviceOnline(getActivity())) {

                        Intent intent = new Intent(getActivity(), ActivityMatch.class);
                        // Starts the match screen with the match's event id as a string under the
                        // key "event_id".
                        intent.putExtra("event_id", String.valueOf(childerns.get(groupPosition).get(childPosition).geteID()));
                        startActivity(intent);
                    } else {
                        helper.showSnackbarNoInternet();
                    }
                }
            });


            ((RelativeLayout) convertView.findViewById(R.id.live_match_holder)).setBackgroundResource(R.drawable.background_middle_selector);

            if (isLastChild) {
                ((RelativeLayout) convertView.findViewById(R.id.live_match_holder)).setBackgroundResource(R.drawable.background_middle_selector);
            }

            holder.textView = (TextView) convertView.findViewById(R.id.live_match_home_textview);
            holder.textView.setText(childerns.get(groupPosition).get(childPosition).getT1NM());
            holder.textView = (TextView) convertView.findViewById(R.id.live_match_away_textview);
            holder.textView.setText(childerns.get(groupPosition).get(childPosition).getT2NM());
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.live_match_notif_home);
            // Reset to INVISIBLE first, because a recycled row may still show the bell from an
            // earlier match. INVISIBLE also keeps the icon's space in the layout.
            holder.imageView.setVisibility(View.INVISIBLE);
            if (HASH_MAP_NOTIFICATION_TEAMS.containsKey(String.valueOf(childerns.get(groupPosition).get(childPosition).getT1ID()))) {
                holder.imageView.setVisibility(View.VISIBLE);

            }
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.live_match_notif_away);
            holder.imageView.setVisibility(View.INVISIBLE);
            if (HASH_MAP_NOTIFICATION_TEAMS.containsKey(String.valueOf(childerns.get(groupPosition).get(childPosition).getT2ID()))) {
                holder.imageView.setVisibility(View.VISIBLE);

            }

            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.live_match_team1logo);
            holder.imageView.setVisibility(View.VISIBLE);
            // The logo URL is the static base, then the url_img35 resource string, then the team
            // id and ".png"; team id 123 ends in "123.png". The shield icon shows while the image
            // loads and when it fails.
            Picasso.with(getActivity())
                    .load(helper.getUrlStatic()
                            + getResources().getString(R.string.url_img35)
                            + String.valueOf(childerns.get(groupPosition).get(childPosition).getT1ID()) + ".png")
                    .error(getResources().getDrawable(R.drawable.ic_action_shield))
                    .placeholder(getResources().getDrawable(R.drawable.ic_action_shield))

                    .into(holder.imageView);
            // Fixes the logo at 20 dp, converted to pixels for the device.
            holder.imageView.getLayoutParams().width = helper.getDensityPixels(20);
            holder.imageView.getLayoutParams().height = helper.getDensityPixels(20);

            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.live_match_team2logo);
            holder.imageView.setVisibility(View.VISIBLE);
            Picasso.with(getActivity())
                    .load(helper.getUrlStatic()
                            + getResources().getString(R.string.url_img35)
                            + String.valueOf(childerns.get(groupPosition).get(childPosition).getT2ID()) + ".png")
                    .error(getResources().getDrawable(R.drawable.ic_action_shield))
                    .placeholder(getResources().getDrawable(R.drawable.ic_action_shield))

                    .into(holder.imageView);
            holder.imageView.getLayoutParams().width = helper.getDensityPixels(20);
            holder.imageView.getLayoutParams().height = helper.getDensityPixels(20);
            // An empty status marks a match with no status yet, so the row shows the kick-off time
            // instead of a score.
            if (childerns.get(groupPosition).get(childPosition).getSts().equals("")) {
                holder.textView = (TextView) convertView.findViewById(R.id.live_match_time);
                holder.textView.setVisibility(View.VISIBLE);
                try {
                    // Joins ActivityMain.ACTUAL_DAY and the match time with a space for
                    // resolveTimeNew. Any exception falls back to the raw time text.
                    holder.textView.setText(helper.resolveTimeNew(ActivityMain.ACTUAL_DAY + " " + childerns.get(groupPosition).get(childPosition).getTime()));
                } catch (Exception e) {
                    holder.textView.setText(childerns.get(groupPosition).get(childPosition).getTime());
                }


                holder.textView = (TextView) convertView.findViewById(R.id.live_match_score_diviner);
                // The score is made INVISIBLE so it keeps its space, while the status is removed
                // with GONE.
                holder.textView.setVisibility(View.INVISIBLE);

                holder.textView = (TextView) convertView.findViewById(R.id.live_match_status);
                holder.textView.setVisibility(View.GONE);
            } else {

                holder.textView = (TextView) convertView.findViewById(R.id.live_match_score_diviner);
                holder.textView.setText(childerns.get(groupPosition).get(childPosition).getT1R());
                // Builds the score from both results; "2" and "1" give "2 - 1".
                holder.textView.setText(holder.textView.getText() + " - " + childerns.get(groupPosition).get(childPosition).getT2R());
                holder.textView.setVisibility(View.VISIBLE);

                holder.textView = (TextView) convertView.findViewById(R.id.live_match_time);
                holder.textView.setVisibility(View.GONE);

                holder.textView = (TextView) convertView.findViewById(R.id.live_match_status);
                holder.textView.setVisibility(View.VISIBLE);

                // These statuses are shown as they are, in the layout's grey (a recycled row may hold
                // another colour). Any other status is treated as live: HT is shown as it is, and any
                // other value gets a minute mark and green text.
                if (childerns.get(groupPosition).get(childPosition).getSts().equals("FT") ||
                        childerns.get(groupPosition).get(childPosition).getSts().equals("AET") ||
                        childerns.get(groupPosition).get(childPosition).getSts().equals("CA") ||
                        childerns.get(groupPosition).get(childPosition).getSts().equals("PP") ||
                        childerns.get(groupPosition).get(childPosition).getSts().equals("") ||
                        childerns.get(groupPosition).get(childPosition).getSts().equals("AB")) {
                    holder.textView.setText(childerns.get(groupPosition).get(childPosition).getSts());
                    holder.textView.setTextColor(Color.parseColor("#757575"));

                } else {
                    // HT is the only live status shown without a minute mark.
                    if (childerns.get(groupPosition).get(childPosition).getSts().equals("HT")) {
                        holder.textView.setText(childerns.get(groupPosition).get(childPosition).getSts());
                    } else {
                        // Adds a minute mark, so status "67" shows as 67'.
                        holder.textView.setText(childerns.get(groupPosition).get(childPosition).getSts() + "\'");
                    }


                    holder.textView.setTextColor(getResources().getColor(R.color.font_green_54));
                }

                // Four of the six plain statuses are turned red here, so CA is the only one left
                // in the grey set above.
                if (childerns.get(groupPosition).get(childPosition).getSts().equals("FT") ||
                        childerns.get(groupPosition).get(childPosition).getSts().equals("AET") ||
                        childerns.get(groupPosition).get(childPosition).getSts().equals("PP") ||
                        childerns.get(groupPosition).get(childPosition).getSts().equals("AB")) {
                    holder.textView.setTextColor(getResources().getColor(R.color.font_red_54));
                }

            }


            // Hidden by default so a recycled row does not keep penalty text from another match.
            holder.textView = (TextView) convertView.findViewById(R.id.live_match_score_penalty_diviner);
            holder.textView.setVisibility(View.GONE);
            if (childerns.get(groupPosition).get(childPosition).getT1Pen() != null) {
                holder.textView.setVisibility(View.VISIBLE);
                holder.textView.setText(childerns.get(groupPosition).get(childPosition).getT1Pen());
                holder.textView = (TextView) convertView.findViewById(R.id.live_match_score_diviner);
                // When there is a home penalty count, the main score shows the result minus the
                // penalties. For example, T1R "5" and T1Pen "4" show "1", and the penalty view
                // shows "4".
                holder.textView.setText(String.valueOf(helper.integerValue(childerns.get(groupPosition).get(childPosition).getT1R()) - helper.integerValue(childerns.get(groupPosition).get(childPosition).getT1Pen())));



            }

            holder.textView = (TextView) convertView.findViewById(R.id.live_match_score_penalty_diviner);
            if (childerns.get(groupPosition).get(childPosition).getT2PEn() != null) {
                holder.textView.setVisibility(View.VISIBLE);
                // Appends the away values to what the home branch wrote. With T2R "4" and T2PEn
                // "3" on top of the example above, the penalties read "4 - 3" and the score "1 -
                // 1".
                holder.textView.setText(holder.textView.getText() + " - " + childerns.get(groupPosition).get(childPosition).getT2PEn());
                holder.textView = (TextView) convertView.findViewById(R.id.live_match_score_diviner);
                holder.textView.setText(holder.textView.getText() + " - " + String.valueOf(helper.integerValue(childerns.get(groupPosition).get(childPosition).getT2R()) - helper.integerValue(childerns.get(groupPosition).get(childPosition).getT2PEn())));

            }

            // Stores the holder so the next recycle of this row finds it.
            convertView.setTag(holder);

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return childerns.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return childerns.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_live_parent, null);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (helper.isTablet(getActivity())) {
                ((RelativeLayout) convertView.findViewById(R.id.live_separator_layout)).setLayoutParams(helper.paramsLLTop);
            }
            // This isExpanded is the group's own state passed in by the list view, not the
            // fragment's field of the same name. The separator text shows only while the group is
            // open.
            if (isExpanded) {
                ((RelativeLayout) convertView.findViewById(R.id.live_separator_layout)).setBackgroundResource(R.drawable.background_middle_selector);
                ((TextView) convertView.findViewById(R.id.live_match_separator)).setVisibility(View.VISIBLE);
            } else {
                ((RelativeLayout) convertView.findViewById(R.id.live_separator_layout)).setBackgroundResource(R.drawable.background_middle_selector);
                ((TextView) convertView.findViewById(R.id.live_match_separator)).setVisibility(View.GONE);
            }

            holder.textView = (TextView) convertView.findViewById(R.id.live_separator_country_textview);

            holder.imageView = (ImageView) convertView.findViewById(R.id.live_separator_flag_imageview);

            // The header text, flag and menu all come from the group's first match, so each league
            // group must hold at least one match.
            if (!isFavotiteTeamsInThaList) {
                // A cFK of 11 shows only the league name; any other value shows country and league
                // joined by "-".
                if (childerns.get(groupPosition).get(0).getcFK() != 11)
                    holder.textView.setText(childerns.get(groupPosition).get(0).getcNM() + "-" + childerns.get(groupPosition).get(0).getTsNm());
                if (childerns.get(groupPosition).get(0).getcFK() == 11)
                    holder.textView.setText(childerns.get(groupPosition).get(0).getTsNm());
                holder.imageView.getLayoutParams().width = helper.getDensityPixels(25);
                holder.imageView.getLayoutParams().height = helper.getDensityPixels(25);

                // The flag URL is the static base, then the url_img_flags resource string, then
                // what resolveFlagUrl returns for the match's cFK.
                Picasso.with(getActivity())
                        .load(helper.getUrlStatic()
                                + getResources().getString(R.string.url_img_flags)
                                + helper.resolveFlagUrl(childerns.get(groupPosition).get(0).getcFK()))
                        .into(holder.imageView);
                holder.imageView = (ImageView) convertView.findViewById(R.id.live_separator_league_click);
                holder.imageView.setVisibility(View.VISIBLE);
                // The menu is bound to the group's first match, whose tournament id and name it
                // passes on.
                holder.imageView.setOnClickListener(new DotsClickListener(childerns.get(groupPosition).get(0)));
            } else {
                // Group 0 is the favourites group here, so it gets a fixed title and a star
                // instead of a league and a flag.
                if (groupPosition == 0) {
                    holder.textView.setText(getResources().getString(R.string.teams_favorite));

                    holder.imageView.getLayoutParams().width = helper.getDensityPixels(25);
                    holder.imageView.getLayoutParams().height = helper.getDensityPixels(25);
                    holder.imageView.setImageResource(R.drawable.ic_action_star_full);
                    holder.imageView = (ImageView) convertView.findViewById(R.id.live_separator_league_click);
                    // The favourites group mixes matches from any league, so there is no single
                    // tournament to open. The dots are hidden with INVISIBLE so the header keeps
                    // its layout.
                    holder.imageView.setVisibility(View.INVISIBLE);
                } else {
                    // Groups after 0 are league groups, shifted down by one, and are drawn the
                    // same way as when there is no favourites group.
                    if (childerns.get(groupPosition).get(0).getcFK() != 11)
                        holder.textView.setText(childerns.get(groupPosition).get(0).getcNM() + "-" + childerns.get(groupPosition).get(0).getTsNm());
                    if (childerns.get(groupPosition).get(0).getcFK() == 11)
                        holder.textView.setText(childerns.get(groupPosition).get(0).getTsNm());
                    holder.imageView.getLayoutParams().width = helper.getDensityPixels(25);
                    holder.imageView.getLayoutParams().height = helper.getDensityPixels(25);

                    Picasso.with(getActivity())
                            .load(helper.getUrlStatic()
                                    + getResources().getString(R.string.url_img_flags)
                                    + helper.resolveFlagUrl(childerns.get(groupPosition).get(0).getcFK()))
                            .into(holder.imageView);
                    holder.imageView = (ImageView) convertView.findViewById(R.id.live_separator_league_click);
                    holder.imageView.setVisibility(View.VISIBLE);
                    holder.imageView.setOnClickListener(new DotsClickListener(childerns.get(groupPosition).get(0)));

                }
            }
            convertView.setTag(holder);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }

    /**
     * Opens the league menu for one group. It keeps the match it was built with, and only that
     * match's tournament id and name are used.
     */
    private class DotsClickListener implements View.OnClickListener {
        private ObjectLiveMatch liveMatch;


        public DotsClickListener(ObjectLiveMatch liveMatch) {
            this.liveMatch = liveMatch;


        }

        @Override
        public void onClick(View v) {
            // The popup is anchored to the tapped dots icon.
            PopupMenu popup = new PopupMenu(getActivity(), v);
            popup.getMenuInflater().inflate(R.menu.menu_live_3dots, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {


                public boolean onMenuItemClick(MenuItem item) {
                    int id = item.getItemId();

                    if (id == R.id.show_table) {
                        Intent intent = new Intent(getActivity(), ActivityCompLite.class);
                        // The competition screen gets the tournament id and name as strings under
                        // "ts_id" and "ts_nm".
                        intent.putExtra("ts_id", String.valueOf(liveMatch.getTsID()));
                        intent.putExtra("ts_nm", String.valueOf(liveMatch.getTsNm()));
                        startActivity(intent);
                    }


                    // Returns true for every item, so the click counts as handled even for items
                    // other than show_table.
                    return true;
                }
            });

            popup.show();
        }


    }
}
