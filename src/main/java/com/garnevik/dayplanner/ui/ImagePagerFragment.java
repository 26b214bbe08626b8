/*
 * Shows image URLs as swipeable full-size pages above a text line crediting the photos' authors.
 * The fields hold what the setters receive. onCreateView builds the views and then applies those
 * values, and each setter applies its value at once when the views already exist. The inner
 * adapter builds pages on demand from the current URL array and place name.
 */
package com.garnevik.dayplanner.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Full-screen photos of a place, one page each, starting at the given position. The legal label
 * under the photos says whose they are. The setters may be called after the view exists (the
 * fragment is declared in a layout), so each refreshes the view it changes.
 */
public class ImagePagerFragment extends SherlockFragment {

	/**
	 * Never null: the setter turns null into an empty array, which gives the adapter a count of 0.
	 */
	private String[] mImageUrls = new String[0];
	private int mPagerPosition;
	private String mPlaceName;
	private boolean mShowLegalLabel;

	private ViewPager mPager;
	private TextView mLegalLabel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.BLACK);

		mPager = new ViewPager(getActivity());
		// An id lets the pager's state, such as its current page, be saved and restored with the
		// view hierarchy.
		mPager.setId(android.R.id.list);
		// Height 0 with weight 1 gives the pager all the height the label leaves over.
		layout.addView(mPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		mLegalLabel = new TextView(getActivity());
		mLegalLabel.setTextColor(Color.WHITE);
		mLegalLabel.setGravity(Gravity.CENTER);
		mLegalLabel.setPadding(8, 8, 8, 8);
		layout.addView(mLegalLabel);

		// Applies whatever the setters stored before the view existed.
		showImages();
		showLegalLabel();
		return layout;
	}

	public void setImageUrls(String[] imageUrls) {
		mImageUrls = imageUrls == null ? new String[0] : imageUrls;
		showImages();
	}

	public void setPagerPosition(int pagerPosition) {
		mPagerPosition = pagerPosition;
		if (mPager != null) {
			mPager.setCurrentItem(pagerPosition);
		}
	}

	public void setPlaceName(String placeName) {
		mPlaceName = placeName;
		showLegalLabel();
	}

	public void setShowLegalLabel(boolean showLegalLabel) {
		mShowLegalLabel = showLegalLabel;
		showLegalLabel();
	}

	private void showImages() {
		if (mPager != null) {
			// A new adapter makes the pager drop all pages and build them again from the current
			// URLs; the stored position is then set again so it applies to the new pages.
			mPager.setAdapter(new ImagePagerAdapter());
			mPager.setCurrentItem(mPagerPosition);
		}
	}

	private void showLegalLabel() {
		if (mLegalLabel != null) {
			mLegalLabel.setText("Photos of " + (mPlaceName == null ? "this place" : mPlaceName) + " belong to their authors");
			// GONE, unlike INVISIBLE, frees the label's space, so the pager then fills the whole
			// screen.
			mLegalLabel.setVisibility(mShowLegalLabel ? View.VISIBLE : View.GONE);
		}
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageUrls.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// E.g. the second of five photos of a place named Oslo is described as "Oslo 2/5".
			imageView.setContentDescription(mPlaceName + " " + (position + 1) + "/" + mImageUrls.length);
			ImageLoader.getInstance().displayImage(mImageUrls[position], imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page object is the ImageView itself, as isViewFromObject expects, so it can be
			// removed directly.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
