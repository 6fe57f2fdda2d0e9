/*
 * Shows a list of teams in a swipe-to-refresh ListView. Each row opens the team screen and toggles
 * the team as a favourite, and when the host is the main activity it also lets the user pick push
 * notifications for that team. The host builds the fragment with a team list and a parent-activity
 * code, then passes fresh lists to updateData, which forwards them to the inner adapter. On the
 * first such call after the view exists, updateData fades the list in and the progress bar out.
 * Favourite and notification state lives in maps on ActivityMain, so the adapter and the dialog
 * read and write that shared state and ask the activity to save or redraw it.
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.germany.ActivityMain;
import com.sydarix.germany.R;
import com.sydarix.germany.a.utils.Constants;
import com.sydarix.germany.a.utils.ViewHolder;
import com.sydarix.germany.team.ActivityTeam;
import com.sydarix.objects.ObjectTeam;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FragmentTeams extends Fragment_Parent {

    /**
     * Latest list from the constructor or updateData; onCreateView builds the adapter from it, so
     * a list handed in before the view exists is still shown.
     */
    private ArrayList<ObjectTeam> inputList;
    private ListView listView;
    private ProgressBar progressBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AdapterTeams adapter;
    /**
     * Compared with Constants.PARENT_ACTIVITY_MAIN to decide whether the notification bell is
     * bound and whether dialog results are written to ActivityMain's map; any other value leaves
     * both inactive.
     */
    private int parentActivity = 0;
    public boolean animationInitialExecuted = false;
    /**
     * Indices ticked in the notification dialog: 0 is goal, 1 start and 2 stop, matching
     * isNotifGoal, isNotifStart and isNotifStop. It is rebuilt each time the dialog opens and on
     * every tick change.
     */
    private ArrayList<Integer> notifArray = null;

    public FragmentTeams(ArrayList<ObjectTeam> input, int parentActivity) {
        this.inputList = input;
        this.parentActivity = parentActivity;
    }

    public static FragmentTeams newInstance(ArrayList<ObjectTeam> input, int parentActivity) {
        return new FragmentTeams(input, parentActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout supplies the list, a progress bar and the swipe-refresh wrapper. The adapter
        // is built here because its constructor needs getActivity() for the inflater.
        View view = inflater.inflate(R.layout.widget_list_view, container, false);
        this.listView = (ListView) view.findViewById(R.id.list);
        this.adapter = new AdapterTeams(inputList);
        this.listView.setAdapter(adapter);
        this.listView.setSelector(android.R.color.transparent);

        progressBar = (ProgressBar) view.findViewById(R.id.progress);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.material_green_400,
                R.color.material_blue_light_400,
                R.color.material_teal_400);
        // A pull asks ActivityMain to reload; the spinner keeps turning until the host calls
        // setRefreshing(false). The cast requires the fragment to sit in ActivityMain.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((ActivityMain) getActivity()).showCompRefresh();
            }
        });
        return view;
    }

    public AdapterTeams getAdapter() {
        return adapter;
    }

    /**
     * The null check lets the host call this before onCreateView without a crash.
     */
    public void setRefreshing(boolean isRefreshing) {
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(isRefreshing);
    }

    /**
     * The list is stored even while the adapter is null, so onCreateView picks it up later. A null
     * list is stored here, but the adapter ignores it and keeps its previous rows.
     */
    public void updateData(ArrayList<ObjectTeam> input) {

        this.inputList = input;
        if (adapter != null) {
            adapter.updateData(inputList);
        }
        // Only the first update after onCreateView swaps the progress bar for the list, using the
        // fade helpers with duration 500. The flag keeps later updates from replaying the animation.
        if (!animationInitialExecuted && listView != null) {
            listView.startAnimation(helper.animIn(500));
            listView.setVisibility(View.VISIBLE);
            progressBar.startAnimation(helper.animOut(500));
            progressBar.setVisibility(View.GONE);
            animationInitialExecuted = true;
        }
    }

    /**
     * Binds ObjectTeam items to item_team rows. It keeps no favourite or notification state of its
     * own; it reads and changes the maps on ActivityMain.
     */
    public class AdapterTeams extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<ObjectTeam> listObjects;

        public AdapterTeams(ArrayList<ObjectTeam> list) {
            this.listObjects = list;
            // Needs the fragment to be attached, since getActivity() supplies the inflater
            // service.
            mInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        }

        /**
         * A null list is ignored so the old rows stay. Any non-null list, even an empty one,
         * replaces the rows and triggers a redraw.
         */
        public void updateData(ArrayList<ObjectTeam> list) {
            if (list != null) {
                this.listObjects = list;
                notifyDataSetChanged();
            }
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
        public ObjectTeam getItem(int position) {
            return listObjects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row gets a fresh holder. A recycled row gets back the holder stored by setTag
            // at the end of this method.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_team, null);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (helper.isTablet(getActivity())) {
                ((RelativeLayout) convertView.findViewById(R.id.container)).setLayoutParams(new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) helper.paramsRL));
            }
            // Margins are reset first because a recycled row may still carry the gap it had at
            // another position. Example with three teams: position 0 gets a 7 dp top gap, position
            // 2 a 7 dp bottom gap and position 1 none. With a single team, both gaps land on the
            // same row.
            holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.container);
            ((RelativeLayout.LayoutParams) holder.relativeLayout.getLayoutParams()).topMargin = 0;
            ((RelativeLayout.LayoutParams) holder.relativeLayout.getLayoutParams()).bottomMargin = 0;
            if (position == 0) {
                ((RelativeLayout.LayoutParams) holder.relativeLayout.getLayoutParams()).topMargin = helper.getDensityPixels(7);
            }
            if (position == listObjects.size() - 1) {
                ((RelativeLayout.LayoutParams) holder.relativeLayout.getLayoutParams()).bottomMargin = helper.getDensityPixels(7);
            }
            // The click starts ActivityTeam only when online, passing the id and name as strings;
            // offline it shows a snackbar instead. position is captured at each bind, so a
            // recycled row opens the team it shows now.
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (helper.isDeviceOnline(getActivity())) {
                        Intent intent = new Intent(getActivity(), ActivityTeam.class);
                        intent.putExtra("team_id", String.valueOf(listObjects.get(position).getId()));
                        intent.putExtra("team_name", String.valueOf(listObjects.get(position).getName()));
                        startActivity(intent);
                    } else {
                        helper.showSnackbarNoInternet();
                    }
                }
            });
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.imageView.getLayoutParams().width = helper.getDensityPixels(40);
            holder.imageView.getLayoutParams().height = helper.getDensityPixels(40);
            holder.imageView.setVisibility(View.VISIBLE);

            // The logo URL joins the static base URL, the url_img string, the team id and ".png",
            // so team 42 loads base + url_img + "42.png". The shield is shown while loading and on
            // error. Any exception thrown while building the request is swallowed so the row still
            // renders.
            try {
                Picasso.with(getActivity())
                        .load(helper.getUrlStatic() + getResources().getString(R.string.url_img) + String.valueOf(listObjects.get(position).getId()) + ".png")
                        .error(getResources().getDrawable(R.drawable.ic_action_shield))
                        .placeholder(getResources().getDrawable(R.drawable.ic_action_shield))
                        .into(holder.imageView);
            } catch (Exception e) {
            }
            holder.textView = (TextView) convertView.findViewById(R.id.textView);
            holder.textView.setText(listObjects.get(position).getName());
            // holder.imageView now points at the favourite star. Its selected state mirrors
            // whether mapFavTeams holds the team id.
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageViewFavorite);
            if (((ActivityMain) getActivity()).mapFavTeams.containsKey(listObjects.get(position).getId())) {
                holder.imageView.setSelected(true);
            } else {
                holder.imageView.setSelected(false);
            }
            // Toggling adds or removes the team in mapFavTeams and flips the star at once. It then
            // redraws the list and asks the activity to refresh its drawer, which shows the
            // favourites.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((ActivityMain) getActivity()).mapFavTeams.containsKey(listObjects.get(position).getId())) {
                        ((ActivityMain) getActivity()).mapFavTeams.remove(listObjects.get(position).getId());
                        v.setSelected(false);
                    } else {
                        ((ActivityMain) getActivity()).mapFavTeams.put(listObjects.get(position).getId(), listObjects.get(position));
                        v.setSelected(true);
                    }
                    notifyDataSetChanged();
                    ((ActivityMain) getActivity()).updateDrawerData();
                }
            });
            // Outside the main activity the bell gets neither a selected state nor a click
            // listener here.
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageViewNotif);
            if (parentActivity == Constants.PARENT_ACTIVITY_MAIN) {
                if (((ActivityMain) getActivity()).mapNotifTeams.containsKey(listObjects.get(position).getId())) {
                    holder.imageView.setSelected(true);
                } else {
                    holder.imageView.setSelected(false);
                }
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Changing notifications needs a connection, because saving may register
                        // or unregister the team with the push service.
                        if (helper.isDeviceOnline(getActivity())) {
                            showDialogNotifications(v, listObjects.get(position));
                        } else {
                            helper.showSnackbarNoInternet();
                        }
                    }
                });
            }
            convertView.setTag(holder);
            return convertView;
        }
    }

    /**
     * Opens a multi-choice dialog for one team's goal, start and stop notifications, pre-ticking
     * what mapNotifTeams stores. On Save it either stores and registers the team or removes and
     * unregisters it. parentView is the bell, whose selected state is set to match the outcome.
     */
    public void showDialogNotifications(final View parentView, final ObjectTeam objectTeam) {

        notifArray = new ArrayList<Integer>();
        // Stays empty when nothing is stored, so such a team opens with no item ticked.
        Integer[] selectedItems = new Integer[]{};

        if (parentActivity == Constants.PARENT_ACTIVITY_MAIN) {
            if (((ActivityMain) getActivity()).mapNotifTeams.containsKey(objectTeam.getId())) {
                ObjectTeam storedTeam = ((ActivityMain) getActivity()).mapNotifTeams.get(String.valueOf(objectTeam.getId()));
                ArrayList<Integer> listSelectedItems = new ArrayList<>();
                // Stored flags become item indices. Example: a team stored with goal and stop
                // opens with items 0 and 2 ticked, and notifArray holds [0, 2].
                if (storedTeam.isNotifGoal) {
                    listSelectedItems.add(0);
                }
                if (storedTeam.isNotifStart) {
                    listSelectedItems.add(1);
                }
                if (storedTeam.isNotifStop) {
                    listSelectedItems.add(2);
                }
                // Seeding notifArray means pressing Save without touching any item keeps the
                // stored choice.
                notifArray.addAll(listSelectedItems);
                selectedItems = listSelectedItems.toArray(new Integer[listSelectedItems.size()]);
            }
        }

        // alwaysCallMultiChoiceCallback makes onSelection run on every tick change, so notifArray
        // matches the ticks by the time Save is pressed.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.select_notifications)
                .items(R.array.dialog_notif)
                .alwaysCallMultiChoiceCallback()
                .itemsCallbackMultiChoice(selectedItems, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {

                        // The list is rebuilt from the current ticks each time; returning true
                        // accepts the change.
                        notifArray = new ArrayList<>();
                        for (int i = 0; i < which.length; i++) {
                            notifArray.add(which[i]);
                        }
                        return true;
                    }
                })
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // One or more ticked items keeps the team subscribed; an empty selection
                        // means unsubscribe.
                        if (notifArray.size() > 0) {
                            //Notifications for team are allowed
                            ObjectTeam notifTeam = new ObjectTeam();
                            // The stored entry is a fresh ObjectTeam holding only the name, the id
                            // and the chosen flags.
                            notifTeam.setName(objectTeam.getName());
                            notifTeam.setId(objectTeam.getId());
                            // Example: notifArray [1, 2] sets isNotifStart and isNotifStop and
                            // leaves isNotifGoal false.
                            for (int i = 0; i < notifArray.size(); i++) {
                                if (notifArray.get(i) == 0) {
                                    notifTeam.isNotifGoal = true;
                                }
                                if (notifArray.get(i) == 1) {
                                    notifTeam.isNotifStart = true;
                                }
                                if (notifArray.get(i) == 2) {
                                    notifTeam.isNotifStop = true;
                                }
                            }
                            if (parentActivity == Constants.PARENT_ACTIVITY_MAIN) {
                                Boolean isInTeamsMap = ((ActivityMain) getActivity()).mapNotifTeams.containsKey(String.valueOf(objectTeam.getId())) ? true : false;
                                // Only a team not yet in the map sends an "ins" request to the
                                // push service, so editing the flags of a subscribed team sends
                                // none. In both cases the map entry is overwritten with the new
                                // flags and saved.
                                if (!isInTeamsMap) {
                                    //We need to register team
                                    helper.new RegisterForPushNotifications("ins", helper.getPushID(), String.valueOf(objectTeam.getId()), getResources().getString(R.string.app_package)).execute();
                                }
                                ((ActivityMain) getActivity()).mapNotifTeams.put(String.valueOf(objectTeam.getId()), notifTeam);
                                ((ActivityMain) getActivity()).saveMapNotifTeams();
                            }
                            parentView.setSelected(true);
                        } else {
                            //No notifications allowed
                            if (parentActivity == Constants.PARENT_ACTIVITY_MAIN) {
                                Boolean isInTeamsMap = ((ActivityMain) getActivity()).mapNotifTeams.containsKey(String.valueOf(objectTeam.getId())) ? true : false;
                                // Only a stored team is removed, saved and sent a "del" request.
                                // Unticking everything for a team that was never subscribed
                                // changes nothing but the icon.
                                if (isInTeamsMap) {
                                    //Team must be unregistered
                                    ((ActivityMain) getActivity()).mapNotifTeams.remove(String.valueOf(objectTeam.getId()));
                                    ((ActivityMain) getActivity()).saveMapNotifTeams();
                                    helper.new RegisterForPushNotifications("del", helper.getPushID(), String.valueOf(objectTeam.getId()), getResources().getString(R.string.app_package)).execute();
                                }
                            }
                            parentView.setSelected(false);
                        }
                    }

                    // Cancel leaves the maps and the icon unchanged; notifArray is reseeded the
                    // next time the dialog opens.
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                    }
                })
                .positiveText(getResources().getString(R.string.save))
                .negativeText(getResources().getString(R.string.cancel))
                .show();
    }
}
