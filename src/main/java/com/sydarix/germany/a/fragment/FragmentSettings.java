/*
 * Builds the settings screen: shows the stored result counts for news and tweets and lets the user
 * change them through single-choice dialogs that write to shared preferences. It also wires rows
 * that record a rating, share, show contact, privacy and about dialogs, or open store pages.
 * onCreateView opens the preferences file named by R.string.shared_name and creates one editor
 * that every listener reuses, committing each change at once. At the end it hides the main
 * activity's toolbar spinner and sets the settings title. Because of these casts, the host must be
 * an ActivityMain and an Activity_Parent.
 */
package com.sydarix.germany.a.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.germany.ActivityMain;
import com.sydarix.germany.R;
import com.sydarix.germany.a.activity.Activity_Parent;

public class FragmentSettings extends Fragment_Parent {
	
	//views
	private TextView textViewHeaderUser = null;
	private TextView textViewHeaderOther = null;
	private LinearLayout layoutHolderUserSettings = null;
	
	private LinearLayout relativeLayoutSelectNewsSize = null;
	private TextView textViewNewsSelected = null;
	
	private LinearLayout relativeLayoutSelectTwitterSize = null;
	private TextView textViewTwitterSelected = null;
	
	private LinearLayout relativeLayoutAbout = null;
	private LinearLayout relativeLayoutRate = null;
	private LinearLayout relativeLayoutShare = null;
	private LinearLayout relativeLayoutContact = null;
	private LinearLayout relativeLayoutCache = null;
	private LinearLayout relativeLayoutPrivaci = null;
	private LinearLayout relativeLayoutMoreApps = null;
	private LinearLayout relativeLayoutCocktailsGuru = null;
	
	//shared preferences
	private SharedPreferences pref;
	/**
	 * Created once in onCreateView and shared by all click callbacks; each write is followed by
	 * commit, so the value is saved to disk before the label changes.
	 */
	private SharedPreferences.Editor prefEditor;
	
	//toolbar
	private Spinner toolbarSpinner;

	
	//###############################################################################################
	//##################CONSTRUCTOR
	//###############################################################################################
	public FragmentSettings(){
		
	}
	
	/**
	 * No-argument static factory that returns a fresh fragment.
	 */
	public static FragmentSettings newInsatnce(){
		return new FragmentSettings();
	}
	//###############################################################################################
	//############ END OF CONSTRUCTOR
	//###############################################################################################
	
    //###############################################################################################
    //######## ON CREATE
    //###############################################################################################
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //shared prefs
        pref = getActivity().getSharedPreferences(getResources().getString(R.string.shared_name), Context.MODE_PRIVATE);
        // The editor is created before any listener is registered, so no callback can see it as
        // null.
        prefEditor = pref.edit();

        //inflate layout
		View v = inflater.inflate(R.layout.fragment_settings, container, false);
		
		//settings header /user
		textViewHeaderUser = (TextView) v.findViewById(R.id.sett_header_user);
        // The cast requires the host activity to extend Activity_Parent, which supplies the
        // typeface used for both section headers.
        textViewHeaderUser.setTypeface(((Activity_Parent) getActivity()).TYPEFACE_ROOBOT_MEDIUM);

        //settings header /app
        textViewHeaderOther = (TextView) v.findViewById(R.id.sett_header_others);
        textViewHeaderOther.setTypeface(((Activity_Parent) getActivity()).TYPEFACE_ROOBOT_MEDIUM);

        //news selection
        textViewNewsSelected = (TextView) v.findViewById(R.id.sett_container_news_selection);
        // Shows the string returned by the helper unchanged; the dialog below saves new choices
        // under "num_results_news".
        textViewNewsSelected.setText(helper.getNewsNumOfresults());

        //twitter selection
        textViewTwitterSelected = (TextView) v.findViewById(R.id.sett_container_twitter_selection);
        textViewTwitterSelected.setText(helper.getTwitterNumOfresults());

        //user settings holder
        layoutHolderUserSettings = (LinearLayout) v.findViewById(R.id.sett_container_user_settings);

        //select news size number
        relativeLayoutSelectNewsSize = (LinearLayout) v.findViewById(R.id.sett_container_news);
        relativeLayoutSelectNewsSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Maps the stored count to the preselected dialog row: "20" gives 1, "30" gives 2,
                // and any other value gives 0. For example, a stored "30" preselects the third
                // entry of array_results_size.
                int selectedIndex = 0;

                String shared = helper.getNewsNumOfresults();

                if (shared.equals("20"))
                    selectedIndex = 1;
                if (shared.equals("30"))
                    selectedIndex = 2;

                new MaterialDialog.Builder(getActivity())
                        .title(R.string.select)
                        .items(R.array.array_results_size)
                        .itemsCallbackSingleChoice(selectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // Saves the chosen row's text, not its index, so the stored value
                                // is the same string the index mapping above compares against.
                                prefEditor.putString("num_results_news", "" + text.toString());
                                prefEditor.commit();

                                // Updates the label straight from the selection instead of reading
                                // the preference back; returning true accepts the choice.
                                textViewNewsSelected.setText(text.toString());
                                return true;
                            }
                        })
                        .show();
            }
        });

        //select tweets size number
        relativeLayoutSelectTwitterSize = (LinearLayout) v.findViewById(R.id.sett_container_twitter);
        relativeLayoutSelectTwitterSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same approach with a longer mapping: "20" gives 1, "30" gives 2, "50" gives 3,
                // "70" gives 4, "100" gives 5, and anything else gives 0, matching the rows of
                // array_results_size_twitter.
                int selectedIndex = 0;

                String shared = helper.getTwitterNumOfresults();

                if (shared.equals("20"))
                    selectedIndex = 1;
                if (shared.equals("30"))
                    selectedIndex = 2;
                if (shared.equals("50"))
                    selectedIndex = 3;
                if (shared.equals("70"))
                    selectedIndex = 4;
                if (shared.equals("100"))
                    selectedIndex = 5;

                new MaterialDialog.Builder(getActivity())
                        .title(R.string.select)
                        .items(R.array.array_results_size_twitter)
                        .itemsCallbackSingleChoice(selectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // Stored under its own key, so the news and tweet counts are kept
                                // separately.
                                prefEditor.putString("num_results_twitter", "" + text.toString());
                                prefEditor.commit();

                                textViewTwitterSelected.setText(text.toString());
                                return true;
                            }
                        })
                        .show();
            }
        });

        //rate app
        relativeLayoutRate = (LinearLayout) v.findViewById(R.id.sett_container_rate);
        relativeLayoutRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app_rated flag is committed before the thank-you task starts.
                // executeOnExecutor with THREAD_POOL_EXECUTOR lets that task run alongside other
                // AsyncTasks instead of waiting in the serial queue.
                prefEditor.putBoolean("app_rated", true);
                prefEditor.commit();
                //rate function
                helper.new AsyncThankYouForrating().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        //share
        relativeLayoutShare = (LinearLayout) v.findViewById(R.id.sett_container_share);
        relativeLayoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the search-query and share-message string resources to the helper's
                // screenshot share dialog, along with null and false.
                helper.showDialogShareScreenshot(getActivity(), getResources().getString(R.string.str_google_news_search_query), getResources().getString(R.string.share_check_this_app), null, false);
            }
        });

        //cache clear
        relativeLayoutCache = (LinearLayout) v.findViewById(R.id.sett_container_cache);
        relativeLayoutCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        //contact
        relativeLayoutContact = (LinearLayout) v.findViewById(R.id.sett_container_contact);
        // Builds the contact dialog from a custom layout, then attaches click handlers to its
        // email and web rows after show().
        relativeLayoutContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //inflate view
                MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                        .title(getResources().getString(R.string.contact))
                        .customView(R.layout.dialog_settings_contact_us, true)
                        .callback(new MaterialDialog.ButtonCallback() {
                        }).build();

                dialog.show();

                ((TextView) dialog.findViewById(R.id.sett_dialog_contact_email)).setTypeface(((Activity_Parent) getActivity()).TYPEFACE_ROOBOT_MEDIUM);
                ((TextView) dialog.findViewById(R.id.sett_dialog_contact_email)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle
                        // email. The subject is the app name, a space and the feedback string, and
                        // the contact dialog is dismissed once the chooser starts.
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto", getResources().getString(R.string.email), null));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.feedback));
                        startActivity(Intent.createChooser(emailIntent, "Send Email"));
                        dialog.dismiss();
                    }
                });
                ((TextView) dialog.findViewById(R.id.sett_dialog_contact_web)).setTypeface(((Activity_Parent) getActivity()).TYPEFACE_ROOBOT_MEDIUM);
                ((TextView) dialog.findViewById(R.id.sett_dialog_contact_web)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the publisher's web page through ACTION_VIEW; unlike the email
                        // row, this handler leaves the dialog open.
                        String url = "https://publisher.example";
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                });
            }
        });

        //privaci
        relativeLayoutPrivaci = (LinearLayout) v.findViewById(R.id.sett_container_privacy);
        relativeLayoutPrivaci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the privacy text from a fixed layout; the ButtonCallback overrides
                // nothing, so the buttons only use the dialog's default behaviour.
                MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                        .title(getResources().getString(R.string.privaci_policy))
                        .customView(R.layout.dialog_settings_privacy, true)
                        .callback(new MaterialDialog.ButtonCallback() {
                        }).build();
                dialog.show();
            }
        });

        //about
        relativeLayoutAbout = (LinearLayout) v.findViewById(R.id.sett_container_about);
        relativeLayoutAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //inflate view
                MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                        .title(getResources().getString(R.string.about))
                        .customView(R.layout.dialog_settings_about, true)
                        .callback(new MaterialDialog.ButtonCallback() {
                        }).build();
                dialog.show();
            }
        });

        //more apps
        relativeLayoutMoreApps = (LinearLayout) v.findViewById(R.id.sett_container_more_apps);
        relativeLayoutMoreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries the store app's market: URI first. If no activity can handle it,
                // ActivityNotFoundException triggers the fallback to the same search as an https
                // page in a browser.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=pub:ExamplePublisher")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=ExamplePublisher")));
                }
            }
        });

        //cocktails version
        relativeLayoutCocktailsGuru = (LinearLayout) v.findViewById(R.id.sett_container_cocktails);
        relativeLayoutCocktailsGuru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same fallback pattern: the market: details page first, then the https details
                // page if no store app is installed.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.guru.cocktails")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.guru.cocktails")));
                }
            }
        });

        //hide spinner from main activity
        toolbarSpinner = ((ActivityMain) getActivity()).toolbarSpinner;
        // toolbarSpinner must be assigned first because manageSpinnerVisibility hides it and then
        // sets the title on ActivityMain's action bar.
        manageSpinnerVisibility();

        // Returns the inflated layout with every listener attached; the fragment keeps only the
        // fields assigned above.
        return v;
	}
	
	//manage spinner visibility
	public void manageSpinnerVisibility(){
		//hide spinner
        toolbarSpinner.setVisibility(View.GONE);
        //show title
        ((ActivityMain) getActivity()).actionBar.setDisplayShowTitleEnabled(true);
        ((ActivityMain) getActivity()).actionBar.setTitle(getResources().getString(R.string.settings));
	}
}
