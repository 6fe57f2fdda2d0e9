// Stand-in for the ad-mediation SDK's MNGPreference: targeting data of a request (keywords "k=v;k=v",
// location, age with -1 for none, gender). The app passes none, so only the getters the adapters read exist.
package com.soltebex.util;

import android.location.Location;

public class MNGPreference {
    private String mKeyword;
    private Location mLocation;
    private int mAge = -1;
    private MNGGender mGender = MNGGender.MNGGenderUnknown;

    public String getKeyword() { return mKeyword; }

    public Location getLocation() { return mLocation; }

    public int getAge() { return mAge; }

    public MNGGender getGender() { return mGender; }
}
