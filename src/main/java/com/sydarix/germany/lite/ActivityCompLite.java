/*
 * Hosts a competition screen whose content lives in a single tab fragment built from the intent's
 * competition id and name. The activity reads those extras first, titles the action bar, then
 * hands the fragment to the parent's initInitialFragment. Afterwards, refresh, top-player and
 * expand/collapse requests from the menu or from child fragments are all forwarded to that one
 * fragment.
 */
package com.sydarix.germany.lite;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.sydarix.germany.R;
import com.sydarix.germany.a.activity.Activity_Parent;

public class ActivityCompLite extends Activity_Parent{
    private String tsID="", tsName="";
    private FragmentCompLite_Tab initialFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        // Must run before the title and fragment lines below, which read tsName and tsID;
        // otherwise they would get the empty defaults.
        getIntentData();
        actionBar.setTitle(tsName);
        initialFragment=new FragmentCompLite_Tab(tsName, tsID);
        initInitialFragment(initialFragment, "frag_comp_lite_tabs");
    }

    @Override
    protected void setLayout(){
        setContentView(R.layout.activity_drawed_disabled);
        layoutAds = (RelativeLayout) findViewById(R.id.container_ads);
    }

    @Override
    protected void initNavigationDrawer() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Requires the launching intent to carry extras: with no extras bundle, getExtras() returns
     * null and this throws, and a missing key leaves the field null.
     */
    public void getIntentData(){
        tsID=getIntent().getExtras().getString("ts_id");
        tsName=getIntent().getExtras().getString("ts_nm");
    }

    @Override
    public void updateData() {
        // Works only after onCreate has created initialFragment.
        initialFragment.reload();
    }

    public void updateTopPlayerData(String newType){
        initialFragment.reloadTopPlayer(newType);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fragment_competition_lite, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Each item is tested on its own and true is returned for every item, so no selection
        // falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();}
        if(item.getItemId()==R.id.menu_frag_comp_refresh){
            updateData();
        }if(item.getItemId()==R.id.menu_frag_comp_expand){
            initialFragment.expandCollapseListFixtures(true);
        }if(item.getItemId()==R.id.menu_frag_comp_collapse){
            initialFragment.expandCollapseListFixtures(false);
        }
        if(item.getItemId()==R.id.menu_frag_comp_share){
            helper.showDialogShareScreenshot(getApplicationContext(), tsName, getResources().getString(R.string.share_check_this_app), getWindow().getDecorView().findViewById(android.R.id.content), false);
        }return true;}

    @Override
    public void onBackPressed() {
        finish();
    }
}
