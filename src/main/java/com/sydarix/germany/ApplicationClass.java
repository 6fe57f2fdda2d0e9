/*
 * Initializes the SolteBexFactory library with Constants.MADVERTISE_ID once, when the application
 * process starts.
 */
package com.sydarix.germany;

import android.app.Application;

import com.sydarix.germany.a.utils.Constants;
import com.soltebex.SolteBexFactory;

public class ApplicationClass extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		SolteBexFactory.initialize(this, Constants.MADVERTISE_ID);
	}
}
