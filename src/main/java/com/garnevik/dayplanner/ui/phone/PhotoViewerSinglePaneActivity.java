/*
 * Shows a pager of place photos on its own screen on phones. onCreate reads the image URLs, start
 * position, place name and legal-label flag from the launching intent's extras. It hands them to
 * the ImagePagerFragment declared in the layout, then titles the action bar with the place name.
 * The up button closes the screen.
 */
package com.garnevik.dayplanner.ui.phone;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.ui.ImagePagerFragment;
import com.garnevik.dayplanner.util.Constants;
import com.garnevik.dayplanner.util.Helper;
import com.google.analytics.tracking.android.EasyTracker;

public class PhotoViewerSinglePaneActivity extends SherlockFragmentActivity {

	ImagePagerFragment fragment;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Helper.forcePortraitModeOnPhones(this);

		try {
			
			
			// This must run before setContentView; the spinner it enables is hidden right
			// afterwards.
			requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
			setContentView(R.layout.image_pager_single_pane_layout);
			
			setProgressBarIndeterminateVisibility(Boolean.FALSE);
			
			Bundle b = getIntent().getExtras();
			String[] imageUrls = b.getStringArray(Constants.PHOTOS_VIEW_IMAGES);
			// The position defaults to 0 and the legal-label flag to false when the extras omit
			// them.
			int pagerPosition = b.getInt(Constants.PHOTOS_VIEW_IMAGE_POSITION, 0);
			String placeName = b.getString(Constants.PHOTOS_VIEW_PLACE_NAME);
			Boolean showLegalLabel = b.getBoolean(Constants.PHOTOS_SHOW_LEGAL_LABEL);
			
			fragment = (ImagePagerFragment) getSupportFragmentManager().findFragmentById(R.id.image_pager_fragment);
			fragment.setPagerPosition(pagerPosition);
			fragment.setImageUrls(imageUrls);
			fragment.setPlaceName(placeName);
			fragment.setShowLegalLabel(showLegalLabel);
			
			EasyTracker.getInstance().setContext(this);

			ActionBar ab = getSupportActionBar();
			if (ab != null) {

				ab.setDisplayHomeAsUpEnabled(true);
				ab.setDisplayUseLogoEnabled(false);

				// A null or empty place name leaves the title blank.
				if (!TextUtils.isEmpty(placeName))
					
					ab.setTitle(placeName);
				else
					ab.setTitle("");
			}

		} catch (Exception e) {
			// Failures are only logged, so the screen stays open with whatever setup had
			// completed.
			Log.e("Garnevik", "Exception:", e);
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;

		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;

		}
		
		return result;
	}
}
