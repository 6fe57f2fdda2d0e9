/*
 * Shows a ranked list of players below a header card, with swipe-to-refresh. Each row shows the
 * player's name, team, team logo and points, plus an icon for the current list type, and opens the
 * player screen when tapped. The host passes a list to the constructor and later calls updateData
 * with a new list and a list type; the adapter uses that type to pick the row icon. The first
 * updateData fades in the card and the list and hides the progress bar. onListRefreshing and
 * initCardView are empty here, so a pull only shows the spinner unless a subclass overrides them.
 */
package com.sydarix.germany.a.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydarix.germany.R;
import com.sydarix.germany.a.utils.ViewHolder;
import com.sydarix.germany.player.ActivityPlayer;
import com.sydarix.objects.ObjectTopPlayer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FragmentTopPlayers extends Fragment_Parent {

    protected ArrayList<ObjectTopPlayer> inputList;
    protected ListView listView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected ProgressBar progressBar;
    protected TextView textViewChooseTable;
    protected AdapterTopPlayer adapter;
    public boolean animationInitialExecuted = false;
    public int actualTableIndex;
    /**
     * Last list type given to updateData. The rows use the adapter's own copy of this value.
     */
    protected int listType = 0;

    public FragmentTopPlayers(ArrayList<ObjectTopPlayer> input) {
        this.inputList = input;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.widget_list_view, container, false);
        this.listView = (ListView) view.findViewById(R.id.list);
        this.adapter = new AdapterTopPlayer(inputList);
        this.listView.setSelector(android.R.color.transparent);
        // The inflated card is added as a list header, so it sits above the players and scrolls
        // with them.
        this.listView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.widget_card_view, null));
        this.textViewChooseTable = (TextView) view.findViewById(R.id.cardViewTextView);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        // Called after textViewChooseTable and progressBar are looked up, so an override can use
        // them.
        initCardView();
        this.listView.setAdapter(adapter);

        if (helper.isTablet(getActivity())) {
            if (textViewChooseTable != null) {
                textViewChooseTable.setLayoutParams(helper.paramsRLTop);
            }
        }

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.material_green_400,
                R.color.material_blue_light_400,
                R.color.material_teal_400);
        // A pull runs onListRefreshing; the spinner keeps turning until setRefreshing(false) is
        // called.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onListRefreshing();
            }
        });
        return view;
    }

    public void onListRefreshing() {

    }

    public void initCardView() {

    }

    public void setRefreshing(boolean isRefreshing) {
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(isRefreshing);
    }

    /**
     * Must run after onCreateView, because the card text, the list and the progress bar are used
     * directly. listType is also forwarded to the adapter for the row icons.
     */
    public void updateData(ArrayList<ObjectTopPlayer> input, int listType) {

        this.inputList = input;
        this.listType = listType;
        textViewChooseTable.setVisibility(View.VISIBLE);
        if (adapter != null) {
            adapter.updateData(input,listType);
        }
        if (!animationInitialExecuted) {
            textViewChooseTable.startAnimation(helper.animIn(500));
            textViewChooseTable.setVisibility(View.VISIBLE);
            listView.startAnimation(helper.animIn(500));
            listView.setVisibility(View.VISIBLE);
            progressBar.startAnimation(helper.animOut(500));
            progressBar.setVisibility(View.GONE);
            animationInitialExecuted = true;
        }
    }

    public class AdapterTopPlayer extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<ObjectTopPlayer> listObjects;
        /**
         * Type code given to helper.resolveTopPlayerDrawable for each row's icon. It is 0 until
         * the first updateData.
         */
        private int PLAYER_LIST_TYPE;

        public AdapterTopPlayer(ArrayList<ObjectTopPlayer> list) {
            this.listObjects = list;
            mInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Replaces the rows and the type code together and redraws, so every row switches icon at
         * once.
         */
        public void updateData(ArrayList<ObjectTopPlayer> list,int PLAYER_LIST_TYPE) {
            this.PLAYER_LIST_TYPE = PLAYER_LIST_TYPE;
            this.listObjects = list;
            notifyDataSetChanged();
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getCount() {
            return listObjects.size();
        }

        @Override
        public ObjectTopPlayer getItem(int position) {
            return listObjects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_top_player, null);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (helper.isTablet(getActivity())) {
                ((RelativeLayout) convertView.findViewById(R.id.topplayer_main_holder)).setLayoutParams(new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) helper.paramsRL));
            }
            ((RelativeLayout) convertView.findViewById(R.id.topplayer_main_holder)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens ActivityPlayer only when online, passing the team id, player id and
                    // player name as strings; offline it shows a snackbar.
                    if (helper.isDeviceOnline(getActivity())) {
                        Intent intent = new Intent(getActivity(), ActivityPlayer.class);
                        intent.putExtra("player", "");
                        intent.putExtra("team_id", String.valueOf(listObjects.get(position).getTid()));
                        intent.putExtra("player_id", String.valueOf(listObjects.get(position).getpID()));
                        intent.putExtra("player_name", String.valueOf(listObjects.get(position).getpNM()));
                        startActivity(intent);
                    } else {
                        helper.showSnackbarNoInternet();
                    }
                }
            });
            // Same margin scheme as the teams list: reset on every bind, then a 7 dp gap above the
            // first row and below the last.
            holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.topplayer_main_holder);
            ((RelativeLayout.LayoutParams) holder.relativeLayout.getLayoutParams()).topMargin = 0;
            ((RelativeLayout.LayoutParams) holder.relativeLayout.getLayoutParams()).bottomMargin = 0;
            if (position == 0) {
                ((RelativeLayout.LayoutParams) holder.relativeLayout.getLayoutParams()).topMargin = helper.getDensityPixels(7);
            }
            if (position == listObjects.size() - 1) {
                ((RelativeLayout.LayoutParams) holder.relativeLayout.getLayoutParams()).bottomMargin = helper.getDensityPixels(7);
            }
            // holder.imageView is reused for three images in turn: the type icon, the team logo
            // and the flag.
            holder.imageView = (ImageView) convertView.findViewById(R.id.topplayer_incident_image);
            holder.imageView.setImageResource(helper.resolveTopPlayerDrawable(PLAYER_LIST_TYPE));
            holder.imageView = (ImageView) convertView.findViewById(R.id.topplayer_teamlogo);
            holder.imageView.getLayoutParams().width = helper.getDensityPixels(40);
            holder.imageView.getLayoutParams().height = helper.getDensityPixels(40);
            holder.imageView.setVisibility(View.VISIBLE);
            try {
                // The logo URL comes from the player's team id, for example tid 7 gives base +
                // url_img + "7.png". The shield drawable covers loading and errors, and exceptions
                // are swallowed.
                Picasso.with(getActivity())
                        .load(helper.getUrlStatic() + getResources().getString(R.string.url_img) + String.valueOf(listObjects.get(position).getTid()) + ".png")
                        .error(getResources().getDrawable(R.drawable.ic_action_shield))
                        .placeholder(getResources().getDrawable(R.drawable.ic_action_shield))
                        .into(holder.imageView);
            } catch (Exception e) {
            }
            // The flag is hidden on every row.
            holder.imageView = (ImageView) convertView.findViewById(R.id.topplayer_flag);
            holder.imageView.setVisibility(View.GONE);
            holder.textView = (TextView) convertView.findViewById(R.id.topplayer_name);
            holder.textView.setText(listObjects.get(position).getpNM());
            holder.textView = (TextView) convertView.findViewById(R.id.topplayer_team);
            holder.textView.setText(listObjects.get(position).gettNM());
            holder.textView = (TextView) convertView.findViewById(R.id.topplayer_topscorers_pts);
            // Points are shown as the decimal string of getPpt.
            holder.textView.setText(String.valueOf(listObjects.get(position).getPpt()));
            convertView.setTag(holder);
            return convertView;
        }
    }
}
