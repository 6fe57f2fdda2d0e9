/*
 * Hosts one team's tabbed screen. It reads the team id and name from the launching intent and
 * builds a FragmentTeam_Tab with them. It then hands that fragment to the parent activity and
 * forwards refresh, standings and news requests from the child fragments to it. The toolbar menu
 * closes the screen, reloads data or opens a screenshot share dialog titled with the team name.
 */
package com.sydarix.germany.team;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.sydarix.germany.R;
import com.sydarix.germany.a.activity.Activity_Parent;
import com.sydarix.germany.a.utils.Constants;

public class ActivityTeam extends Activity_Parent {
    private FragmentTeam_Tab initialFragment;
    private String teamID = "";
    private String teamName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved state is not passed on, so the framework restores no earlier fragments and a
        // new tab fragment is built every time.
        super.onCreate(null);
        // Must run before the next line, because newInstance reads teamID and teamName.
        getIntentData();
        initialFragment = FragmentTeam_Tab.newInstance(teamID, teamName, Constants.PARENT_ACTIVITY_TEAM);
        initInitialFragment(initialFragment, "frag_player_tabs");
        helper.manageDialogRateApp();

    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_drawed_disabled);
        layoutAds = (RelativeLayout) findViewById(R.id.container_ads);
    }

    @Override
    protected void initNavigationDrawer() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void getIntentData() {
        // The intent must carry extras; a missing key leaves the field null rather than keeping
        // its empty-string default.
        teamID = getIntent().getExtras().getString("team_id");
        teamName = getIntent().getExtras().getString("team_name");
    }

    /**
     * Reached from the standings competition dialog with the chosen competition index.
     */
    public void getStandings(int position) {
        initialFragment.getStandings(position);
    }

    @Override
    public void updateData() {
        initialFragment.reload();
    }

    /**
     * Reached from the team news source dialog with the chosen source index.
     */
    public void updateNews(int position) {
        initialFragment.updateNews(position);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_default, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns true for every item, including ones none of these branches handle.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        if (item.getItemId() == R.id.menu_frag_default_refresh) {
            updateData();
        }
        if (item.getItemId() == R.id.menu_frag_default_share) {
            helper.showDialogShareScreenshot(getApplicationContext(), teamName, getResources().getString(R.string.share_check_this_app), getWindow().getDecorView().findViewById(android.R.id.content), false);
        }
        return true;
    }

    /**
     * Closes the screen directly instead of going through the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
