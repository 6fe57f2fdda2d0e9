/*
 * Builds the navigation drawer's content and ties it to the host activity's DrawerLayout and
 * toolbar. onCreateView inflates the fixed menu rows (live, news, settings, about, exit), and
 * setup, which must follow it, creates the toggle and fills the competition and team rows through
 * updateDrawerData. Every row click calls selectLayout so that exactly one row is highlighted,
 * then asks ActivityMain to show the matching screen. A "learned drawer" flag stored in
 * SharedPreferences decides whether the drawer opens by itself on a fresh start.
 */
package com.sydarix.germany.a.navigation;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.germany.ActivityMain;
import com.sydarix.germany.R;
import com.sydarix.germany.a.utils.Constants;
import com.sydarix.objects.ObjectComepetition;
import com.sydarix.objects.ObjectTeam;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.util.ArrayList;

public class NavigationDrawerFragment extends Fragment {

    // UI
    private LinearLayout lineraLayoutLiveGames;
    private LinearLayout lineraLayoutTeamsHolder;
    private LinearLayout lineraLayoutCompetitionsHolder;
    private LinearLayout lineraLayoutNews;
    private LinearLayout lineraLayoutSettings;
    private LinearLayout lineraLayoutAbout;
    private LinearLayout lineraLayoutExit;

    // HELPER
    ArrayList<View> listCompetitionViews;
    ArrayList<View> listTeamsViews;
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    private static final String PREFERENCES_FILE = "my_app_settings";
    private ActionBarDrawerToggle mActionBarDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private RecyclerView mDrawerList;
    private View mFragmentContainerView;
    /**
     * Restored from the saved bundle in onCreate and written back in onSaveInstanceState.
     */
    private int mCurrentSelectedPosition;
    /**
     * True when onCreate received a saved state, which stops setup from auto-opening the drawer
     * after a rotation or process restore.
     */
    private boolean mFromSavedInstanceState;
    private boolean mUserLearnedDrawer;

    /**
     * Created once per competition row; each instance remembers the competition shown in its row.
     */
    public class CompetitionClickListener implements View.OnClickListener {

        private ObjectComepetition input;

        public CompetitionClickListener(ObjectComepetition input) {
            this.input = input;
        }

        @Override
        public void onClick(View v) {
            // The highlight moves before navigation, so the tapped row is marked even if the
            // activity replaces the content fragment.
            selectLayout(v);
            ((ActivityMain) getActivity()).showFragmentCompetition(input);
        }
    }

    /**
     * Created once per team row; only the team's id and name are passed on to the activity.
     */
    public class TeamClickListener implements View.OnClickListener {

        private ObjectTeam input;

        public TeamClickListener(ObjectTeam input) {
            this.input = input;
        }

        @Override
        public void onClick(View v) {
            selectLayout(v);
            ((ActivityMain) getActivity()).showFragmentTeam(input.getId(), input.getName());
        }
    }

    public NavigationDrawerFragment() {

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The rows found below must exist in this layout, because every listener and selectLayout
        // dereference them without null checks.
        View view = inflater.inflate(R.layout.navigation_fragment_niavigation_drawer, container, false);

        lineraLayoutLiveGames = (LinearLayout) view.findViewById(R.id.drawer_menu_live_container);
        lineraLayoutNews = (LinearLayout) view.findViewById(R.id.drawer_menu_news_container);
        lineraLayoutSettings = (LinearLayout) view.findViewById(R.id.drawer_menu_settings_container);
        lineraLayoutAbout = (LinearLayout) view.findViewById(R.id.drawer_menu_about_container);
        lineraLayoutExit = (LinearLayout) view.findViewById(R.id.drawer_menu_exit_container);
        lineraLayoutCompetitionsHolder = (LinearLayout) view.findViewById(R.id.drawer_menu_competitions_container);
        lineraLayoutTeamsHolder = (LinearLayout) view.findViewById(R.id.drawer_menu_teams_container);

        lineraLayoutLiveGames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityMain) (getActivity())).showFragmentLive();
                selectLayout(lineraLayoutLiveGames);
            }
        });

        lineraLayoutNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityMain) (getActivity())).showFragmentNews();
                selectLayout(lineraLayoutNews);
            }
        });

        lineraLayoutSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityMain) getActivity()).showFragmentSettings();
                selectLayout(lineraLayoutSettings);
            }
        });

        lineraLayoutAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // About shows a dialog over the current screen instead of switching fragments, yet
                // its row still becomes the highlighted one.
                new MaterialDialog.Builder(getActivity()).title(getResources().getString(R.string.about)).customView(R.layout.dialog_settings_about, true).show();
                selectLayout(lineraLayoutAbout);
            }
        });

        lineraLayoutExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityMain) getActivity()).closeApplication();
                selectLayout(lineraLayoutExit);
            }
        });

        return view;
    }
    /**
     * Clears the highlight on all five fixed rows and every dynamic row, then sets it on the given
     * view; passing null leaves nothing highlighted. Needs onCreateView and setup to have run,
     * since it reads the fixed rows and both view lists.
     */
    public void selectLayout(View view) {
        lineraLayoutLiveGames.setSelected(false);
        lineraLayoutNews.setSelected(false);
        lineraLayoutSettings.setSelected(false);
        lineraLayoutAbout.setSelected(false);
        lineraLayoutExit.setSelected(false);

        for (int i=0; i<listCompetitionViews.size(); i++) {
            listCompetitionViews.get(i).setSelected(false);
        }
        for (int i=0; i<listTeamsViews.size(); i++) {
            listTeamsViews.get(i).setSelected(false);
        }

        if (view!=null) {
            view.setSelected(true);
        }
    }
    /**
     * Rebuilds both dynamic sections from scratch; calling it again replaces the rows instead of
     * appending, because each holder is emptied and its list cleared first.
     */
    public void updateDrawerData(ArrayList<ObjectTeam> listTeams) {

        // COMPETITIONS
        lineraLayoutCompetitionsHolder.removeAllViews();
        // Clearing keeps the list equal to the holder's children, so selectLayout never touches
        // detached rows.
        listCompetitionViews.clear();
        ArrayList<ObjectComepetition> list = new ArrayList<>();
        // Reads the three Constants arrays in parallel by index, bounded by the names array, so
        // the id and URL arrays must be at least as long.
        for (int i=0; i<Constants.COMPETETIONS_NAMES.length; i++) {
            list.add(new ObjectComepetition(Constants.COMPETETIONS_NAMES[i], Constants.COMPETETIONS_TT_ID[i], Constants.COMPETETIONS_URLS[i]));
        }
        for (int i=0; i<list.size(); i++) {
            View viewChild = getActivity().getLayoutInflater().inflate(R.layout.item_drawer_row, null);
            ((TextView)viewChild.findViewById(R.id.item_drawer_row_label)).setText(list.get(i).getName());
            // Icon URL is the static base URL, then the competition image path, then the id and
            // ".png"; for id 12 it ends in "12.png". The shield drawable shows while loading and
            // when loading fails.
            Picasso.with(getActivity())
                    .load(((ActivityMain) getActivity()).helper.getUrlStatic() + getResources().getString(R.string.url_img_comp) + list.get(i).getId() + ".png")
                    .error(getResources().getDrawable(R.drawable.ic_action_shield))
                    .placeholder(getResources().getDrawable(R.drawable.ic_action_shield))
                    .into((ImageView)viewChild.findViewById(R.id.item_drawer_row_icon));
            viewChild.setOnClickListener(new CompetitionClickListener(list.get(i)));

            listCompetitionViews.add(viewChild);
            lineraLayoutCompetitionsHolder.addView(viewChild);
        }

        // TEAMS
        lineraLayoutTeamsHolder.removeAllViews();
        listTeamsViews.clear();
        // Team rows follow the order of listTeams; an empty list leaves the section with no rows.
        for (int i=0; i<listTeams.size(); i++) {
            View viewChild = getActivity().getLayoutInflater().inflate(R.layout.item_drawer_row, null);
            ((TextView)viewChild.findViewById(R.id.item_drawer_row_label)).setText(listTeams.get(i).getName());
            // Same pattern as the competition icons but with the team image path string.
            Picasso.with(getActivity())
                    .load(((ActivityMain) getActivity()).helper.getUrlStatic() + getResources().getString(R.string.url_img) + listTeams.get(i).getId() + ".png")
                    .error(getResources().getDrawable(R.drawable.ic_action_shield))
                    .placeholder(getResources().getDrawable(R.drawable.ic_action_shield))
                    .into((ImageView)viewChild.findViewById(R.id.item_drawer_row_icon));
            viewChild.setOnClickListener(new TeamClickListener(listTeams.get(i)));

            listTeamsViews.add(viewChild);
            lineraLayoutTeamsHolder.addView(viewChild);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is stored as the text "true" or "false"; Boolean.valueOf treats anything but
        // "true" (case-insensitive) as false, and a missing key falls back to "false".
        mUserLearnedDrawer = Boolean.valueOf(readSharedSetting(getActivity(), PREF_USER_LEARNED_DRAWER, "false"));

        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public ActionBarDrawerToggle getActionBarDrawerToggle() {
        return mActionBarDrawerToggle;
    }
    public void setActionBarDrawerToggle(ActionBarDrawerToggle actionBarDrawerToggle) {
        this.mActionBarDrawerToggle = actionBarDrawerToggle;
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar, ArrayList<ObjectTeam> listTeams) {

        // Looks up the drawer's container in the activity's layout; openDrawer, closeDrawer and
        // isDrawerOpen all target this view.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        // The lists must exist before selectLayout and updateDrawerData run at the end of this
        // method.
        listCompetitionViews = new ArrayList<>();
        listTeamsViews = new ArrayList<>();

        // set up the drawer toggle tied to the toolbar
        mActionBarDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Callbacks can arrive after the fragment is detached, when getActivity would give
                // null, so they stop here.
                if (!isAdded()) {
                    return;
                }

                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                if (!mUserLearnedDrawer) {
                    // The user manually opened the drawer; store this flag to prevent auto-showing
                    // the navigation drawer automatically in the future.
                    mUserLearnedDrawer = true;
                    // Persisted at the first manual opening, so later fresh starts skip the
                    // auto-open in setup.
                    saveSharedSetting(getActivity(), PREF_USER_LEARNED_DRAWER, "true");
                }
                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }
        };

        // If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer.
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }

        // Sync the toggle state once the drawer layout has processed pending work.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mActionBarDrawerToggle.syncState();
            }
        });
        // Live games is highlighted as the default entry each time setup runs.
        selectLayout(lineraLayoutLiveGames);
        updateDrawerData(listTeams);
        // Registered last, so the toggle's callbacks start only after the rows are built.
        mDrawerLayout.setDrawerListener(mActionBarDrawerToggle);
    }
    /**
     * AsyncTask.execute has to be called on the main thread; the drawer moves during onPreExecute,
     * on that thread.
     */
    public void openDrawer() {
        // False means "currently closed", which makes the handler open the drawer.
        new AsyncDrawerHandler(false).execute();
    }
    public void closeDrawer() {
        new AsyncDrawerHandler(true).execute();
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }
    public boolean isDrawerOpen() {
        // Returns false before setup has provided a DrawerLayout, instead of failing.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mActionBarDrawerToggle.onConfigurationChanged(newConfig);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }
    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }
    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.mDrawerLayout = drawerLayout;
    }
    /**
     * Writes into the private preferences file shared with readSharedSetting; apply commits the
     * edit in memory at once and writes to disk in the background.
     */
    public static void saveSharedSetting(Context ctx, String settingName, String settingValue) {
        SharedPreferences sharedPref = ctx.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(settingName, settingValue);
        editor.apply();
    }
    /**
     * Returns defaultValue when the key has never been saved.
     */
    public static String readSharedSetting(Context ctx, String settingName, String defaultValue) {
        SharedPreferences sharedPref = ctx.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        return sharedPref.getString(settingName, defaultValue);
    }
    /**
     * isOpened describes the drawer's current state: false leads to openDrawer, true to
     * closeDrawer, both in onPreExecute. doInBackground does no work and always returns false.
     */
    public class AsyncDrawerHandler extends AsyncTask<InputStream, Void, Boolean> {
        boolean isOpened = false;
        public AsyncDrawerHandler(boolean isOpened) {
            this.isOpened = isOpened;
        }
        @Override
        protected void onPreExecute() {
            if (!isOpened) {
                mDrawerLayout.openDrawer(mFragmentContainerView);
            } else {
                mDrawerLayout.closeDrawer(mFragmentContainerView);
            }
        }
        @Override
        protected Boolean doInBackground(InputStream... params) {
            return false;
        }
        @Override
        protected void onPostExecute(Boolean parsingError) {

        }
    }
}
