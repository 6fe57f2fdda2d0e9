/*
 * Receives cloud push messages and turns match events into system notifications, filtered by the
 * teams the user follows. onMessage reads a JSON map of team ids to ObjectTeam flags from shared
 * preferences, parses the pushed "data" extra into an ObjectPush, merges the start, goal and stop
 * flags of both teams in the match, and calls displayNotification only when the flag for the event
 * type is set. onRegistered stores the registration id and, while the "registrationSuccesfull"
 * preference is false, subscribes the default teams on the server and saves them with every flag
 * on. That saved map is what onMessage later matches pushes against.
 */
package com.sydarix.germany;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.sydarix.germany.a.utils.Constants;
import com.sydarix.germany.a.utils.Helper;
import com.sydarix.germany.match.ActivityMatch;
import com.sydarix.objects.ObjectPush;
import com.sydarix.objects.ObjectTeam;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Random;

public class GCMIntentService extends GCMBaseIntentService {

    
    
    /**
     * The base GCM service is given the sender id it registers with; the two log lines only trace
     * construction.
     */
    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
        Log.e("GCMIntentService", "GCMIntentService");
        Log.e("GCMIntentService", "GCMIntentService 2");
    }
    
    

    /**
     * Registration errors are ignored here; nothing is logged or retried from this method.
     */
    @Override
    protected void onError(Context context, String errorId) {
        
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.e("GCMIntentService", "onMessage ");
        // when receives a push notification
        SharedPreferences pref = getSharedPreferences(getResources().getString(
                R.string.shared_name), Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // ////////////////////////////////////////////
        //
        // load notification teams
        //
        // ////////////////////////////////////////////
        
        HashMap<String,ObjectTeam> HASH_MAP_NOTIFICATION_TEAMS = new HashMap<String,ObjectTeam>();
        // If the key is absent, getString returns null and Gson turns null input into a null map,
        // not an empty one. The null check below then skips all matching, so no notification is
        // shown.
        try{
            String stringReesults = pref.getString(
                    "HASH_MAP_NOTIFICATION_TEAMS", null);
            Type collectionTypeTeams = new TypeToken<HashMap<String,ObjectTeam>>() {}.getType();
            HASH_MAP_NOTIFICATION_TEAMS = gson.fromJson(stringReesults,collectionTypeTeams);
        }catch(Exception e1){
            Log.e("GCMIntentService e1", e1.toString());
        }  
        
        // ////////////////////////////////////////////
        //
        // parse push data
        //
        // ////////////////////////////////////////////
        
        Type collectionType = new TypeToken<ObjectPush>() {}
        .getType();
        // Any failure while parsing or handling the push is caught and logged, and the message is
        // dropped. This covers a missing "data" extra, and a null parsed object reaching getType
        // below.
        try{
            ObjectPush pushNotifObject = gson.fromJson(
                    new String(intent.getExtras().getString("data")), collectionType);
            
            // The flags start false and are only ever set to true, so each ends as the OR of both
            // teams' settings. A match notifies if either team is followed for that event.
            boolean isStart = false;
            boolean isStop = false;
            boolean isGoal = false;
            
            if(HASH_MAP_NOTIFICATION_TEAMS!=null && pushNotifObject!=null){
                // For example, team 1 stored with only isNotifGoal on and team 2 absent from the
                // map gives isGoal true, and isStart and isStop false.
                if (HASH_MAP_NOTIFICATION_TEAMS.containsKey(pushNotifObject.getTeam1ID())) {
                    ObjectTeam object = HASH_MAP_NOTIFICATION_TEAMS
                            .get(pushNotifObject.getTeam1ID());
                    Log.e("ObjectTeam1", gson.toJson(object));
                    if(object.isNotifGoal){
                        isGoal = true;
                    }
                    if(object.isNotifStart){
                        isStart = true;
                    }
                    if(object.isNotifStop){
                        isStop = true;
                    }
                }
                if (HASH_MAP_NOTIFICATION_TEAMS.containsKey(pushNotifObject.getTeam2ID())) {
                    ObjectTeam object = HASH_MAP_NOTIFICATION_TEAMS
                    .get(pushNotifObject.getTeam2ID()); 
                    Log.e("ObjectTeam2", gson.toJson(object));
                    if(object.isNotifGoal){
                        isGoal = true;
                    }
                    if(object.isNotifStart){
                        isStart = true;
                    }
                    if(object.isNotifStop){
                        isStop = true;
                    }
                }
            }
            Log.e("isGoal",String.valueOf(isGoal));
            Log.e("isStart",String.valueOf(isStart));
            Log.e("isStop",String.valueOf(isStop));
            Log.e("pushNotifObject.getType(",String.valueOf(pushNotifObject.getType()));
                    
            // Type codes as displayNotification uses them: 0 is match start, 1 and 2 are a goal by
            // team 1 or team 2, and 3 is match end. Any other type shows nothing.
            if(isStart && pushNotifObject.getType()==0){
                displayNotification(pushNotifObject);
            }
            
            if(isGoal && (pushNotifObject.getType()==1 || pushNotifObject.getType()==2 ) ){
                displayNotification(pushNotifObject);
            }
            
            if(isStop && pushNotifObject.getType()==3){
                displayNotification(pushNotifObject);
            }
            
            
        }catch(Exception e1){
            Log.e("GCMIntentService e2", e1.toString());            
        }        
        
    }

    @Override
    protected void onRegistered(Context context, String regID) {        
        // Exceptions anywhere in registration are swallowed. A failure before the commit leaves
        // registrationSuccesfull false, so the subscription runs again on the next onRegistered.
        try{
            
            // Helper is built on the static ActivityMain.CTX context rather than on this service's
            // own context.
            Helper helper = new Helper(ActivityMain.CTX);
            
            
            
            Log.e("GCMIntentService", "onRegistered 00");
            Log.e("GCMIntentService", "onRegistered");
            Log.e("GCMIntentService regId ", regID);
            // The id is saved on every registration, even when already subscribed, so the stored
            // push id is always the latest one.
            helper.savePushID(regID);
            
            
            
            String typeNotification = "";
            boolean isAlreadySubscribed = helper.pref.getBoolean("registrationSuccesfull",false);
            // The server subscription and the local defaults run only while the flag is false.
            // Once it is committed, a re-registration keeps the user's team choices untouched.
            if(isAlreadySubscribed==false){
                HashMap<String,ObjectTeam> HASH_MAP_NOTIFICATION_TEAMS = helper.getNotifTeams();
                typeNotification = "ins";
                //
                // registration for all teams
                //
                helper.new RegisterForPushNotifications(typeNotification, regID, "-1", getApplicationContext().getPackageName()).execute();
                // Each default team is subscribed on the server and also stored locally with all
                // three flags on, so onMessage will notify for its start, goals and end. An entry
                // already in the map under the same id is replaced.
                for(int i=0;i<Constants.DEFAULT_TEAMS.length;i++){
                    helper.new RegisterForPushNotifications(typeNotification, regID, Constants.DEFAULT_TEAMS[i], getApplicationContext().getPackageName()).execute();
                    ObjectTeam team = new ObjectTeam();
                    team.setId(Constants.DEFAULT_TEAMS[i]);
                    team.isNotifGoal = true;
                    team.isNotifStart = true;
                    team.isNotifStop = true;
                    HASH_MAP_NOTIFICATION_TEAMS.put(Constants.DEFAULT_TEAMS[i], team);
                }    
                helper.saveMapNotifTeams(HASH_MAP_NOTIFICATION_TEAMS);
                // The flag is set only after the map is saved. It records that this local setup
                // ran; the results of the requests are not checked.
                helper.prefEditor.putBoolean("registrationSuccesfull",true);
                helper.prefEditor.commit();
            }         
        }catch(Exception e){
            
        }
        
    }

    @Override
    protected void onUnregistered(Context context, String regID) {
        
    }
    
    
    /**
     * Title is "[score1:score2] team1-team2" and the text depends on the event type. For example,
     * type 2 with scores 1 and 2 for A and B gives the title "[1:2] A-B" and the text "B "
     * followed by the goal string. Tapping it opens ActivityMatch.
     */
    @SuppressLint("NewApi")
    protected void displayNotification(ObjectPush object) {
        
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Gson gson = new Gson();
        
        // The icon stays -1 for types outside 0 to 3. Only the branch for API levels below 16 uses
        // it; the newer branch always sets the event_goal small icon.
        int icon = -1;
        
        String titleNotificaion = "";
        String contentNotification = "";
        
        titleNotificaion += "[" + object.getTeam1Score() + ":" + object.getTeam2Score() + "] " 
                + object.getTeam1() + "-" + object.getTeam2();
        contentNotification+="";
        
        if (object.getType() == 0) {
            icon = R.drawable.ic_launcher;
            contentNotification += getResources().getString(
                    R.string.str_push_game_start);
        }
        if (object.getType() == 1) {
            icon = R.drawable.ic_launcher;
            contentNotification += object.getTeam1() + " "+ getResources().getString(
                    R.string.str_push_goal);;
        }
        if (object.getType() == 2) {
            icon = R.drawable.ic_launcher;
            contentNotification += object.getTeam2() + " " + getResources().getString(
                    R.string.str_push_goal);
        }
        if (object.getType() == 3) {
            icon = R.drawable.ic_launcher;
            contentNotification += getResources().getString(
                    R.string.str_push_game_end);
        }
        
        Intent intentAction = new Intent(this, ActivityMatch.class);
        intentAction.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The whole push object travels as its JSON text in the intent's data URI.
        intentAction.setData(Uri.parse(gson.toJson(object)));
        
        // The data URI differs for each push, so each notification gets its own PendingIntent even
        // though the request code is always 0.
        final PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intentAction, 0);
        
        
        // Notification.Builder.build() needs API 16, which the NewApi suppression covers. Older
        // devices use the builder's older getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            
            Notification n  = new Notification.Builder(this)
            .setContentTitle(titleNotificaion)
            .setContentText(contentNotification)
            .setVibrate(new long[]{500,500})
            .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher))
            .setSmallIcon(R.drawable.event_goal)
                .setContentIntent(contentIntent)
                .setAutoCancel(true).build();
            
            
            NotificationManager notificationManager1 = 
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // The random id in 1 to 2000 makes successive notifications usually stack. A repeated
            // id replaces the earlier notification with that id.
            notificationManager1.notify(new Random().nextInt(2000) + 1, n);
            
                        
                        
        } else {
            
            // On this branch the timestamp is set 30 seconds before now. The LED is green, 300 ms
            // on and 1000 ms off, with default vibration and auto-cancel.
            Notification notification = new Notification.Builder(this).setSmallIcon(
                    icon).setTicker(
                    titleNotificaion).setWhen(
                    System.currentTimeMillis() - 30000).setContentTitle(titleNotificaion).setContentText(contentNotification).setContentIntent(contentIntent).getNotification();
            
            notification.ledOnMS = 300;
            notification.ledOffMS = 1000;

            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.ledARGB = Color.GREEN;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            
            notificationManager.notify(new Random().nextInt(2000) + 1, notification);
        }
        
        
        
        
        // The default notification sound plays once for every notification shown. Any failure,
        // such as getRingtone returning null, is ignored.
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {}           
    }
    
    
    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        // Returning true lets the base service retry after a recoverable error.
        return true;
    }

}
