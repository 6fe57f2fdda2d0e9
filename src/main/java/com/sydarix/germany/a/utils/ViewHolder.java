/*
 * A row fills the fields its layout has, and the others stay null.
 */
package com.sydarix.germany.a.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holder for the views of a list row.
 */
public class ViewHolder {

	public TextView textView;
	public ImageView imageView;
	public RelativeLayout relativeLayout;
	public LinearLayout linearLayout;
	/**
	 * Same role as imageView, for a round image drawn by the CircleImageView library.
	 */
	public CircleImageView imageViewCircular;
	public View view;
}
