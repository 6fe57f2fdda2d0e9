// Stand-in for the ad-mediation SDK's gender value of a targeting preference (MNGPreference.getGender()).
package com.soltebex.util;

public enum MNGGender {
    MNGGenderUnknown, MNGGenderMale, MNGGenderFemale
}
