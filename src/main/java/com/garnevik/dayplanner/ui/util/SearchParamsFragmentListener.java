/*
 * Callbacks for apply without changes, cancel, and category-update requests.
 */
package com.garnevik.dayplanner.ui.util;

public interface SearchParamsFragmentListener {
	public void onApplyClickedNoChangesSPF();
	public void onCancelClickSPF();
	public void onUpdateAvailCategoriesSPF();
}
