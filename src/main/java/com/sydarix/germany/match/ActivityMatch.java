/*
 * Shows one match's detail screen. It first works out an event id, then builds a FragmentMatch_Tab
 * for that id and passes refresh, standings, lineup, share and calendar requests on to it. The id
 * comes from the "event_id" extra, but a push payload in the intent's data URI overrides it and
 * marks the screen as push-opened. When the screen closes, handleFinish relaunches ActivityMain if
 * the screen was push-opened and the main activity is not running. getIntentData must run before
 * the fragment is created, because the fragment is built from EVENT_ID.
 */
package com.sydarix.germany.match;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.sydarix.germany.ActivityMain;
import com.sydarix.germany.R;
import com.sydarix.germany.a.activity.Activity_Parent;
import com.sydarix.objects.ObjectPush;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ActivityMatch extends Activity_Parent {

    private FragmentMatch_Tab initialFragment;
    private String EVENT_ID;
    /**
     * Becomes true only when the intent data parses into a non-null ObjectPush, and is reset to
     * false if that parsing throws.
     */
    private boolean IS_PUSH_SOURCE = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes null instead of savedInstanceState, so the parent never receives saved state and
        // a fresh tab fragment is always created below.
        super.onCreate(null);
        getIntentData();
        initialFragment = FragmentMatch_Tab.newInstance(EVENT_ID);
        initInitialFragment(initialFragment, "frag_match_tabs");
        helper.manageDialogRateApp();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_drawed_disabled);
        // Fills the inherited ads container field from this layout, so the layout must contain
        // container_ads.
        layoutAds = (RelativeLayout) findViewById(R.id.container_ads);
    }

    @Override
    @SuppressLint("NewApi")
    protected void initNavigationDrawer() {

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        toolbar.setBackgroundColor(getResources().getColor(R.color.colorToolBarMatch));
        // setStatusBarColor only takes effect when the window draws system bar backgrounds and the
        // status bar is not translucent, so the two flag changes come first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.colorToolBarMatchDark));
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // matchObject stays null until the fragment holds match data, so the header is refreshed
        // on resume only after that.
        if (initialFragment.matchObject != null) {
            initialFragment.setHeaderData();
        }
    }


    public void getIntentData() {

        // GET PARAMETERS FROM BUNDLE
        try {
            Bundle extras = getIntent().getExtras();
            // getExtras returns null when the intent has no extras; the resulting exception is
            // swallowed and EVENT_ID stays null unless the push data below supplies it.
            EVENT_ID = extras.getString("event_id");
        } catch (Exception e) {

        }

        // GET PARAMETERS FROM PUSH DATA
        try {
            Intent intent = getIntent();
            // An intent without a data URI throws here and lands in the catch, which keeps
            // IS_PUSH_SOURCE false; a parsed payload replaces any id taken from the extras.
            String jsonString = intent.getData().toString();
            Type collectionType = new TypeToken<ObjectPush>() {}.getType();
            ObjectPush pushObject = gson.fromJson(jsonString, collectionType);
            if (pushObject != null) {
                EVENT_ID = String.valueOf(pushObject.getEventId());
                IS_PUSH_SOURCE = true;
            }
        } catch (Exception e) {
            IS_PUSH_SOURCE = false;
        }

    }

    @Override
    public void updateData() {
        initialFragment.updateData();
    }

    public void updateStandingTable(int tabID) {
        initialFragment.updateStandingTable(tabID);
    }

    public void updateLineup(int tabID) {
        initialFragment.updateLineup(tabID);
    }

    // MENU
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fragment_match, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Every item, handled or not, returns true below.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                handleFinish();
                break;
            case R.id.menu_match_ref:
                updateData();
                break;
            case R.id.menu_match_calendar:
                // Skips the calendar action until match data exists, since addToCalendar reads the
                // team names and date from it.
                if (initialFragment.matchObject != null)
                    addToCalendar();
                break;
            case R.id.menu_match_share:
                initialFragment.share();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        handleFinish();
    }

    public void handleFinish() {
        // Both branches finish; only a push-opened screen also starts ActivityMain, so closing it
        // does not leave the user without the main screen.
        if (!IS_PUSH_SOURCE) {
            finish();
        } else {
            finish();
            if (!ActivityMain.isActivityRunning)
                startActivity(new Intent(ActivityMatch.this, ActivityMain.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the fragment's countdown so it does not keep ticking after the activity is gone.
        if (initialFragment.countDownTimer != null)
            initialFragment.countDownTimer.cancel();
    }

    public void addToCalendar() {
        try {
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");
            // The event title is the two team names joined by " - ".
            intent.putExtra(CalendarContract.Events.TITLE, initialFragment.matchObject.getTeam1name() + " - " + initialFragment.matchObject.getTeam2name());
            Calendar beginTime = Calendar.getInstance();
            // helper.resolveDateTime must return text in this day.month.year hour:minute pattern,
            // or parse throws.
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
            try {
                beginTime.setTime(sdf.parse(helper.resolveDateTime(initialFragment.matchObject.getDate())));
                // 2 × 60 × 60 × 1000 = 7,200,000 ms, so the end time is two hours after kick-off;
                // if parsing fails, the intent still starts with only the title set.
                long duration = 2 * 60 * 60 * 1000;//(2h)
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis());
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, beginTime.getTimeInMillis() + duration);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The outer catch swallows failures here, such as no installed app handling the edit
            // intent.
            startActivity(intent);
        } catch (Exception e) {

        }
    }


}
