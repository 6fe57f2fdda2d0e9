/*
 * Adds a tappable header card above the inherited news list that lets the user pick a news source.
 * Tapping the header opens a single-choice dialog over dialog_news_labels. The chosen position is
 * kept in actualSourceIndex and passed to the hosting ActivityMain to reload the news page, and
 * the chosen label replaces the header text.
 */
package com.sydarix.germany.news;

import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.germany.ActivityMain;
import com.sydarix.germany.R;
import com.sydarix.germany.a.fragment.FragmentNews;

public class FragmentNewsNews extends FragmentNews {

  /**
   * Dialog position of the current source. It preselects that entry when the dialog reopens and
   * starts at the first entry.
   */
  int actualSourceIndex = 0;

  public FragmentNewsNews(int parentActivity, int listType) {
    super(parentActivity, listType);
  }

  public static FragmentNewsNews newInstance(int parentActivity, int listType) {
    return new FragmentNewsNews(parentActivity, listType);
  }

  @Override
  public void initCardView() {
    listView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.widget_card_view, null));
    textViewChooseNewsSource = (TextView) rootView.findViewById(R.id.cardViewTextView);
    textViewChooseNewsSource.setText(
        getResources().getString(
        R.string.news));
    textViewChooseNewsSource.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        new MaterialDialog.Builder(getActivity()).
            title(R.string.select)
            .items(R.array.dialog_news_labels)
            .itemsCallbackSingleChoice(actualSourceIndex, new MaterialDialog.ListCallbackSingleChoice() {
              @Override
              public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                // The index is stored before the reload so a reopened dialog marks this entry. The
                // cast needs the host to be ActivityMain; any other activity throws
                // ClassCastException.
                actualSourceIndex = which;
                ((ActivityMain) getActivity()).showNewsNewsReload(
                    actualSourceIndex);

                textViewChooseNewsSource.setText(text);
                return true;
              }
            })
            .show();
      }
    });
  }

}
