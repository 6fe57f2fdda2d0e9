/*
 * Shows a team's squad as an expandable list, with group titles from listParents and group i's
 * players in listChildrens.get(i). Tapping a player opens ActivityPlayer with the player as JSON
 * plus ids. Pull-to-refresh asks the host activity, chosen by parentActivity, to reload. Fresh
 * data comes back through updateData, which swaps the adapter's lists and re-expands the groups
 * when expanded mode is on. On its first call it also fades the list in and the progress bar out.
 */
package com.sydarix.germany.team;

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
import com.sydarix.germany.a.fragment.Fragment_Parent;
import com.sydarix.germany.a.utils.Constants;
import com.sydarix.germany.a.utils.ViewHolder;
import com.sydarix.germany.player.ActivityPlayer;
import com.sydarix.objects.ObjectPlayer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FragmentTeamSquad extends Fragment_Parent {
    private ExpandableListView listView;
    private AdapterPlayers adapter;
    private ProgressBar progressBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private int parentActivity = 0;
    private int listType = 0;
    /**
     * Expand/collapse mode chosen through expandCollapseList; updateData re-applies it, and it
     * starts true so groups open after the first load.
     */
    private boolean isExpanded = true;
    /**
     * Parallel to listChildrens: index i names the group whose players are at
     * listChildrens.get(i).
     */
    private ArrayList<String> listParents;
    private ArrayList<ArrayList<ObjectPlayer>> listChildrens;
    /**
     * Makes the list fade-in and progress-bar fade-out happen only on the first updateData.
     */
    public boolean animationInitialExecuted = false;
    private String teamID;

    /**
     * Keeps the given list references; onCreateView passes the same lists to the adapter.
     */
    public FragmentTeamSquad(ArrayList<String> listParents, ArrayList<ArrayList<ObjectPlayer>> listChildrens, String teamID, int parentActivity) {
        this.listParents = listParents;
        this.listChildrens = listChildrens;
        this.teamID = teamID;
        this.parentActivity = parentActivity;
    }

    public static FragmentTeamSquad newInstance(ArrayList<String> listParents, ArrayList<ArrayList<ObjectPlayer>> listChildrens, String teamID, int parentActivity) {
        return new FragmentTeamSquad(listParents, listChildrens, teamID, parentActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.widget_list_view_expandable, container, false);
        listView = (ExpandableListView) view.findViewById(R.id.list);
        // Built here rather than in the constructor, because the adapter's constructor calls
        // getActivity() and needs the fragment attached.
        adapter = new AdapterPlayers(listParents, listChildrens);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        listView.setAdapter(adapter);
        listView.setSelector(android.R.color.transparent);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.material_green_400, R.color.material_blue_light_400, R.color.material_teal_400);
        // Only asks the host to reload; the spinner stops only when the host calls
        // setRefreshing(false).
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (parentActivity == Constants.PARENT_ACTIVITY_MAIN) {
                    ((ActivityMain) getActivity()).showTeamRefresh();
                }
                if (parentActivity == Constants.PARENT_ACTIVITY_TEAM) {
                    ((ActivityTeam) getActivity()).updateData();
                }
            }
        });
        return view;
    }

    public void setRefreshing(boolean isRefreshing) {
        // The layout may not exist yet if the host calls this before onCreateView.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(isRefreshing);
        }
    }

    /**
     * Reads the two parallel lists by group index and then player index.
     */
    public class AdapterPlayers extends BaseExpandableListAdapter {
        private LayoutInflater mInflater;
        private ArrayList<String> mGroups;
        private ArrayList<ArrayList<ObjectPlayer>> mChildrens;

        public AdapterPlayers(ArrayList<String> groups, ArrayList<ArrayList<ObjectPlayer>> children) {
            mGroups = groups;
            mChildrens = children;
            mInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Replaces the references without copying, then tells the list to redraw.
         */
        public void updateData(ArrayList<String> groups, ArrayList<ArrayList<ObjectPlayer>> children) {
            mGroups = groups;
            mChildrens = children;
            notifyDataSetChanged();
        }

        @Override
        public Object getChild(int groupPos, int childPos) {
            return mChildrens.get(groupPos).get(childPos);
        }

        @Override
        public long getChildId(int groupPos, int childPos) {
            // Unique only within a group; hasStableIds returns false.
            return childPos;
        }

        @Override
        public int getChildrenCount(int groupPos) {
            return mChildrens.get(groupPos).size();
        }

        @Override
        public View getChildView(final int groupPos, final int childPos, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_squad, null);
                holder = new ViewHolder();
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // On tablets the row takes the shared layout params from helper.
            if (helper.isTablet(getActivity())) {
                ((RelativeLayout) convertView.findViewById(R.id.fragment_teams_squad_item_main_holder)).setLayoutParams(helper.paramsRL);
            }
            ((RelativeLayout) convertView.findViewById(R.id.fragment_teams_squad_item_main_holder)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ActivityPlayer.class);
                    // Sends the whole player as JSON plus its team id, id and name as strings.
                    intent.putExtra("player", gson.toJson(mChildrens.get(groupPos).get(childPos)));
                    intent.putExtra("team_id", teamID);
                    intent.putExtra("player_id", String.valueOf(mChildrens.get(groupPos).get(childPos).getId()));
                    intent.putExtra("player_name", String.valueOf(mChildrens.get(groupPos).get(childPos).getNm()));
                    startActivity(intent);
                }
            });

            holder.textView = (TextView) convertView.findViewById(R.id.fragment_teams_squad_item_name);
            holder.textView.setText(mChildrens.get(groupPos).get(childPos).getNm());

            holder.textView = (TextView) convertView.findViewById(R.id.fragment_teams_squad_country_label);
            holder.textView.setText(mChildrens.get(groupPos).get(childPos).getCnm());

            holder.imageView = (ImageView) convertView.findViewById(R.id.fragment_teams_squad_country_flag);
            // Flag URL is the static base plus the flags path resource plus resolveFlagUrl of the
            // player's country key; a shield shows while loading and on error.
            Picasso.with(getActivity()).load(helper.getUrlStatic() + getResources().getString(R.string.url_img_flags) + helper.resolveFlagUrl(mChildrens.get(groupPos).get(childPos).getcFk())).error(getResources().getDrawable(R.drawable.ic_action_shield)).placeholder(getResources().getDrawable(R.drawable.ic_action_shield)).into(holder.imageView);

            holder.imageView = (ImageView) convertView.findViewById(R.id.fragment_teams_squad_item_flag);
            // Sets the avatar to 40 dp in pixels on every bind, whatever the layout says.
            holder.imageView.getLayoutParams().width = helper.getDensityPixels(40);
            holder.imageView.getLayoutParams().height = helper.getDensityPixels(40);
            // Thumbnail URL ends in the player id plus ".jpg", so id 123 gives ".../123.jpg"; an
            // avatar icon covers loading and errors.
            Picasso.with(getActivity()).load(helper.getUrlStatic() + getResources().getString(R.string.url_team_sq_img_thumb) + mChildrens.get(groupPos).get(childPos).getId() + ".jpg").error(getResources().getDrawable(R.drawable.ic_action_avatar)).placeholder(getResources().getDrawable(R.drawable.ic_action_avatar)).into(holder.imageView);

            // Stored so the next reuse of this row finds the holder.
            convertView.setTag(holder);
            return convertView;
        }

        @Override
        public Object getGroup(int groupPos) {
            return mGroups.get(groupPos);
        }

        @Override
        public int getGroupCount() {
            return mGroups.size();
        }

        @Override
        public long getGroupId(int groupPos) {
            return groupPos;
        }

        /**
         * Here isExpanded is this group's own open state given by the list; it hides the fragment
         * field of the same name.
         */
        @Override
        public View getGroupView(final int groupPos, final boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_fixture_parent, null);
                holder = new ViewHolder();
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (helper.isTablet(getActivity())) {
                ((RelativeLayout) convertView.findViewById(R.id.live_separator_layout)).setLayoutParams(helper.paramsLLTop);
            }
            // The separator text shows only while the group is open.
            if (isExpanded) {
                ((TextView) convertView.findViewById(R.id.live_match_separator)).setVisibility(View.VISIBLE);
            } else {
                ((TextView) convertView.findViewById(R.id.live_match_separator)).setVisibility(View.GONE);
            }
            holder.textView = (TextView) convertView.findViewById(R.id.live_separator_country_textview);
            holder.textView.setText(mGroups.get(groupPos));
            convertView.setTag(holder);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPos, int childPos) {
            return true;
        }
    }

    /**
     * Also records the mode so updateData can re-apply it to new data. Collapsing also selects
     * group 0.
     */
    public void expandCollapseList(boolean isExpanded) {
        if (isExpanded) {
            for (int i = 0; i < listChildrens.size(); i++) {
                listView.expandGroup(i);
            }
            this.isExpanded = true;
        } else {
            for (int i = 0; i < listChildrens.size(); i++) {
                listView.collapseGroup(i);
            }
            this.isExpanded = false;
            listView.setSelectedGroup(0);
        }
    }

    /**
     * Collapses every group first so that only groupPos stays open; groupPos must be below the
     * group count.
     */
    public void expandGroup(int groupPos) {
        for (int i = 0; i < listChildrens.size(); i++) {
            listView.collapseGroup(i);
        }
        listView.expandGroup(groupPos);
    }

    /**
     * Both lists must have the same length. The expand loop counts listParents, while the adapter
     * reads listChildrens per group.
     */
    public void updateData(ArrayList<String> listParents, ArrayList<ArrayList<ObjectPlayer>> listChildrens) {
        this.listParents = listParents;
        this.listChildrens = listChildrens;
        adapter.updateData(listParents, listChildrens);
        if (isExpanded) {
            for (int i = 0; i < listParents.size(); i++) {
                listView.expandGroup(i);
            }
        }
        // First call only: the list fades in over 500 ms and the progress bar fades out and is
        // removed.
        if (!animationInitialExecuted) {
            listView.startAnimation(helper.animIn(500));
            listView.setVisibility(View.VISIBLE);
            animationInitialExecuted = true;
            progressBar.startAnimation(helper.animOut(500));
            progressBar.setVisibility(View.GONE);
        }
    }
}
