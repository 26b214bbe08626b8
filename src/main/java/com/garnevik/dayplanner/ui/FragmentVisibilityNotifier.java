/*
 * Lets a fragment report its own resume and pause to its host activity, which sees them as show
 * and hide events. A fragment calls onResume and onPause from its matching lifecycle methods; the
 * host is told only if it implements OnFragmentVisibilityChangesListener, otherwise both calls do
 * nothing.
 */
package com.garnevik.dayplanner.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class FragmentVisibilityNotifier {

    /**
     * Implemented by an activity that wants to know which of its fragments are currently showing.
     */
    public interface OnFragmentVisibilityChangesListener {
        public void onShowFragment(Fragment fragment);
        public void onHideFragment(Fragment fragment);
    }

    public static void onResume(Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        // Only activities that listen for visibility changes are notified
        if (activity instanceof OnFragmentVisibilityChangesListener) {
            OnFragmentVisibilityChangesListener visibilityChangesListener = (OnFragmentVisibilityChangesListener) fragment.getActivity();
            visibilityChangesListener.onShowFragment(fragment);
        }
    }

    public static void onPause(Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        // Only activities that listen for visibility changes are notified
        if (activity instanceof OnFragmentVisibilityChangesListener) {
            OnFragmentVisibilityChangesListener visibilityChangesListener = (OnFragmentVisibilityChangesListener) fragment.getActivity();
            visibilityChangesListener.onHideFragment(fragment);
        }
    }

}
