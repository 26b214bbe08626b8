/*
 * Callback a host implements to hear that apply was clicked.
 */
package com.garnevik.dayplanner.ui.util;

public interface PersonalizeFragmentListener {
	public void onApplyClickPF();
}
