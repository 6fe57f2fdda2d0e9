/*
 * Shows one player's screen: onCreate reads the player extras from the launching intent, parses
 * the optional JSON profile into objectPlayer, and hands the profile, ids and name to a
 * FragmentPlayer_Tab loaded as the initial fragment. The refresh menu action goes through
 * updateData to that fragment, share opens a screenshot dialog, and up or back finishes the
 * activity.
 */
package com.sydarix.germany.player;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.sydarix.germany.R;
import com.sydarix.germany.a.activity.Activity_Parent;
import com.sydarix.objects.ObjectPlayer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ActivityPlayer extends Activity_Parent {
    private ObjectPlayer objectPlayer = null;
    private FragmentPlayer_Tab initialFragment;
    /**
     * These defaults are replaced in getIntentData by getString, which returns null for any
     * missing extra.
     */
    private String playerTeamID = "0", playerID = "0", playerName = "";

    /**
     * EXTENDED METHODS - NECESSARY
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes null instead of savedInstanceState, so the parent never receives saved state.
        super.onCreate(null);

        // getIntentData
        getIntentData();

        // Load initial fragment
        initialFragment = FragmentPlayer_Tab.newInstance(objectPlayer, playerID, playerName, playerTeamID);
        initInitialFragment(initialFragment, "frag_player_tabs");
    }

    @Override
    protected void setLayout() {
        // Layout
        setContentView(R.layout.activity_drawed_disabled);
        layoutAds = (RelativeLayout) findViewById(R.id.container_ads);

        // Interstrial Ads
        showInterstrial();
    }

    @Override
    protected void initNavigationDrawer() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void getIntentData() {
        // Get intent data
        String tmp = getIntent().getExtras().getString("player");
        playerTeamID = getIntent().getExtras().getString("team_id");
        playerID = getIntent().getExtras().getString("player_id");
        playerName = getIntent().getExtras().getString("player_name");

        Log.e("playerTeamID", playerTeamID);
        Log.e("playerID", playerID);
        Log.e("playerName", playerName);
        getSupportActionBar().setTitle(playerName);

        // Get data
        Type collectionType = new TypeToken<ObjectPlayer>() {
        }.getType();
        try {
            objectPlayer = gson.fromJson(tmp, collectionType);
            // Gson returns null for a null or empty string, so calling getNm then throws; a
            // missing profile therefore lands in the catch and objectPlayer stays null.
            objectPlayer.getNm();
            Log.e("ActivityPlayer", "getIntentData contains player profile");
        } catch (Exception e) {
            objectPlayer = null;
            Log.e("ActivityPlayer", "getIntentData crash");
        }
    }

    @Override
    public void updateData() {
        // Relies on onCreate having created initialFragment; a call before that would throw
        // NullPointerException.
        initialFragment.updateData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_default, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The checks are independent ifs, and the method returns true for every item, including
        // unmatched ones.
        if (item.getItemId() == android.R.id.home) this.finish();

        if (item.getItemId() == R.id.menu_frag_default_refresh) {
            updateData();
        }

        if (item.getItemId() == R.id.menu_frag_default_share) {

            // Passes the activity's root content view for the screenshot.
            helper.showDialogShareScreenshot(
                    getApplicationContext(),
                    playerName,
                    getResources().getString(R.string.share_check_this_app),
                    getWindow().getDecorView().findViewById(android.R.id.content),
                    false
            );

        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super, so back always closes this screen.
        this.finish();
    }
}
