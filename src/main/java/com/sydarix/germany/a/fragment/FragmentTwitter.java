/*
 * Shows a list of posts in a swipe-to-refresh list, each row with the author's profile image, how
 * long ago it was posted, the author's name and the text; tapping a row opens its link in
 * ActivityWebView. The hosting activity supplies the data: a swipe asks the activity picked by
 * parentActivity and listType to reload, and the activity later calls updateData and
 * setRefreshing. The first updateData call swaps the progress bar for the list. The helper used
 * throughout comes from Fragment_Parent.onCreate, which runs before onCreateView.
 */
package com.sydarix.germany.a.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.germany.ActivityMain;
import com.sydarix.germany.R;
import com.sydarix.germany.a.utils.Constants;
import com.sydarix.germany.a.utils.TimeUtils;
import com.sydarix.germany.a.utils.ViewHolder;
import com.sydarix.germany.news.ActivityWebView;
import com.sydarix.germany.player.ActivityPlayer;
import com.sydarix.germany.team.ActivityTeam;
import com.sydarix.objects.ObjectTweet;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FragmentTwitter extends Fragment_Parent {

    protected View rootView;
    protected ListView listView;
    protected ProgressBar progressBar;
    protected AdapterRss adapter;
    protected ArrayList<ObjectTweet> listObjects;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Stays null unless initCardView assigns it, so every use is null-checked.
     */
    protected TextView textViewChooseTwitterSource;
    /**
     * Compared against Constants.PARENT_ACTIVITY_* on refresh, and each match casts getActivity()
     * to that class, so it must name the real host activity.
     */
    protected int parentActivity = 0;
    protected int listType = 0;
    /**
     * Set by the first updateData call so the fade-in runs once; later calls only refresh the
     * rows.
     */
    public boolean animationInitialExecuted = false;

    public FragmentTwitter(int parentActivity, int listType) {
        this.parentActivity = parentActivity;
        this.listType = listType;
    }

    public static FragmentTwitter newInstance(int parentActivity, int type) {
        return new FragmentTwitter(parentActivity, type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.sydarix.germany.R.layout.widget_list_view, container, false);
        listView = (ListView) rootView.findViewById(R.id.list);
        // Starts empty, so getCount returns 0 and the progress bar shows until data arrives.
        listObjects = new ArrayList<>();
        adapter = new AdapterRss(listObjects);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        listView.setSelector(android.R.color.transparent);
        // Empty hook run before setAdapter and the tablet check, so a subclass can set
        // textViewChooseTwitterSource here and have it resized on tablets.
        initCardView();
        listView.setAdapter(adapter);
        if (helper.isTablet(getActivity()) && textViewChooseTwitterSource != null) {
            textViewChooseTwitterSource.setLayoutParams(helper.paramsRLTop);
        }
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(com.sydarix.germany.R.color.material_green_400, com.sydarix.germany.R.color.material_blue_light_400, R.color.material_teal_400);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (parentActivity == Constants.PARENT_ACTIVITY_PLAYER) {
                    ((ActivityPlayer) getActivity()).updateData();
                }
                // In the main activity, listType picks the team or news reload; any other type
                // requests nothing.
                if (parentActivity == Constants.PARENT_ACTIVITY_MAIN) {
                    if (listType == Constants.TYPE_TEAM) {
                        ((ActivityMain) getActivity()).showTeamRefresh();
                    }
                    if (listType == Constants.TYPE_NEWS) {
                        ((ActivityMain) getActivity()).showNewsRefreshAll();
                    }
                }
                if (parentActivity == Constants.PARENT_ACTIVITY_TEAM) {
                    ((ActivityTeam) getActivity()).updateData();
                }
            }
        });
        return rootView;
    }

    public void initCardView() {
    }

    /**
     * Guarded because the activity may call this before onCreateView has found the layout.
     */
    public void setRefreshing(boolean isRefreshing) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(isRefreshing);
        }
    }

    /**
     * Keeps the passed list itself and hands it to the adapter, which redraws the rows.
     */
    public void updateData(ArrayList<ObjectTweet> input) {
        this.listObjects = input;
        adapter.updateData(listObjects);
        // The list and header fade in and the progress bar fades out, each with helper animations
        // given 500.
        if (!animationInitialExecuted) {
            if (textViewChooseTwitterSource != null) {
                textViewChooseTwitterSource.startAnimation(helper.animIn(500));
                textViewChooseTwitterSource.setVisibility(View.VISIBLE);
            }
            listView.startAnimation(helper.animIn(500));
            listView.setVisibility(View.VISIBLE);
            progressBar.startAnimation(helper.animOut(500));
            progressBar.setVisibility(View.GONE);
            animationInitialExecuted = true;
        }

    }

    /**
     * Binds each ObjectTweet to an item_rss row and opens the post's links when the row is tapped.
     */
    public class AdapterRss extends BaseAdapter {

        private ArrayList<ObjectTweet> input;
        private LayoutInflater inflater;
        /**
         * Locale.ENGLISH lets English day and month names parse whatever the device language is.
         */
        private SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        /**
         * Scratch values overwritten on every getView call, so they hold only the last row's
         * result.
         */
        private Date date;
        private long time;
        private TimeUtils timeUtils;

        public AdapterRss(ArrayList<ObjectTweet> input) {
            this.input = input;
            this.timeUtils = new TimeUtils();
            inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        }

        public void updateData(ArrayList<ObjectTweet> input) {
            this.input = input;
            notifyDataSetChanged();
        }

        /**
         * One row layout, so any recycled view is an item_rss row and carries a ViewHolder tag.
         */
        public int getViewTypeCount() {
            return 1;
        }

        public int getCount() {
            return input.size();
        }

        public ObjectTweet getItem(int position) {
            return input.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_rss, null);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            if (helper.isTablet(getActivity())) {
                ((RelativeLayout) view.findViewById(R.id.rss_main_container)).setLayoutParams(helper.paramsRLTop);
            }
            ((RelativeLayout) view.findViewById(R.id.rss_main_container)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Offline, a snackbar appears and no link opens; with no links, or an empty
                    // list, nothing happens.
                    if (helper.isDeviceOnline(getActivity())) {
                        // a single url opens the article directly
                        if (input.get(position).getListUrl() != null && input.get(position).getListUrl().size() == 1) {
                            Intent ix = new Intent(getActivity(), ActivityWebView.class);
                            ix.putExtra("url", String.valueOf(input.get(position).getListUrl().get(0)));
                            startActivity(ix);
                        }
                        // several urls let the user choose one
                        if (input.get(position).getListUrl() != null && input.get(position).getListUrl().size() > 1) {
                            // The links become dialog items; -1 preselects none, and the tapped
                            // item's text is sent as the url extra.
                            final CharSequence[] listUrls = input.get(position).getListUrl().toArray(new CharSequence[input.get(position).getListUrl().size()]);
                            new MaterialDialog.Builder(getActivity())
                                    .title(com.sydarix.germany.R.string.select)
                                    .items(listUrls)
                                    .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                                        @Override
                                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                            Intent ix = new Intent(getActivity(), ActivityWebView.class);
                                            ix.putExtra("url", String.valueOf(text));
                                            startActivity(ix);
                                            return true;
                                        }
                                    })
                                    .show();
                        }
                    } else {
                        helper.showSnackbarNoInternet();
                    }
                }
            });
            holder.imageView = (ImageView) view.findViewById(R.id.rss_image);
            // The image is set to 40 density-independent pixels square, converted to pixels by the
            // helper.
            holder.imageView.getLayoutParams().width = helper.getDensityPixels(40);
            holder.imageView.getLayoutParams().height = helper.getDensityPixels(40);
            holder.imageView.setVisibility(View.VISIBLE);
            // A non-empty profile URL loads through Picasso with the shield icon as placeholder
            // and error image; otherwise the shield is set directly, so a recycled row never keeps
            // another author's picture.
            if (input.get(position).getUser().getProfileImageUrl() != null && input.get(position).getUser().getProfileImageUrl().length() > 0) {
                Picasso.with(getActivity())
                        .load(input.get(position).getUser().getProfileImageUrl())
                        .error(getResources().getDrawable(com.sydarix.germany.R.drawable.ic_action_shield))
                        .placeholder(getResources().getDrawable(com.sydarix.germany.R.drawable.ic_action_shield))
                        .into(holder.imageView);
            } else {
                holder.imageView.setImageResource(com.sydarix.germany.R.drawable.ic_action_shield);
            }
            holder.textView = (TextView) view.findViewById(R.id.rss_time);
            // The raw date text is shown first and stays if parsing fails.
            holder.textView.setText(String.valueOf(input.get(position).getDateCreated()));
            try {
                date = sdf.parse(input.get(position).getDateCreated());
                // Elapsed milliseconds since posting; a post made 90 seconds ago gives 90000,
                // which millisToLongDHMS formats before " ago" is added.
                time = System.currentTimeMillis() - date.getTime();
                holder.textView.setText(TimeUtils.millisToLongDHMS(time) + " ago");
            } catch (ParseException e) {
                // unparseable date: the raw date text stays
            }
            // holder.textView is reassigned for each text field in turn, so after binding it
            // points at rss_desc.
            holder.textView = (TextView) view.findViewById(R.id.rss_text);
            holder.textView.setText("#" + input.get(position).getUser().getName());
            holder.textView = (TextView) view.findViewById(R.id.rss_desc);
            // Html.fromHtml turns entities and markup into text, and String.valueOf keeps only the
            // plain characters.
            holder.textView.setText(String.valueOf(Html.fromHtml(input.get(position).getText())));
            holder.textView.setVisibility(View.VISIBLE);
            view.setTag(holder);
            // The row's view id becomes its list position.
            view.setId(position);
            return view;
        }

    }

}
