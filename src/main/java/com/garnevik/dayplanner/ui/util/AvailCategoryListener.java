/*
 * Callbacks a host implements to hear apply, top-sights and find-place actions.
 */
package com.garnevik.dayplanner.ui.util;

public interface AvailCategoryListener {
	public void onApplyClickedACL();
	public void onTopSightsClicked();
	public void onFindPOIClicked();
}
