/*
 * Base fragment whose onCreate builds a Helper bound to the host activity, a Gson and a TimeUtils,
 * so subclasses can use them from onCreateView onward.
 */
package com.sydarix.germany.a.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sydarix.germany.a.utils.Helper;
import com.sydarix.germany.a.utils.TimeUtils;
import com.google.gson.Gson;

public class Fragment_Parent extends Fragment {

    protected Helper helper;
    protected Gson gson;
    protected TimeUtils timeUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new Helper(getActivity());
        gson = new Gson();
        timeUtils = new TimeUtils();
    }
}
