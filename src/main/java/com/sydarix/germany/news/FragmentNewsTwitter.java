/*
 * Adds a tappable header card above the inherited Twitter list that lets the user pick which
 * account's timeline is shown. Tapping the header opens a single-choice dialog over
 * dialog_twitter_labels with the current choice preselected. The picked position is stored in
 * actualSourceIndex and handed to the hosting ActivityMain to reload the Twitter page, and the
 * picked label becomes the header text.
 */
package com.sydarix.germany.news;

import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.germany.ActivityMain;
import com.sydarix.germany.R;
import com.sydarix.germany.a.fragment.FragmentTwitter;

public class FragmentNewsTwitter extends FragmentTwitter{

  /**
   * Dialog position of the current Twitter source. It starts at 0 to match the header's initial
   * label.
   */
  int actualSourceIndex = 0;

  public FragmentNewsTwitter(int parentActivity, int listType) {
    super(parentActivity, listType);
  }

  public static FragmentNewsTwitter newInstance(int parentActivity, int listType) {
    return new FragmentNewsTwitter(parentActivity, listType);
  }

  @Override
  public void initCardView() {

    // The header starts on the first label so that it matches actualSourceIndex 0 and the first
    // Twitter source the tab loads on creation.
    String[] arrayTwitterlabels = getResources().getStringArray(R.array.dialog_twitter_labels);

    listView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.widget_card_view, null));
    textViewChooseTwitterSource = (TextView) rootView.findViewById(R.id.cardViewTextView);
    textViewChooseTwitterSource.setText(
        arrayTwitterlabels[0]);
    textViewChooseTwitterSource.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Opening the dialog on actualSourceIndex keeps the highlighted entry in step with the
        // label shown in the header.
        new MaterialDialog.Builder(getActivity()).
            title(R.string.select)
            .items(R.array.dialog_twitter_labels)
            .itemsCallbackSingleChoice(actualSourceIndex, new MaterialDialog.ListCallbackSingleChoice() {
              @Override
              public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                // The cast assumes ActivityMain hosts this fragment and throws ClassCastException
                // otherwise. The header text is set from the dialog's own label, so it always
                // matches the entry the user tapped.
                actualSourceIndex = which;
                ((ActivityMain) getActivity())
                    .showNewsTwitterReload(actualSourceIndex);

                textViewChooseTwitterSource.setText(text);
                return true;
              }
            })
            .show();
      }
    });
  }

}
