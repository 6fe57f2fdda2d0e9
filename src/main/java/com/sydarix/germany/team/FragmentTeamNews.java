/*
 * Team news list. When built in official-website mode, it puts a header card on the list that
 * opens a dialog for picking a news source. The chosen index is sent to the host activity, which
 * is picked by the parentActivity code. actualSourceIndex keeps the last choice so the dialog
 * opens with it selected.
 */
package com.sydarix.germany.team;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.germany.ActivityMain;
import com.sydarix.germany.R;
import com.sydarix.germany.a.fragment.FragmentNews;
import com.sydarix.germany.a.utils.Constants;

public class FragmentTeamNews extends FragmentNews {
    /**
     * Fixed at construction; initCardView reads it to decide whether the source-picker header
     * exists at all.
     */
    boolean isOfficialwebsite = false;
    int actualSourceIndex = 0;

    public FragmentTeamNews(int parentActivity, int listType, boolean isOfficialwebsite) {
        super(parentActivity, listType);
        this.isOfficialwebsite = isOfficialwebsite;
    }

    public static FragmentTeamNews newInstance(int parentActivity, int listType, boolean isOfficialwebsite) {
        return new FragmentTeamNews(parentActivity, listType, isOfficialwebsite);
    }

    /**
     * Overrides the parent's header hook, so only the official-website variant gets a header.
     */
    @Override
    public void initCardView() {
        if (isOfficialwebsite) {
            addHeaderView();
        }
    }

    public void addHeaderView() {
        // Reset whenever the header is added, so a freshly built header preselects the first
        // source.
        actualSourceIndex = 0;
        // The header is inflated into the list, and the lines below then find its text view
        // through rootView.
        listView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.widget_card_view, null));
        rootView.findViewById(R.id.cardViewTextView).setVisibility(View.VISIBLE);
        Log.e("addHeaderView", "addHeaderView");
        textViewChooseNewsSource = (TextView) rootView.findViewById(R.id.cardViewTextView);
        // Starts with the generic news label until a source is picked, after which the chosen
        // item's text replaces it.
        textViewChooseNewsSource.setText(getResources().getString(R.string.news));
        textViewChooseNewsSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // actualSourceIndex preselects the last choice. It changes only through the
                // callback below.
                new MaterialDialog.Builder(getActivity()).title(R.string.select).items(R.array.dialog_news_team).itemsCallbackSingleChoice(actualSourceIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int position, CharSequence text) {
                        actualSourceIndex = position;
                        textViewChooseNewsSource.setText(text);
                        // The cast must match the real host; a parentActivity code that names the
                        // wrong activity would fail with ClassCastException.
                        if (parentActivity == Constants.PARENT_ACTIVITY_MAIN) {
                            ((ActivityMain) getActivity()).showTeamNewsUpdate(position);
                        }
                        if (parentActivity == Constants.PARENT_ACTIVITY_TEAM) {
                            ((ActivityTeam) getActivity()).updateNews(position);
                        }
                        // Returning true lets the dialog accept the selection.
                        return true;
                    }
                }).show();
            }
        });
    }

    /**
     * Looks up the header by its container id within rootView and detaches it from the list.
     */
    public void removeHeaderView() {
        listView.removeHeaderView(rootView.findViewById(R.id.cardViewContainer));
    }
}
