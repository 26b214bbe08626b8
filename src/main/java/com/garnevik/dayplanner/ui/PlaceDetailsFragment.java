/*
 * Shows the details screen for one place, taken either from the current itinerary's selected route
 * or, when opened from search results or favorites, from the single place held in AppState.
 * onCreate reads the caller id, onCreateView inflates an SDK-dependent layout and binds views and
 * listeners, then refresh fills the header or alternatives spinner and the details panel. mPlace
 * and mPlaceIdx are set in refreshPlaceDetails and read by every click listener and background
 * task. AsyncTasks load photo URLs, transit times, favorites database changes, tracking pixels and
 * list HTML, and touch views only in onPostExecute. The hosting activity gets navigation and
 * itinerary requests through OnPlaceDetailsActionsListener.
 */
package com.garnevik.dayplanner.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.bugsense.trace.BugSenseHandler;
import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.io.DatabaseHelper;
import com.garnevik.dayplanner.io.RESTClient;
import com.garnevik.dayplanner.model.Category;
import com.garnevik.dayplanner.model.Place;
import com.garnevik.dayplanner.model.PlacePhotoURLs;
import com.garnevik.dayplanner.model.RouteNode;
import com.garnevik.dayplanner.model.YxtECL;
import com.garnevik.dayplanner.model.YxtEmail;
import com.garnevik.dayplanner.ui.phone.PhotoViewerSinglePaneActivity;
import com.garnevik.dayplanner.ui.util.DayHours;
import com.garnevik.dayplanner.util.Constants;
import com.garnevik.dayplanner.util.Helper;
import com.garnevik.dayplanner.util.Log;
import com.garnevik.dayplanner.view.ChooseFoodCategoryDialog;
import com.garnevik.dayplanner.view.WebViewWrapper;
import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the food-category dialog callback so that a dialog shown with this fragment as its
 * target can hand the chosen index back to onFoodCategorySelected.
 */
public class PlaceDetailsFragment extends SherlockFragment implements ChooseFoodCategoryDialog.OnFoodCategorySelected
{
    /**
     * Decides the mode of the whole screen: single-place mode for the search and favorites
     * callers, route mode otherwise. It also picks the footer visibility and the analytics view
     * path. It stays at the itinerary value when the arguments carry no caller id.
     */
    private int mCallerIdx = Constants.VIEW_IDX_ITINERARY_LIST_MAP;
    /**
     * Index of the shown place in the selected route and in the route nodes. It is written only
     * when refreshPlaceDetails finds a place, so a failed lookup keeps the previous index.
     */
    private int mPlaceIdx;
    private Place mPlace;
    /**
     * True while a favorites save or delete task is running. While it is set, the popup hides the
     * save item and the star menu item is ignored, so a second tap cannot start another task
     * before the saved flag flips. It is cleared by the task itself and again in onResume.
     */
    private boolean mIsFavoriteBtnBlocked = false;
    private Context mContext;
    /**
     * Screen density, used by the gallery adapter to turn 50 dp into pixels; it must be set before
     * the first refresh draws thumbnails.
     */
    private float mDisplayScale;
    /**
     * Transit-time task for the leg from the previous route node to this one; kept so that a newer
     * request can cancel it.
     */
    private GetTransitTimes mGetTransitTime1;
    /**
     * Transit-time task for the leg from this route node to the next one; cancelled and replaced
     * the same way.
     */
    private GetTransitTimes mGetTransitTime2;
    private ImageAdapter mAdapterGallery;
    private RelativeLayout mGalleryHolderView;
    private LoadPhotoURLsTask mLoadPhotosTask;
    private YxtTrackEventTask mYxtTrackEventTask;
    private ECLRequestTask mECLTask;
    /**
     * Index of the list button last tapped, taken from the button tag. ECLRequestTask reads it on
     * its background thread, so a later tap changes which entry a pending task requests.
     */
    private int mSelectedECLIndex;
    /**
     * Display options shared by every image load in this screen; cached on disc and in memory, so
     * revisiting a place reuses the downloaded photos and logos.
     */
    private DisplayImageOptions options;

    // UI elements
    private RelativeLayout mHeaderView;
    private Spinner mSpinnerPlaceAlternatives;
    private RatingBar mHeaderRatingBar;
    private ImageView mHeaderRatingImg;
    private TextView mHeaderDesc;
    private TextView mReviewsCount;
    private ScrollView mScrollView;
    private ImageView mHzSeparatorReviews;
    private ImageView mHzSeparatorTO;
    private ImageView mHzSeparatorLP;
    private ImageView mHzseparatorFR;
    private TextView mTxtYelpExcerpt;
    private TextView mTxtLPLink;
    private TextView mTxtFRLink;
    private TextView mTxtTOLink;
    private TextView mTxtOwlLink;
    private TextView mFbLink;
    private ImageView mFbIcon;
    private ImageView mYelpExcerptImage;
    private TextView mTxtWebsite;
    private ImageView mImageWebsite;
    private RelativeLayout mLayoutPaymentOptionsHeader;
    private RelativeLayout mLayoutPaymentOptionsContent;
    private TextView mPaymentOptions;
    private TextView mTxtEmail;
    private TextView mTxtFacebookLink;
    private TextView mTxtTwitter;
    private TextView mTxtVideos;
    private ImageView mImgVideos;
    private ImageView mImgTwitter;
    private ImageView mImgFacebookLink;
    private ImageView mImgEmail;
    private ImageView mYxtLogo;
    private RelativeLayout mLayoutFooter;
    private RelativeLayout mLayoutWhyThisPlace;
    private RelativeLayout mLayoutHeaderBuyLink;
    private RelativeLayout layoutBuyLink;
    private View mEmptyView;
    private TextView mOpenTimes;
    private TextView mTourAddress;
    private ImageButton mBtnMore;
    private Button mBtnBuyTour;
    private Button btnYxtOffer;
    private Button btnECL1;
    private Button btnECL2;
    private Button btnECL3;
    private Button btnECL4;

    private Button btnMap;
    private Button btnPhone;
    private RelativeLayout layoutReviews;
    private RelativeLayout layoutHoursHeader;
    private RelativeLayout layoutHoursContent;
    private TextView lblMonHours;
    private TextView lblTueHours;
    private TextView lblWedHours;
    private TextView lblThuHours;
    private TextView lblFriHours;
    private TextView lblSatHours;
    private TextView lblSunHours;
    private Button mBtnAction;
    private Button btnDirections;
    private Gallery mGallery;
    /**
     * Category names captured when the action button is tapped. The dialog returns an index into
     * this list, so the list must not change between showing the dialog and the callback.
     */
    private ArrayList<String> mCatsList;

    /**
     * Whether the description is currently expanded past five lines; toggled only by the
     * description click listener.
     */
    private boolean _descExpanded;

    /**
     * Argument key for the route index of the place to show.
     */
    public static final String EXTRA_PLACE_IDX = "place-idx";
    /**
     * Argument key for the caller id that selects the screen's mode.
     */
    public static final String EXTRA_CALLER_ID = "Caller";

    /**
     * Stays null when the hosting activity does not implement the interface. Every call through it
     * is null-guarded, so in that case map, add and go-home requests simply do nothing.
     */
    private OnPlaceDetailsActionsListener mPlaceDetailsActionsListener;

    /**
     * Requests the fragment cannot carry out itself and hands to its activity.
     */
    public interface OnPlaceDetailsActionsListener {
        void onGoHome();
        void onAddPlaceToItinerary(Category newCat);
        void onShowPlaceOnMap(Place place);
    }

    /**
     * Creates a fragment with only a caller id. getPlaceIdxToShow then gets 0 from the Bundle, so
     * in route mode the first route node is shown.
     */
    public static PlaceDetailsFragment getInstance(int caller)
    {
        final PlaceDetailsFragment f = new PlaceDetailsFragment();
        final Bundle args = new Bundle();
        args.putInt(EXTRA_CALLER_ID, caller);
        f.setArguments(args);
        return f;
    }

    /**
     * Creates a fragment for a given caller and route index; used when both the mode and the
     * starting place are known.
     */
    public static PlaceDetailsFragment getInstanceForPlaceIdx(int caller, int placeIdx)
    {
        final PlaceDetailsFragment f = new PlaceDetailsFragment();
        final Bundle args = new Bundle();
        args.putInt(EXTRA_CALLER_ID, caller);
        args.putInt(EXTRA_PLACE_IDX, placeIdx);
        f.setArguments(args);
        return f;
    }

    /**
     * Creates a fragment with only a route index. The caller id stays at its itinerary default, so
     * this always opens in route mode.
     */
    public static PlaceDetailsFragment getInstanceForPlaceIdx(int placeIdx)
    {
        final PlaceDetailsFragment f = new PlaceDetailsFragment();
        final Bundle args = new Bundle();
        args.putInt(EXTRA_PLACE_IDX, placeIdx);
        f.setArguments(args);
        return f;
    }

    /**
     * Captures the activity as context for intents, dialogs and the database helper, turns on
     * options-menu callbacks, and reads the caller id. The caller id must be known before
     * onCreateView, because showOnlyOnePlace drives the lookups made there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        setHasOptionsMenu(true);

        _descExpanded = false;

        options = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .cacheInMemory()
                .build();

        readAndSetCallerId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The index is read from the arguments on every view creation, so a recreated view shows
        // the originally requested place, not one chosen later from the spinner.
        final int placeIdx = getPlaceIdxToShow();
        getPlaceForDisplay(placeIdx);

        // inflate from first layout
        View result  =  null;

        // Honeycomb and later get a layout with an alternatives spinner and a more button. Older
        // versions get a layout with a static header view. findAllViews and
        // refreshHeaderAndAlternativesPlaces branch on the same check, so the three must stay in
        // step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            result = inflater.inflate(R.layout.place_details_view, container, false);
        } else {
            result = inflater.inflate(R.layout.place_details_view_2x, container, false);
        }

        // find all views
        findAllViews(result);

        setViewListeners();

        initViews();

        // Set before refresh, because refresh can trigger gallery getView calls, and getView sizes
        // thumbnails with this scale.
        mDisplayScale = getResources().getDisplayMetrics().density;
        // Both buy-link sections are hidden on every view creation, and nothing else in this class
        // makes them visible again.
        mLayoutHeaderBuyLink.setVisibility(View.GONE);
        layoutBuyLink.setVisibility(View.GONE);

        refresh(placeIdx);

        return result;
    }

    /**
     * Takes the activity as the action listener only when it implements the interface; otherwise
     * the field stays null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof OnPlaceDetailsActionsListener) {
            mPlaceDetailsActionsListener = (OnPlaceDetailsActionsListener) activity;
        }
    }

    /**
     * Falls back to the field's current value when the key is missing, so the itinerary default
     * survives a Bundle without a caller id.
     */
    private void readAndSetCallerId() {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            mCallerIdx  = bundle.getInt(EXTRA_CALLER_ID, mCallerIdx);
        }
    }

    /**
     * Looks up every view once and keeps it in a field for later refreshes. Some ids exist only in
     * one of the two layouts: the spinner and more button are looked up only on Honeycomb and
     * later, the static header only before, and the tour and list buttons are null-checked where
     * their listeners are set.
     */
    private void findAllViews(View rootView)
    {
        mHeaderRatingBar = (RatingBar) rootView.findViewById(R.id.placeDetails_HeaderRatingBar);
        mHeaderRatingImg = (ImageView) rootView.findViewById(R.id.placeDetails_HeaderRatingImage);
        mReviewsCount = (TextView) rootView.findViewById(R.id.placeDetails_ReviewsCount);
        mHeaderDesc = (TextView) rootView.findViewById(R.id.placeDetails_placeDescription);
        mTxtYelpExcerpt = (TextView) rootView.findViewById(R.id.txtYelpExcerpt);
        mTxtLPLink = (TextView) rootView.findViewById(R.id.txtLPLink);
        mTxtFRLink = (TextView) rootView.findViewById(R.id.txtFRLink);
        mTxtTOLink = (TextView) rootView.findViewById(R.id.txtTOLink);
        mTxtOwlLink = (TextView) rootView.findViewById(R.id.txtOwlLink);
        mFbLink = (TextView) rootView.findViewById(R.id.txtFBLink);
        mFbIcon = (ImageView) rootView.findViewById(R.id.fb_icon);
        mYelpExcerptImage = (ImageView) rootView.findViewById(R.id.yelpExcerptImage);
        mHzSeparatorReviews = (ImageView) rootView.findViewById(R.id.hz_separator_reviews);
        mHzSeparatorTO = (ImageView) rootView.findViewById(R.id.hz_separator_TO);
        mHzSeparatorLP = (ImageView) rootView.findViewById(R.id.hz_separator_LP);
        mHzseparatorFR = (ImageView) rootView.findViewById(R.id.hz_separator_FR);

        btnMap = (Button) rootView.findViewById(R.id.btnMap);
        btnPhone = (Button) rootView.findViewById(R.id.btnPhone);
        layoutReviews = (RelativeLayout) rootView.findViewById(R.id.layout_Reviews);
        layoutHoursHeader = (RelativeLayout) rootView.findViewById(R.id.layout_hours_header);
        layoutHoursContent = (RelativeLayout) rootView.findViewById(R.id.layout_hours_content);
        layoutBuyLink = (RelativeLayout) rootView.findViewById(R.id.layout_buy_link);

        mTxtWebsite = (TextView) rootView.findViewById(R.id.txtWebsite);
        mImageWebsite = (ImageView) rootView.findViewById(R.id.imageWebsite);
        mLayoutPaymentOptionsHeader = (RelativeLayout) rootView.findViewById(R.id.header_PaymentOptions);
        mLayoutPaymentOptionsContent = (RelativeLayout) rootView.findViewById(R.id.layout_PaymentOptions);
        mPaymentOptions = (TextView) rootView.findViewById(R.id.placeDetails_PaymentOptions);
        mTxtEmail = (TextView) rootView.findViewById(R.id.txtEmail);
        // These three listeners are attached here, during lookup, rather than in setViewListeners;
        // they still depend on the listener fields being initialised, which happens at
        // construction.
        mTxtEmail.setOnClickListener(txtEmailClickListener);
        mTxtFacebookLink = (TextView) rootView.findViewById(R.id.txtFacebookLink);
        mTxtTwitter = (TextView) rootView.findViewById(R.id.txtTwitter);
        mTxtTwitter.setOnClickListener(txtTwitterClickListener);
        mTxtVideos = (TextView) rootView.findViewById(R.id.txtVideos);
        mTxtVideos.setOnClickListener(mYxtVideoClickListener);
        mYxtLogo = (ImageView) rootView.findViewById(R.id.yxtLogo);
        mImgVideos = (ImageView) rootView.findViewById(R.id.imgVideos);
        mImgTwitter = (ImageView) rootView.findViewById(R.id.imgTwitter);
        mImgFacebookLink = (ImageView) rootView.findViewById(R.id.imgFacebookLink);
        mImgEmail = (ImageView) rootView.findViewById(R.id.imgEmail);

        mLayoutFooter = (RelativeLayout) rootView.findViewById(R.id.footer);
        mGalleryHolderView = (RelativeLayout) rootView.findViewById(R.id.galleryHolderView);
        mLayoutWhyThisPlace = (RelativeLayout) rootView.findViewById(R.id.layout_why_this_place);
        mLayoutHeaderBuyLink = (RelativeLayout) rootView.findViewById(R.id.header_buy_link);

        lblMonHours = (TextView) rootView.findViewById(R.id.lblMonHours);
        lblTueHours = (TextView) rootView.findViewById(R.id.lblTueHours);
        lblWedHours = (TextView) rootView.findViewById(R.id.lblWedHours);
        lblThuHours = (TextView) rootView.findViewById(R.id.lblThuHours);
        lblFriHours = (TextView) rootView.findViewById(R.id.lblFriHours);
        lblSatHours = (TextView) rootView.findViewById(R.id.lblSatHours);
        lblSunHours = (TextView) rootView.findViewById(R.id.lblSunHours);
        mBtnAction = (Button) rootView.findViewById(R.id.btnAction);
        btnDirections = (Button) rootView.findViewById(R.id.placeDetails_btnDirections);
        mGallery = (Gallery) rootView.findViewById(R.id.thumbs);
        mEmptyView = rootView.findViewById(R.id.empty_gallery_view);

        mScrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mSpinnerPlaceAlternatives = (Spinner) rootView.findViewById(R.id.spinner_place_alternatives);
            mBtnMore = (ImageButton) rootView.findViewById(R.id.btn_place_context_menu);
        } else {
            mHeaderView = (RelativeLayout) rootView.findViewById(R.id.placeDetails_header);
        }

        mOpenTimes = (TextView) rootView.findViewById(R.id.placeDetails_openTimes);
        mTourAddress = (TextView) rootView.findViewById(R.id.placeDetails_tourAddress);
        mBtnBuyTour = (Button) rootView.findViewById(R.id.placeDetails_btnBuyTour);
        btnYxtOffer = (Button) rootView.findViewById(R.id.btnYxtOffer);
        btnECL1 = (Button) rootView.findViewById(R.id.btnECL1);
        btnECL2 = (Button) rootView.findViewById(R.id.btnECL2);
        btnECL3 = (Button) rootView.findViewById(R.id.btnECL3);
        btnECL4 = (Button) rootView.findViewById(R.id.btnECL4);
    }

    /**
     * Wires the click handlers for the views found in findAllViews. Every handler reads mPlace
     * when it fires, not when it is attached, so handlers attached once follow each refresh to the
     * new place.
     */
    private void setViewListeners() {
        mHeaderDesc.setOnClickListener(mDescriptionClickListener);
        btnMap.setOnClickListener(mMapClickListener);
        btnPhone.setOnClickListener(mLayoutPhoneClickListener);
        mTxtLPLink.setOnClickListener(mTxtLPLinkClickListener);
        mTxtFRLink.setOnClickListener(mTxtFRLinkClickListener);
        mTxtTOLink.setOnClickListener(mTxtTOLinkClickListener);
        mTxtOwlLink.setOnClickListener(mTxtOwlLinkClickListener);
        mFbLink.setOnClickListener(mTxtFbLinkClickListener);
        mBtnAction.setOnClickListener(mBtnActionClickListener);
        layoutReviews.setOnClickListener(mReadReviewsClickListener);
        mTxtWebsite.setOnClickListener(mLayoutWebsiteClickListener);
        btnDirections.setOnClickListener(mBtnDirectionsClickListener);
        if (mBtnBuyTour != null) {
            mBtnBuyTour.setOnClickListener(mBtnBuyTourClickListener);
        }
        // Each list button carries its position as a tag (0 to 3). The shared mECLClickListener
        // reads the tag back to index getYxtECLLists, so the tags must match the order in which
        // displayDetails fills the buttons.
        if (btnECL1 != null) {
            btnECL1.setTag(new Integer(0));
            btnECL1.setOnClickListener(mECLClickListener);
        }
        if (btnECL2 != null) {
            btnECL2.setTag(new Integer(1));
            btnECL2.setOnClickListener(mECLClickListener);
        }
        if (btnECL3 != null) {
            btnECL3.setTag(new Integer(2));
            btnECL3.setOnClickListener(mECLClickListener);
        }
        if (btnECL4 != null) {
            btnECL4.setTag(new Integer(3));
            btnECL4.setOnClickListener(mECLClickListener);
        }
    }

    /**
     * The gallery adapter takes its count from mPlace on every call, so it can be attached before
     * any place is loaded. The empty view shows while the count is 0.
     */
    private void initViews() {
        // set up Photo Gallery
        mGallery.setEmptyView(mEmptyView);
        mAdapterGallery = new ImageAdapter();
        mGallery.setAdapter(mAdapterGallery);
        mGallery.setOnItemClickListener(galleryOnItemClickListener);

        // The popup context menu is built only in tablet mode on Honeycomb and later; there
        // mBtnMore is non-null because findAllViews took the Honeycomb branch.
        if (Helper.isTabletMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setUpPlaceContextMenu();
        }
    }

    // setups place menu
    private void setUpPlaceContextMenu() {
        mBtnMore.setVisibility(View.VISIBLE);
        mBtnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final PopupMenu popup = new PopupMenu(getActivity(), view);
                prepareContextMenu(popup);
                popup.show(); //showing popup menu
            }
        });
    }

    // prepares place context menu depending on its state
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void prepareContextMenu(final PopupMenu popup) {
        // The favorite item toggles the saved state but returns false, while the alternatives and
        // delete items return true, and unknown ids return false.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {@Override
            public boolean onMenuItemClick(MenuItem menuItem) {
            boolean handled = true;
            switch (menuItem.getItemId()) {
                case R.id.menu_favorite_place: {
                    saveOrUnsavePlace();
                    handled = false;
                    break;
                }

                case R.id.menu_alternatives: {
                    // Opens the alternatives spinner for the current route node.
                    showAlternativesPlaces();
                    break;
                }

                case R.id.menu_delete: {
                    // Removes the node at the current index from the itinerary through AppState.
                    deleteCurrentPlace(mPlaceIdx);
                    break;
                }

                default:
                    handled = false;
            }
            return handled;
            }
        });

        //Inflating the Popup using xml file
        final MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.place_details_context_menu, popup.getMenu());

        // determine which items are to be disabled/enabled
        boolean visibleDeleteItem = !showOnlyOnePlace()
                && AppState.getInstance().getItinerary().getSelectedRoute().size() > 1;
        // Hidden while a favorites task is running, which gives the popup the same blocking as the
        // options-menu star.
        boolean visibleSaveItem = !mIsFavoriteBtnBlocked;
        boolean visibleAlternativesItem = !showOnlyOnePlace();

        // delete
        popup.getMenu().findItem(R.id.menu_delete).setVisible(visibleDeleteItem);
        // alternates
        popup.getMenu().findItem(R.id.menu_alternatives).setVisible(visibleAlternativesItem);
        // set default
        final MenuItem saveMenuItem = popup.getMenu().findItem(R.id.menu_favorite_place);
        saveMenuItem.setVisible(visibleSaveItem);
        // Only the saved case changes the title. Otherwise the title comes from the menu resource,
        // which is fine because the popup is inflated fresh on each tap.
        if ( mPlace.isSavedToFavorites()) {
            saveMenuItem.setTitle(R.string.saved);
        }
    }

    /**
     * Chooses delete or save from the place's current saved flag. The flag changes only in the
     * task's onPostExecute, so the blocking field is what keeps two quick taps from both saving.
     * Analytics and the pixel event are sent only on save, and the pixel only for places that have
     * an id.
     */
    private void saveOrUnsavePlace() {
        if (mPlace.isSavedToFavorites()) {
            deletePlaceFromFavs(mPlace);
        } else {
            savePlaceToFavs(mPlace);
            EasyTracker.getTracker().trackEvent("android: favorites", "poi", mPlace.getName(), 0L);
            if (mPlace.getYxtId() != null && mPlace.getYxtId().length() > 0) {
                trackYextEvent("serp", "click", "save");
            }
        }
    }

    /**
     * Clears the favorites block whenever the fragment returns to the foreground, so a block left
     * behind by an interrupted task cannot hide the save item for good.
     */
    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
        mIsFavoriteBtnBlocked = false;
    }

    // gets a place index for displaying the corresponding place
    private int getPlaceIdxToShow()
    {
        int placeIdx = -1;
        final Bundle bundle = getArguments();

        if (bundle != null) {
            placeIdx = bundle.getInt(EXTRA_PLACE_IDX);
        }

        return placeIdx;
    }

    /**
     * Public entry point that the host can also call with a new index. The header or spinner is
     * filled before the details. Any exception is logged and reported to BugSense with the index
     * and, if present, the trip id, not propagated, so a partly filled screen may remain.
     */
    public void refresh(int placeIdx) {
        try {
            refreshHeaderAndAlternativesPlaces(placeIdx);
            refreshPlaceDetails(placeIdx);
        } catch (Exception ex) {
            android.util.Log.e("Garnevik", "Exception:", ex);
            BugSenseHandler.addCrashExtraData("placeIdx", Integer.toString(placeIdx));
            if (AppState.getInstance().getItinerary() != null && AppState.getInstance().getItinerary().getTripId() != null) {
                BugSenseHandler.addCrashExtraData("TripId", AppState.getInstance().getItinerary().getTripId());
            }
            BugSenseHandler.sendException(ex);
        }
    }

    // refreshes place details
    private void refreshPlaceDetails(int placeIdx) {
        mPlace = getPlaceForDisplay(placeIdx);

        if (mPlace != null) {
            // The only place where mPlaceIdx changes; alternatives selection and transit updates
            // rely on it matching the place now shown.
            mPlaceIdx = placeIdx;

            // scroll the view to top
            mScrollView.smoothScrollTo(0, 0);

            // In single-place mode the action button always reads add to itinerary here; the
            // caller check below can then switch it to closed for search results.
            if (showOnlyOnePlace()) {
                mBtnAction.setText(getString(R.string.add_to_itinerary));
                mBtnAction.setVisibility(View.VISIBLE);
            }

            // google analytics
            if (mPlace.getPoiType() == Constants.POI_TOUR) {
                EasyTracker.getTracker().trackEvent("android: book button displayed", "tour", mPlace.getName(), 0L);
            } else if (hasProduct(mPlace)) {
                EasyTracker.getTracker().trackEvent("android: book button displayed", "product", mPlace.getName(), 0L);
            }

            // The analytics view path depends on where the screen was opened from; search results
            // additionally fire the more-info pixel for places with an id.
            if (mCallerIdx == Constants.VIEW_IDX_ITINERARY_LIST_MAP) {
                EasyTracker.getTracker().trackView("/android/itinerary/placeDetails/" + mPlace.getName());
            } else if (mCallerIdx == Constants.VIEW_IDX_CUSTOM_POI_LIST) {
                EasyTracker.getTracker().trackView("/android/search/placeDetails/" + mPlace.getName());
                if (mPlace.getYxtId() != null && mPlace.getYxtId().length() > 0) {
                    trackYextEvent("serp", "click", "moreinfo");
                }
            } else if (mCallerIdx == Constants.VIEW_IDX_FAV_PLACES) {
                EasyTracker.getTracker().trackView("/android/favorites/placeDetails/" + mPlace.getName());
            }

            // Sends an impression pixel on every refresh of a place with an id, including
            // refreshes caused by picking an alternative.
            if (mPlace.getYxtId() != null && mPlace.getYxtId().length() > 0) {
                trackYextEvent("detailspage", "impression", "");
            }

            // show/hide footer with the action button
            if (mCallerIdx == Constants.VIEW_IDX_ITINERARY_LIST_MAP || mCallerIdx == Constants.VIEW_IDX_FAV_PLACES) {
                mLayoutFooter.setVisibility(View.GONE);
            } else if (mCallerIdx == Constants.VIEW_IDX_CUSTOM_POI_LIST) {
                mLayoutFooter.setVisibility(View.VISIBLE);
                if (mPlace.isOpen()) {
                    mBtnAction.setText(getString(R.string.add_to_itinerary));
                } else {
                    mBtnAction.setText(getString(R.string.closed));
                }
            }

            if (mPlace == null) {
                // No place details to show. Navigate to HomeScreen
                if (mPlaceDetailsActionsListener != null) {
                    mPlaceDetailsActionsListener.onGoHome();
                }
            }

            // Invalidating the options menu makes onPrepareOptionsMenu read the new place's saved
            // flag for the star.
            getSherlockActivity().supportInvalidateOptionsMenu();

            displayDetails();

            // load photo Urls
            if ((mPlace.getInstagramId() != null) && (mPlace.getPhotoURLs() == null) && (mPlace.getInstagramId().length() > 0)) {
                mGalleryHolderView.setVisibility(View.VISIBLE);
                if (mLoadPhotosTask != null)
                    mLoadPhotosTask.cancel(true);
                mLoadPhotosTask = new LoadPhotoURLsTask();
                mLoadPhotosTask.execute(mPlace.getInstagramId());
            } else {
                mAdapterGallery.notifyDataSetChanged();
                // scroll to the middle image
                if ((mPlace.getPhotoURLs() != null) && (mGallery != null) && ((mPlace.getPhotoURLs().size() > 2))) {
                    // Index 2 is the third photo. With five photos that is the middle one, so the
                    // strip opens centred; with two or fewer photos the default selection is kept.
                    mGallery.setSelection(2, true);
                }
            }
        }
    }

    // gets a place for displaying to the user
    private Place getPlaceForDisplay(int placeIdx) {
        Place result = null;

        if (showOnlyOnePlace()) {
            result = AppState.getInstance().getPlace();
        } else if (AppState.getInstance().getItinerary() != null
                && AppState.getInstance().getItinerary().getSelectedRoute() != null
                && placeIdx >= 0 && placeIdx < AppState.getInstance().getItinerary().getSelectedRoute().size()) {
            result = AppState.getInstance().getItinerary().getSelectedRoute().get(placeIdx);
        }

        return result;
    }

    // decides whether or not only one place is shown (when called from
    // search results or favorites)
    private boolean showOnlyOnePlace() {
        return mCallerIdx == Constants.VIEW_IDX_CUSTOM_POI_LIST
                || mCallerIdx == Constants.VIEW_IDX_FAV_PLACES;
    }

    // prepares the header view
    private void refreshHeaderAndAlternativesPlaces(int placeIdx) {
        RouteNode routeNode;
        ArrayList<Place> alternativesPlaces;
        if (showOnlyOnePlace()) {
            routeNode = new RouteNode();
            routeNode.setSelectedPOIIdx(0, false);
            alternativesPlaces = new ArrayList<Place>(1);
            alternativesPlaces.add(getPlaceForDisplay(placeIdx));
        } else if (AppState.getInstance().getItinerary() != null
                && AppState.getInstance().getItinerary().getRouteNodes() != null
                && placeIdx < AppState.getInstance().getItinerary().getRouteNodes().size()) {
            routeNode = AppState.getInstance().getItinerary().getRouteNodes().get(placeIdx);
            alternativesPlaces = routeNode.getPOIs();
        } else {
            return;
        }


        // On Honeycomb and later the spinner shows the alternatives. Older versions fill the
        // static header only for a place that resolves.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            fillSpinnerWithAlternatives(routeNode, alternativesPlaces);
        } else if (mHeaderView != null && getPlaceForDisplay(placeIdx) != null) {
            prepareHeaderViewForPlace(mHeaderView, getPlaceForDisplay(placeIdx));
        }
    }

    // fill the place alternatives spinner with values
    private void fillSpinnerWithAlternatives(RouteNode routeNode, ArrayList<Place> alternativesPlaces) {
        // need to disable spinner initially to prevent firing initialization events
        mSpinnerPlaceAlternatives.setOnItemSelectedListener(null);
        mSpinnerPlaceAlternatives.setEnabled(false);
        final AlternativesSpinnerAdapter spinnerAdapter;
        spinnerAdapter = new AlternativesSpinnerAdapter(alternativesPlaces);
        mSpinnerPlaceAlternatives.setAdapter(spinnerAdapter);
        mSpinnerPlaceAlternatives.setSelection(routeNode.getSelectedPOIIdx());
        mSpinnerPlaceAlternatives.post(new Runnable() {
            @Override
            public void run() {
                // ok, now can setup listener
                mSpinnerPlaceAlternatives.setOnItemSelectedListener(new OnAlternativePlaceSelectedListener());
            }
        });
    }


    /**
     * Cancels the photo load so its onPostExecute does not run against a view that is leaving the
     * screen.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (mLoadPhotosTask != null) {
            mLoadPhotosTask.cancel(true);
        }
    }

    /**
     * Stops the image loader shared through AppState, which halts pending loads for everything
     * else using that loader too.
     */
    @Override
    public void onStop() {
        super.onStop();

        AppState.getInstance().imageLoader.stop();
    }

    /**
     * Inflates the star and report-problem items; their state is set later in
     * onPrepareOptionsMenu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, com.actionbarsherlock.view.MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.place_details_fragment_menu, menu);

        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Sets the star's title and icon from the shown place's saved flag: golden and saved when
     * stored, white and save otherwise. It does nothing before a place is loaded.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        com.actionbarsherlock.view.MenuItem starMenuItem = menu.findItem(R.id.menu_favorite_place);
        if (mPlace != null && starMenuItem != null) {
            final boolean isSavedToFavorities = mPlace.isSavedToFavorites();
            final int titleResId;
            final int iconResId;
            if ( isSavedToFavorities ) {
                titleResId =  R.string.saved;
                iconResId = R.drawable.star_golden;
            } else {
                titleResId = R.string.save;
                iconResId = R.drawable.star_white;
            }
            starMenuItem.setTitle(titleResId);
            starMenuItem.setIcon(iconResId);
        }
    }

    /**
     * The star is ignored while a favorites task runs. Report problem opens a mail draft. Other
     * ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_favorite_place: {
                if (!mIsFavoriteBtnBlocked) {
                    saveOrUnsavePlace();
                }
                break;
            }

            case R.id.menu_report_problem: {
                reportProblem();
                break;
            }

            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    // fills the header view with place details
    private void prepareHeaderViewForPlace(final View place_header, final Place place) {
        ImageView img = (ImageView) place_header.findViewById(R.id.placeDetails_HeaderIcon);
        TextView lbl = (TextView) place_header.findViewById(R.id.placeDetails_PlaceName);
        TextView lblPrice = (TextView) place_header.findViewById(R.id.placeDetails_HeaderHours);
        TextView lblPriceCaption = (TextView) place_header.findViewById(R.id.placeDetails_HeaderHoursLabel);
        TextView lblAddr = (TextView) place_header.findViewById(R.id.placeDetails_Address);
        TextView lblPhone = (TextView) place_header.findViewById(R.id.placeDetails_Phone);
        TextView lblCatName = (TextView) place_header.findViewById(R.id.placeDetails_HeaderCategoryName);

        // The small icon is always set first as a placeholder. When the place has an id and a logo
        // URL, the image loader replaces it asynchronously.
        if ((place.getYxtId() != null) && (place.getYxtId().length() > 0) && (place.getYxtLogoURL() != null) 
                && (place.getYxtLogoURL().length() > 0)) {
            img.setImageDrawable(place.getSmallIcon());
            AppState.getInstance().imageLoader.displayImage(place.getYxtLogoURL(), img, options);
        } else {
            img.setImageDrawable(place.getSmallIcon());
        }

        // display category name
        if (place.getCategories() != null && place.getCategories().size() > 0) {
            lblCatName.setText(place.getCategories().get(0).getDisplayName());
        }

        // display place name and price range
        if (place.getPoiType() == Constants.POI_REG) {
            if (place.getPriceRange() > 0) {
                lbl.setText(place.getName() + " (" + Helper.priceStrFromInt(place.getPriceRange()) + ")");
            } else {
                lbl.setText(place.getName());
            }
        } else {
            if (!TextUtils.isEmpty(place.getPrice())) {
                lbl.setText(place.getName() + " ($" + place.getPrice() + ")");
            } else {
                lbl.setText(place.getName());
            }
        }

        // display working hours
        if (place.getOpenTime() != 0 && place.getCloseTime() != 0) {
            lblPrice.setText(place.getOpenTime() + " - " + place.getCloseTime());
            lblPrice.setVisibility(View.VISIBLE);
            lblPriceCaption.setVisibility(View.VISIBLE);
        } else {
            lblPrice.setVisibility(View.GONE);
            lblPriceCaption.setVisibility(View.GONE);
        }

        // display place address
        if (place.getPoiType() == Constants.POI_TOUR || TextUtils.isEmpty(place.getAddress())) {
            lblAddr.setVisibility(View.GONE);
        } else {
            lblAddr.setVisibility(View.VISIBLE);
            lblAddr.setText(place.getAddress());
        }

        // The phone label is always hidden in this header.
        lblPhone.setVisibility(View.GONE);

        // there is no info to show for START and END POIs
        if (place.getNodeType().equalsIgnoreCase("str")
                || place.getNodeType().equalsIgnoreCase("end")) {
            lblPrice.setVisibility(View.GONE);		// if POI is Start or End, it will have no hours
            lblPriceCaption.setVisibility(View.GONE);
            lblPhone.setVisibility(View.GONE);		// hide for start and end
        }
    }

    // displays all details to user
    private void displayDetails() {
        if (mPlace != null) {
            // some details are available only for tours
            if (mPlace.getPoiType() == Constants.POI_TOUR) {
                // Tour start times are given in seconds and formatted by Helper.SecsToTime. For
                // example, three entries give "a, b, c", with a separator only between items. An
                // empty list hides the row.
                if ((mPlace.getOpenTimes().size() == 0)) {
                    mOpenTimes.setVisibility(View.GONE);
                } else {
                    mOpenTimes.setVisibility(View.VISIBLE);

                    String startTimes = "";
                    for (int ii = 0; ii < mPlace.getOpenTimes().size(); ii++) {
                        startTimes += Helper.SecsToTime(mPlace.getOpenTimes().get(ii), true, false);
                        if (ii < mPlace.getOpenTimes().size() - 1) {
                            startTimes += ", ";
                        }
                    }
                    mOpenTimes.setText(startTimes);
                }
                // Tours always show the booking button with the place's booking label, and the
                // address only when it is non-empty.
                mBtnBuyTour.setVisibility(View.VISIBLE);
                mBtnBuyTour.setText(mPlace.getBookingLabel());

                if (!TextUtils.isEmpty(mPlace.getAddress())) {
                    mTourAddress.setVisibility(View.VISIBLE);
                    mTourAddress.setText("Location: " + mPlace.getAddress());
                } else {
                    mTourAddress.setVisibility(View.GONE);
                }
            } else if (hasProduct(mPlace)) {
                mBtnBuyTour.setVisibility(View.VISIBLE);
                mBtnBuyTour.setText(mPlace.getProductBookingLabel());
                mOpenTimes.setVisibility(View.VISIBLE);
                mOpenTimes.setText(mPlace.getProductName() + " ($" + mPlace.getProductPrice() + ")");
                mTourAddress.setVisibility(View.GONE);
            } else {
                // hide unnecessary details on POI details page
                mBtnBuyTour.setVisibility(View.GONE);
                mTourAddress.setVisibility(View.GONE);
                mOpenTimes.setVisibility(View.GONE);
            }


            //YXT special offer
            if (mPlace.getYxtSpecialOffer() != null && mPlace.getYxtSpecialOfferUrl() != null
                    && (mPlace.getYxtSpecialOffer().length() > 0)
                    && (mPlace.getYxtSpecialOfferUrl().length() > 0)) {
                btnYxtOffer.setText(mPlace.getYxtSpecialOffer());
                btnYxtOffer.setOnClickListener(mBtnYxtSpecialOfferClickListener);
                btnYxtOffer.setVisibility(View.VISIBLE);
            } else {
                btnYxtOffer.setVisibility(View.GONE);
            }

            // reviews
            if (mPlace.getReviewcount() > 0) {
                mReviewsCount.setText(mPlace.getReviewcount() + " " + getResources().getString(R.string.reviews));
            } else {
                mReviewsCount.setText("");
            }

            //website
            if (mPlace.getWebsite() != null &&  (mPlace.getWebsite().length() > 0)) {
                mTxtWebsite.setText(mPlace.getWebsite());
                mTxtWebsite.setVisibility(View.VISIBLE);
                mImageWebsite.setVisibility(View.VISIBLE);
            } else {
                mTxtWebsite.setVisibility(View.GONE);
                mImageWebsite.setVisibility(View.GONE);
            }
            //payment options
            if (mPlace.getYxtPaymentoptions() != null && (mPlace.getYxtPaymentoptions().length() > 0)) {
                mLayoutPaymentOptionsHeader.setVisibility(View.VISIBLE);
                mLayoutPaymentOptionsContent.setVisibility(View.VISIBLE);
                mPaymentOptions.setText(mPlace.getYxtPaymentoptions());
            } else {
                mLayoutPaymentOptionsHeader.setVisibility(View.GONE);
                mLayoutPaymentOptionsContent.setVisibility(View.GONE);
            }
            //emails
            if (mPlace.getYxtEmails() != null && mPlace.getYxtEmails().size() > 0) {
                mTxtEmail.setText(mPlace.getYxtEmails().get(0).address);
                mTxtEmail.setVisibility(View.VISIBLE);
                mImgEmail.setVisibility(View.VISIBLE);
            } else {
                mTxtEmail.setVisibility(View.GONE);
                mImgEmail.setVisibility(View.GONE);
            }
            //facebook
            if (mPlace.getYxtFacebook() != null && (mPlace.getYxtFacebook().length() > 0)) {
                mTxtFacebookLink.setText(mPlace.getYxtFacebook());
                mTxtFacebookLink.setVisibility(View.VISIBLE);
                mImgFacebookLink.setVisibility(View.VISIBLE);
            } else {
                mTxtFacebookLink.setVisibility(View.GONE);
                mImgFacebookLink.setVisibility(View.GONE);
            }
            //twitter
            if (mPlace.getYxtTwitter() != null && (mPlace.getYxtTwitter().length() > 0)) {
                mTxtTwitter.setText(mPlace.getYxtTwitter());
                mTxtTwitter.setVisibility(View.VISIBLE);
                mImgTwitter.setVisibility(View.VISIBLE);
            } else {
                mTxtTwitter.setVisibility(View.GONE);
                mImgTwitter.setVisibility(View.GONE);
            }
            //videos
            if (mPlace.getYxtVideoUrl() != null && mPlace.getYxtVideoDesc() != null
                    && (mPlace.getYxtVideoDesc().length() > 0)
                    && (mPlace.getYxtVideoUrl().length() > 0)) {
                mTxtVideos.setText(mPlace.getYxtVideoDesc());
                mTxtVideos.setVisibility(View.VISIBLE);
                mImgVideos.setVisibility(View.VISIBLE);
            } else {
                mTxtVideos.setVisibility(View.GONE);
                mImgVideos.setVisibility(View.GONE);
            }
            //ECLs
            btnECL1.setVisibility(View.GONE);
            btnECL2.setVisibility(View.GONE);
            btnECL3.setVisibility(View.GONE);
            btnECL4.setVisibility(View.GONE);
            if (mPlace.getYxtECLLists() != null && mPlace.getYxtECLLists().size() > 0) {

                if (mPlace.getYxtECLLists().size() > 0 && mPlace.getYxtECLLists().get(0) != null) {
                    btnECL1.setText(mPlace.getYxtECLLists().get(0).description);
                    btnECL1.setVisibility(View.VISIBLE);
                } else {
                    btnECL1.setVisibility(View.GONE);
                }

                if (mPlace.getYxtECLLists().size() > 1 && mPlace.getYxtECLLists().get(1) != null) {
                    btnECL2.setText(mPlace.getYxtECLLists().get(1).description);
                    btnECL2.setVisibility(View.VISIBLE);
                } else {
                    btnECL2.setVisibility(View.GONE);
                }

                if (mPlace.getYxtECLLists().size() > 2 && mPlace.getYxtECLLists().get(2) != null) {
                    btnECL3.setText(mPlace.getYxtECLLists().get(2).description);
                    btnECL3.setVisibility(View.VISIBLE);
                } else {
                    btnECL3.setVisibility(View.GONE);
                }

                if (mPlace.getYxtECLLists().size() > 3 && mPlace.getYxtECLLists().get(3) != null) {
                    btnECL4.setText(mPlace.getYxtECLLists().get(3).description);
                    btnECL4.setVisibility(View.VISIBLE);
                } else {
                    btnECL4.setVisibility(View.GONE);
                }
            }
            //description
            if (mPlace.getDescription() != null && mPlace.getDescription().length() > 0) {
                mHeaderDesc.setText(mPlace.getDescription());
                mHeaderDesc.setVisibility(View.VISIBLE);
                mHeaderDesc.setMaxLines(5);
            } else {
                mHeaderDesc.setVisibility(View.GONE);
            }
            // tours show the full description without the expand arrow
            if (mPlace.getPoiType() == Constants.POI_TOUR) {
                mHeaderDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mHeaderDesc.setMaxLines(100);
            }

            // Set by the review excerpt, the LP, FR and TO links, the excerpt image and the
            // reviews link. The Owl and Facebook links do not set it, so a place with only those
            // hides the heading section.
            boolean bDisplayReviewTitle = false;

            if (mPlace.getYelpReviewExcerpt() != null && !TextUtils.isEmpty(mPlace.getYelpReviewExcerpt())) {
                mTxtYelpExcerpt.setText(mPlace.getYelpReviewExcerpt());
                mTxtYelpExcerpt.setVisibility(View.VISIBLE);
                bDisplayReviewTitle = true;
            } else {
                mTxtYelpExcerpt.setVisibility(View.GONE);
            }


            if ((mPlace.getLpUrlText() != null) && (!TextUtils.isEmpty(mPlace.getLpUrlText()))) {
                mTxtLPLink.setText(mPlace.getLpUrlText());
                mTxtLPLink.setVisibility(View.VISIBLE);
                mHzSeparatorLP.setVisibility(View.VISIBLE);
                bDisplayReviewTitle = true;
            } else {
                mTxtLPLink.setVisibility(View.GONE);
                mHzSeparatorLP.setVisibility(View.GONE);
            }


            if ((mPlace.getFrUrlText() != null) && (!TextUtils.isEmpty(mPlace.getFrUrlText()))) {
                mTxtFRLink.setText(mPlace.getFrUrlText());
                mTxtFRLink.setVisibility(View.VISIBLE);
                mHzseparatorFR.setVisibility(View.VISIBLE);
                bDisplayReviewTitle = true;
            } else {
                mTxtFRLink.setVisibility(View.GONE);
                mHzseparatorFR.setVisibility(View.GONE);
            }


            if ((mPlace.getTOutUrlText() != null) && (!TextUtils.isEmpty(mPlace.getTOutUrlText()))) {
                mTxtTOLink.setText(mPlace.getTOutUrlText());
                mTxtTOLink.setVisibility(View.VISIBLE);
                mHzSeparatorTO.setVisibility(View.VISIBLE);
                bDisplayReviewTitle = true;
            } else {
                mTxtTOLink.setVisibility(View.GONE);
                mHzSeparatorTO.setVisibility(View.GONE);
            }

            if (mPlace.getYelpReviewExcerptImgLink() != null && !TextUtils.isEmpty(mPlace.getYelpReviewExcerptImgLink())) {
                mYelpExcerptImage.setVisibility(View.VISIBLE);
                AppState.getInstance().imageLoader.displayImage(mPlace. getYelpReviewExcerptImgLink(), mYelpExcerptImage, options);
                bDisplayReviewTitle = true;
            } else {
                mYelpExcerptImage.setVisibility(View.GONE);
            }

            if (mPlace.getOwlUrlText()!= null && !TextUtils.isEmpty(mPlace.getOwlUrlText())) {
                mTxtOwlLink.setText(mPlace.getOwlUrlText());
                mTxtOwlLink.setVisibility(View.VISIBLE);
            } else {
                mTxtOwlLink.setVisibility(View.GONE);
            }

            if (mPlace.getFbLikes() > 0) {
                mFbLink.setText(mPlace.getFbLikes() + " " + getString(R.string.likes_on_facebook) );
                mFbLink.setVisibility(View.VISIBLE);
                mFbIcon.setVisibility(View.VISIBLE);
            } else {
                mFbLink.setVisibility(View.GONE);
                mFbIcon.setVisibility(View.GONE);
            }

            // The rating image is built once by Helper.GetYelpRatingImage and cached on the Place.
            // When Helper returns null, the plain RatingBar is shown instead, and the review count
            // is re-anchored to the right of the bar.
            Drawable ratingImg = null;
            if (mPlace.getRatingImage() != null) {
                ratingImg = mPlace.getRatingImage();
            } else {
                ratingImg = Helper.GetYelpRatingImage(mPlace.getRating(), getResources());
                mPlace.setRatingImage(ratingImg);
            }

            if (ratingImg != null) {
                mHeaderRatingImg.setVisibility(View.VISIBLE);
                mHeaderRatingImg.setImageDrawable(ratingImg);
                mHeaderRatingBar.setVisibility(View.GONE);
            } else {
                mHeaderRatingBar.setRating((float) mPlace.getRating());
                mHeaderRatingBar.setVisibility(View.VISIBLE);
                mHeaderRatingImg.setVisibility(View.GONE);

                // set align up for mReviewsCount
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mReviewsCount.getLayoutParams();
                lp.addRule(RelativeLayout.RIGHT_OF, R.id.placeDetails_HeaderRatingBar);
                mReviewsCount.setLayoutParams(lp);
            }

            if ((mPlace.getReviewsURL().length() > 0)
                    && !(TextUtils.equals(mPlace.getReviewsURL(), "http://yelp.com/biz/"))) {
                layoutReviews.setVisibility(View.VISIBLE);
                mHzSeparatorReviews.setVisibility(View.VISIBLE);
                bDisplayReviewTitle = true;
            } else {
                layoutReviews.setVisibility(View.GONE);
                mHzSeparatorReviews.setVisibility(View.GONE);
            }

            if (bDisplayReviewTitle) {
                mLayoutWhyThisPlace.setVisibility(View.VISIBLE);
            } else {
                mLayoutWhyThisPlace.setVisibility(View.GONE);
            }

            // show or hide business hours
            showOrHideBusinessHours();

            //hide reviews for start/end point
            // there is no info to show for START and END POIs
            if (mPlace.getNodeType().equalsIgnoreCase("str")
                    || mPlace.getNodeType().equalsIgnoreCase("end")) {
                mReviewsCount.setVisibility(View.GONE);
                mHeaderRatingBar.setVisibility(View.GONE);
                mHeaderRatingImg.setVisibility(View.GONE);
            }

            // The attribution logo loads asynchronously through the shared loader when a URL is
            // present.
            if (mPlace.getYxtAttributionImage() != null && (mPlace.getYxtAttributionImage().length() > 0)) {
                mYxtLogo.setVisibility(View.VISIBLE);
                AppState.getInstance().imageLoader.displayImage(mPlace.getYxtAttributionImage(), mYxtLogo, options);
            } else {
                mYxtLogo.setVisibility(View.GONE);
            }
        }
    }

    // determines whether a place has product or not
    private boolean hasProduct(Place place) {
        return !TextUtils.isEmpty(place.getProductURL())
                && !TextUtils.isEmpty(place.getProductPrice())
                && !TextUtils.isEmpty(place.getProductBookingLabel());
    }

    // processes the selection of new element from the spinner with alternative
    // places
    private void processAlternativePlaceSelection(int selectedPos) {
        AppState.getInstance().setAlternativePlace(mPlaceIdx, selectedPos);

        refreshPlaceDetails(mPlaceIdx);

        if (AppState.getInstance().isCalcPtLocally()) {
            updateTransitTimes();
        }
    }

    /**
     * Checks the leg from the previous node to this one and the leg from this node to the next. A
     * task starts only when the request flag is non-null and true and no time is stored yet. For
     * example, index 0 skips the previous leg, and with five nodes index 4 fails 6 <= 5, so there
     * is no next leg.
     */
    private void updateTransitTimes() {

        ArrayList<RouteNode> routeNodesPOIs = AppState.getInstance().getItinerary().getRouteNodes();

        // update get transit times
        if (mPlaceIdx > 0 && routeNodesPOIs.size() > 1) {
            // check if has time already
            if (routeNodesPOIs.get(mPlaceIdx - 1).getSelectedPOI().getIsRequestPtTimeTo(routeNodesPOIs.get(mPlaceIdx).getSelectedPOI().getId()) != null
                    && routeNodesPOIs.get(mPlaceIdx - 1).getSelectedPOI().getIsRequestPtTimeTo(routeNodesPOIs.get(mPlaceIdx).getSelectedPOI().getId())
                    && routeNodesPOIs.get(mPlaceIdx - 1).getSelectedPOI().getPtTimeTo(routeNodesPOIs.get(mPlaceIdx).getSelectedPOI().getId()) == null) {
                if (mGetTransitTime1 != null) {
                    mGetTransitTime1.cancel(true);
                }
                mGetTransitTime1 = new GetTransitTimes();
                mGetTransitTime1.execute(mPlaceIdx - 1);
            }
        }

        if ( (mPlaceIdx + 2) <= routeNodesPOIs.size()) {
            if (routeNodesPOIs.get(mPlaceIdx).getSelectedPOI().getIsRequestPtTimeTo(routeNodesPOIs.get(mPlaceIdx + 1).getSelectedPOI().getId()) != null
                    && routeNodesPOIs.get(mPlaceIdx).getSelectedPOI().getIsRequestPtTimeTo(routeNodesPOIs.get(mPlaceIdx + 1).getSelectedPOI().getId())
                    && routeNodesPOIs.get(mPlaceIdx).getSelectedPOI().getPtTimeTo(routeNodesPOIs.get(mPlaceIdx + 1).getSelectedPOI().getId()) == null) {
                if (mGetTransitTime2 != null) {
                    mGetTransitTime2.cancel(true);
                }
                mGetTransitTime2 = new GetTransitTimes();
                mGetTransitTime2.execute(mPlaceIdx);
            }
        }

    }

    /**
     * Attached only after the spinner's initial selection has settled, so each call reflects a
     * real choice by the user.
     */
    private class OnAlternativePlaceSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
            processAlternativePlaceSelection(pos);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            // empty
        }
    }

    /**
     * Lists one place's alternatives, each drawn with the header layout.
     */
    private class AlternativesSpinnerAdapter extends BaseAdapter {
        private List<Place> mAlternativesPlaces;

        public AlternativesSpinnerAdapter(List<Place> alternativesPlaces) {
            mAlternativesPlaces = alternativesPlaces;
        }

        @Override
        public int getCount() {
            // A null list gives an empty spinner; getItem and getView assume a non-null list.
            return mAlternativesPlaces == null ? 0 : mAlternativesPlaces.size();
        }

        @Override
        public Object getItem(int i) {
            return mAlternativesPlaces.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses the recycled view when there is one. BaseAdapter's drop-down view delegates to
         * getView, so the closed spinner and its open list share this layout.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            if (view == null) {
                view = inflater.inflate(R.layout.place_details_header, viewGroup, false);
            }
            Place place = mAlternativesPlaces.get(i);
            prepareHeaderViewForPlace(view, place);
            return view;
        }

    }

    // adapter for photo gallery
    private class ImageAdapter extends BaseAdapter {
        /**
         * Takes the inflater from the activity when the adapter is constructed in initViews, so
         * the adapter must be created while attached.
         */
        private LayoutInflater inflater = getActivity().getLayoutInflater();

        ImageAdapter() {
        }

        @Override
        public int getCount() {
            // Computing the count also shows or hides the gallery holder, so the gallery section
            // hides itself whenever a place has no photos.
            int retVal = mPlace == null ? 0 : mPlace.getPhotoURLs() == null ? 0 : mPlace.getPhotoURLs().size();

            if (retVal == 0) {
                mGalleryHolderView.setVisibility(View.GONE);
            } else {
                mGalleryHolderView.setVisibility(View.VISIBLE);
            }
            return retVal;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; callers use the position to index mPlace's photo list.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = (ImageView) inflater.inflate(R.layout.item_gallery_image, parent, false);
            }

            if (AppState.getInstance().isDebugBuild()) Log.d("ImageAdapter. displayImage " + mPlace.getPhotoURLs().get(position).mThumbURL);

            // Converts 50 dp to pixels with rounding. For example, density 2.0 gives 100.5, which
            // truncates to 100.
            final int pixelsHeight = (int) (50 * mDisplayScale + 0.5f);

            // in case of standard img, just show them
            if (mPlace.getPhotoURLs().get(position).mThumbURL.equalsIgnoreCase(mPlace.getPhotoURLs().get(position).mImageURL)) {
                imageView.setMaxHeight(pixelsHeight);
            }
            AppState.getInstance().imageLoader.displayImage(mPlace.getPhotoURLs().get(position).mThumbURL, imageView, options);
            return imageView;
        }
    }


    // handler for user selection of item from the photo gallery
    private OnItemClickListener galleryOnItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView parent, View v, int position, long id) {
            if (mPlace.getPhotoURLs() != null) {
                String[] stdResImageURLs = new String[mPlace.getPhotoURLs().size()];
                for (int ii = 0; ii < mPlace.getPhotoURLs().size(); ii++) {
                    stdResImageURLs[ii] = mPlace.getPhotoURLs().get(ii).mImageURL;
                }

                if (mPlace.getYxtId() != null && mPlace.getYxtId().length() > 0) {
                    trackYextEvent("detailspage", "click", "photos");
                }

                Intent intent = new Intent(mContext, PhotoViewerSinglePaneActivity.class);
                intent.putExtra(Constants.PHOTOS_VIEW_IMAGES, stdResImageURLs);
                intent.putExtra(Constants.PHOTOS_VIEW_IMAGE_POSITION, position);
                intent.putExtra(Constants.PHOTOS_VIEW_PLACE_NAME, mPlace.getName());

                if (mPlace.getPoiType() != Constants.POI_TOUR
                        && (mPlace.getYxtId() == null || mPlace.getYxtId().length() <= 0)) {
                    intent.putExtra(Constants.PHOTOS_SHOW_LEGAL_LABEL, true);
                } else {
                    intent.putExtra(Constants.PHOTOS_SHOW_LEGAL_LABEL, false);
                }
                startActivity(intent);
            }

        }
    };


    // ====================== UI event listeners ======================

    // handler for user choice of 'description'
    private OnClickListener mDescriptionClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!_descExpanded) {
                mHeaderDesc.setMaxLines(100);
                _descExpanded = true;
                mHeaderDesc.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.arrow_up));
            } else {
                mHeaderDesc.setMaxLines(5);
                _descExpanded = false;
                mHeaderDesc.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.arrow_down));
            }
        }
    };


    // handler for user choice of 'Read more reviews'
    private OnClickListener mReadReviewsClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPlace != null && mPlace.getReviewsURL().length() != 0) {
                EasyTracker.getTracker().trackEvent("android: exit", "reviews", mPlace.getName(), 0L);
                try {
                    Intent intent = new Intent(mContext, WebViewWrapper.class);
                    intent.putExtra(Constants.PLACE_DETAILS_REVIEWS_URL, mPlace.getReviewsURL());
                    startActivity(intent);
                } catch (Exception e) {

                    Log.e("Exception:", e);
                }
            }
        }
    };


    // handler for user choice of 'Map'
    private OnClickListener mMapClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPlaceDetailsActionsListener != null) {
                mPlaceDetailsActionsListener.onShowPlaceOnMap(mPlace);
            }
        }
    };

    // handler for user choice of 'phone'
    private OnClickListener mLayoutPhoneClickListener = new OnClickListener() {
        public void onClick(View v) {
            EasyTracker.getTracker().trackEvent("android: exit", "phone", mPlace.getName(), 0L);
            if (mPlace.getYxtId() != null && mPlace.getYxtId().length() > 0) {
                trackYextEvent("detailspage", "click", "phone");
            }

            Intent myIntent = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse("tel:" + mPlace.getPhone()));
            startActivity(myIntent);
        }
    };

    /**
     * Opens the website in WebViewWrapper under the same extra key used for reviews; getWebsite
     * must be non-null when mPlace is set.
     */
    private OnClickListener mLayoutWebsiteClickListener = new OnClickListener() {
        public void onClick(View v) {
            if (mPlace != null && mPlace.getWebsite().length() != 0) {
                EasyTracker.getTracker().trackEvent("android: exit", "website", mPlace.getName(), 0L);
                if (mPlace.getYxtId() != null && mPlace.getYxtId().length() > 0) {
                    trackYextEvent("detailspage", "click", "website");
                }
                try {
                    Intent intent = new Intent(mContext, WebViewWrapper.class);
                    intent.putExtra(Constants.PLACE_DETAILS_REVIEWS_URL, mPlace.getWebsite());
                    startActivity(intent);
                } catch (Exception e) {

                    Log.e("Exception:", e);
                }
            }
        }
    };


    // handler for user choice of 'Read more LP reviews'
    private OnClickListener mTxtLPLinkClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPlace != null && mPlace.getLpUrl().length() != 0) {
                EasyTracker.getTracker().trackEvent("android: exit", "LonelyPlanet", mPlace.getName(), 0L);
                try {
                    Intent intent = new Intent(mContext, WebViewWrapper.class);
                    intent.putExtra(Constants.PLACE_DETAILS_REVIEWS_URL, mPlace.getLpUrl());
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e("Exception:", e);
                }
            }
        }
    };


    // handler for user choice of 'Read more FR reviews'
    private OnClickListener mTxtFRLinkClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPlace != null && mPlace.getFrUrl().length() != 0) {
                EasyTracker.getTracker().trackEvent("android: exit", "Frommers", mPlace.getName(), 0L);
                try {
                    Intent intent = new Intent(mContext, WebViewWrapper.class);
                    intent.putExtra(Constants.PLACE_DETAILS_REVIEWS_URL, mPlace.getFrUrl());
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e("Exception:", e);
                }
            }
        }
    };


    // handler for user choice of 'Read more TO reviews'
    private OnClickListener mTxtTOLinkClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPlace != null && mPlace.getTOutUrl().length() != 0) {
                EasyTracker.getTracker().trackEvent("android: exit", "TimeOut", mPlace.getName(), 0L);
                try {
                    Intent intent = new Intent(mContext, WebViewWrapper.class);
                    intent.putExtra(Constants.PLACE_DETAILS_REVIEWS_URL, mPlace.getTOutUrl());
                    startActivity(intent);
                } catch (Exception e) {

                    Log.e("Exception:", e);
                }
            }
        }
    };


    // handler for user choice of 'Read more Owl
    private OnClickListener mTxtOwlLinkClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPlace != null && mPlace.getOwlUrl().length() != 0) {
                EasyTracker.getTracker().trackEvent("android: exit", "TripAdvisor", mPlace.getName(), 0L);
                try {
                    Intent intent = new Intent(mContext, WebViewWrapper.class);
                    intent.putExtra(Constants.PLACE_DETAILS_REVIEWS_URL, mPlace.getOwlUrl());
                    startActivity(intent);
                } catch (Exception e) {

                    Log.e("Exception:", e);
                }
            }
        }
    };


    // handler for user choice of 'Read Facebook reviews'
    private OnClickListener mTxtFbLinkClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (mPlace != null) {
                    EasyTracker.getTracker().trackEvent("android: exit", "Facebook", mPlace.getName(), 0L);
                    Intent intent = new Intent(mContext, WebViewWrapper.class);
                    String url = "http://facebook.com/" + mPlace.getFbId();
                    intent.putExtra(Constants.PLACE_DETAILS_REVIEWS_URL, url);
                    startActivity(intent);
                }

            } catch (Exception e) {

                Log.e("Exception:", e);
            }
        }
    };

    // handler for user choice of Twitter
    private OnClickListener txtTwitterClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            String url = "https://twitter.com/"+ mPlace.getYxtTwitter().replace("@", "");

            Intent intent = new Intent(mContext, WebViewWrapper.class);
            intent.putExtra(Constants.PLACE_DETAILS_REVIEWS_URL, url);
            startActivity(intent);

        }
    };

    // handler for user choice of email
    private OnClickListener txtEmailClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            if (mPlace.getYxtId() != null && mPlace.getYxtId().length() > 0) {
                trackYextEvent("detailspage", "click", "email");
            }

        }
    };

    // handler for user's action related to place itinerary
    private OnClickListener mBtnActionClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCallerIdx == Constants.VIEW_IDX_CUSTOM_POI_LIST) {
                if (mPlace.isOpen()) {
                    // if the POI selected is Food, show Category options for coffee, lunch, dinner, breakfast
                    mCatsList = new ArrayList<String>();

                    for (int ii = 0; ii < mPlace.getCategories().size(); ii++) {
                        mCatsList.add(mPlace.getCategories().get(ii).getName());
                    }

                    boolean isFoodCategory = false;
                    for (String categoryName: mCatsList) {
                        if (categoryName.equalsIgnoreCase("coffee") || categoryName.equalsIgnoreCase("breakfast")
                                || categoryName.equalsIgnoreCase("lunch") || categoryName.equalsIgnoreCase("dinner") ) {
                            isFoodCategory = true;
                            break;
                        }
                    }

                    // let the user choose among several categories of a "food" place
                    if (isFoodCategory && mCatsList.size() > 1) {
                        // The array is sized from mCatsList and then overwritten with display
                        // names position by position, so a dialog index maps straight back to
                        // mCatsList.
                        CharSequence[] catsListDisplayName = mCatsList.toArray(new CharSequence[mCatsList.size()]);
                        for (int ii = 0; ii < mCatsList.size(); ii++) {
                            catsListDisplayName[ii] = Helper.GetDisplayCatName(mCatsList.get(ii));
                        }
                        showChooseFoodCategoryDialog(catsListDisplayName);
                    } else {
                        // Builds the itinerary category from the first category name and the
                        // place's name, id and image URL, then hands it to the activity.
                        Category newCat = new Category(mPlace.getCategories().get(0).getName(), mPlace.getName());
                        newCat.setCategoryType(Constants.CATEGORY_POI);
                        newCat.setId(mPlace.getId());
                        newCat.setImgUrl(mPlace.getImgUrl());
                        addPlaceToItinerary(newCat);
                    }
                } else {
                    Toast.makeText(mContext, getString(R.string.cannot_add_to_itinerary), Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    // handler for user choice of 'Buy'
    private OnClickListener mBtnBuyTourClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPlace != null) {
                String url = "";
                if (mPlace.getPoiType() == Constants.POI_TOUR) {
                    EasyTracker.getTracker().trackEvent("android: exit", "tour booking", mPlace.getName(), 0L);
                    url = mPlace.getBookingURL();
                } else {
                    EasyTracker.getTracker().trackEvent("android: exit", "poi product", mPlace.getProductName(), 0L);
                    url = mPlace.getProductURL();
                }

                if (mPlace.getYxtId() != null && mPlace.getYxtId().length() > 0) {
                    trackYextEvent("detailspage", "click", "url");
                }

                try {
                    Intent intent = new Intent(mContext, WebViewWrapper.class);
                    intent.putExtra(Constants.PLACE_DETAILS_REVIEWS_URL, url);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e("Exception:", e);
                }
            }
        }
    };


    // handler for user choice of Yxt special offer
    private OnClickListener mBtnYxtSpecialOfferClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPlace != null) {
                try {
                    Intent intent = new Intent(mContext, WebViewWrapper.class);
                    intent.putExtra(Constants.PLACE_DETAILS_REVIEWS_URL, mPlace.getYxtSpecialOfferUrl());
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e("Exception:", e);
                }
            }
        }
    };


    // handler for user choice of Yxt Video
    private OnClickListener mYxtVideoClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPlace != null 
                    && (mPlace.getYxtVideoUrl() != null) && (mPlace.getYxtVideoUrl().length() != 0  )) {
                try {
                    Intent intent = new Intent(mContext, WebViewWrapper.class);
                    intent.putExtra(Constants.PLACE_DETAILS_REVIEWS_URL, mPlace.getYxtVideoUrl());
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e("Exception:", e);
                }
            }
        }
    };

    /**
     * Reads the button's tag into mSelectedECLIndex, fires a pixel whose target is the lowercased
     * type of that entry, and starts a task that fetches the matching list page. A new task is
     * created per tap.
     */
    private OnClickListener mECLClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPlace != null && mPlace.getYxtECLLists() != null && mPlace.getYxtECLLists().get(0) != null) {
                try {
                    mSelectedECLIndex = ((Integer) v.getTag()).intValue();
                    if (mPlace.getYxtId() != null && mPlace.getYxtId().length() > 0
                            && mPlace.getYxtECLLists().get(mSelectedECLIndex) != null) {
                        trackYextEvent("detailspage", "click", mPlace.getYxtECLLists().get(mSelectedECLIndex).type.toLowerCase());
                    }
                    mECLTask = new ECLRequestTask();
                    mECLTask.execute(mPlace);
                } catch (Exception e) {
                    Log.e("Exception:", e);
                }
            }
        }
    };

    private OnClickListener mBtnDirectionsClickListener = new OnClickListener() {

        public void onClick(View v) {
            if (mPlace != null
                    && mPlace.getLat() != 0 && mPlace.getLon() != 0) {
                EasyTracker.getTracker().trackEvent("android: exit", "directions", mPlace.getName(), 0L);
                if (mPlace.getYxtId() != null && mPlace.getYxtId().length() > 0) {
                    trackYextEvent("detailspage", "click", "directions");
                }
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr=" + Uri.encode(mPlace.getName()) + "@" + mPlace.getLat() + "," + mPlace.getLon()
                                ));
                startActivity(intent);
            }
        }
    };

    // ====================================== Tasks and supportive logic =========================================

    // task to load transit times between the place at given idx and the next one
    private class GetTransitTimes extends AsyncTask<Integer, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Integer... params) {
            Boolean retVal = false;
            try {
                if (!Helper.isDataNetworkConnected(getActivity())) {
                    retVal = false;
                } else {
                    final ArrayList<RouteNode> routeNodesPOIs = AppState.getInstance().getItinerary().getRouteNodes();
                    if (AppState.getInstance().isDebugBuild()) android.util.Log.d("Garnevik", "GetTransitTimes() from + " 
                            + routeNodesPOIs.get(params[0]).getSelectedPOI().getName()
                            + " to " + routeNodesPOIs.get(params[0] + 1).getSelectedPOI().getName());
                    Helper.GetTransitDirections(routeNodesPOIs.get(params[0]).getSelectedPOI(), routeNodesPOIs.get(params[0] + 1).getSelectedPOI());
                    retVal = true;
                }
            } catch (Exception ex) {
                android.util.Log.e("Garnevik", "Exception:", ex);
            }

            return retVal;
        }

        @Override
        protected void onPostExecute(Boolean photoURLsUpdated) {
        }
    }

    // task to load photo URLs from server
    private class LoadPhotoURLsTask extends AsyncTask<String, Void, ArrayList<PlacePhotoURLs>> {
        @Override
        protected ArrayList<PlacePhotoURLs> doInBackground(String... id) {
            ArrayList<PlacePhotoURLs> photos = null;
            try {
                photos = com.garnevik.dayplanner.io.RESTClient.doPostLoadInstagramPhotoURLs(AppState.getInstance().getServerURL(), id[0],
                        getResources().getBoolean(R.bool.trust_self_cert));
            } catch (Exception e) {
                Log.e("LoadPhotoURLsTask failed. Exception:", e);
            }

            return photos;
        }

        @Override
        protected void onPostExecute(ArrayList<PlacePhotoURLs> photos) {

            // Stores the result on mPlace even when it is null. A null result hides the gallery.
            // After a successful load the adapter is refreshed and the strip centred on the third
            // photo when there are more than two.
            try {
                mPlace.setPhotoURLs(photos);
                if (photos == null) {
                    mGalleryHolderView.setVisibility(View.GONE);
                    if (AppState.getInstance().isDebugBuild()) Log.d("PlaceDetails.LoadPhotoURLsTask: photo url is null for " + mPlace.getName());
                }

                if (AppState.getInstance().isDebugBuild()) Log.d("PlaceDetails.LoadPhotoURLsTask: Loaded photo urls for " + mPlace.getName());

                mAdapterGallery.notifyDataSetChanged();
                // scroll to the middle image
                if ((mGallery != null) && ((mPlace.getPhotoURLs().size() > 2))) {
                    mGallery.setSelection(2, true);
                }

            } catch (Exception ex) {
                Log.e("Exception:", ex);
            }
        }
    }

    /**
     * Setting this fragment as the dialog's target is what lets the dialog call
     * onFoodCategorySelected with the chosen index.
     */
    private void showChooseFoodCategoryDialog(CharSequence[] catsListDisplayName) {

        ChooseFoodCategoryDialog dialog = new ChooseFoodCategoryDialog();
        dialog.setCatsListDisplayName(catsListDisplayName);
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "Choose food category");
    }

    /**
     * The index refers to mCatsList, which was filled in the same order as the names shown in the
     * dialog.
     */
    @Override
    public void onFoodCategorySelected(int item) {
        // user selected category
        Category newCat = new Category(mCatsList.get(item), mPlace.getName());
        newCat.setCategoryType(Constants.CATEGORY_POI);
        newCat.setId(mPlace.getId());
        addPlaceToItinerary(newCat);
    }

    /**
     * Itinerary changes are left to the activity; nothing happens without a listener.
     */
    private void addPlaceToItinerary(Category newCat) {
        if (mPlaceDetailsActionsListener != null) {
            mPlaceDetailsActionsListener.onAddPlaceToItinerary(newCat);
        }
    }

    // writes mail to FeedBack service
    private void reportProblem() {
        final String eol = System.getProperty("line.separator");

        // Subject and body are encoded into the mailto URI.
        final String introMsg = getString(R.string.please_describe_what_is_wrong_with_this_place) + eol + eol + eol;

        final String subj = getResources().getString(R.string.report_problem_poi_subj) + mPlace.getName();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        android.net.Uri data;
        data = android.net.Uri.parse("mailto:feedback@app.example?subject=" + Uri.encode(subj) + "&body=" + Uri.encode(introMsg));
        EasyTracker.getTracker().trackView("/android/reportProblemPOI");
        intent.setData(data);
        startActivity(intent);
    }

    // deletes place from favorites
    @SuppressLint("NewApi")
    private void deletePlaceFromFavs(Place place) {
        mIsFavoriteBtnBlocked = true;
        DeletePlaceFromFavsTask task = new DeletePlaceFromFavsTask();
        task.execute(place);
    }

    // save place to favorites
    @SuppressLint("NewApi")
    private void savePlaceToFavs(Place place) {
        mIsFavoriteBtnBlocked = true;
        StorePlaceToFavsTask task = new StorePlaceToFavsTask();
        task.execute(place);
    }

    /**
     * Deletes the favorite by the place's stored row id. The saved flag and the toast follow only
     * when the fragment is still added, because getString and the activity need an attached
     * fragment.
     */
    private class DeletePlaceFromFavsTask extends AsyncTask<Place, Void, String> {
        @Override
        protected String doInBackground(Place... place) {
            DatabaseHelper db = new DatabaseHelper(mContext);
            db.deleteFavoritePlace(place[0].getRowID());
            db.close();

            mIsFavoriteBtnBlocked = false;

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (isAdded()) {
                Toast.makeText(mContext, getString(R.string.removed_from_favorites), Toast.LENGTH_SHORT).show();
                mPlace.setSavedToFavorites(false);
                getSherlockActivity().supportInvalidateOptionsMenu();
            }
        }
    }

    /**
     * Saves the place and stores the new database row id on it, which a later delete uses.
     * Afterwards it marks the place saved and refreshes the star when still attached.
     */
    private class StorePlaceToFavsTask extends AsyncTask<Place, Void, String> {
        @Override
        protected String doInBackground(Place... place) {
            DatabaseHelper db = new DatabaseHelper(mContext);
            long id = db.savePlaceToFavorites(place[0]);
            place[0].setRowID(id);
            db.close();

            mIsFavoriteBtnBlocked = false;

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (isAdded()) {
                Toast.makeText(mContext, getString(R.string.added_to_favorites), Toast.LENGTH_SHORT).show();
                mPlace.setSavedToFavorites(true);
                getSherlockActivity().supportInvalidateOptionsMenu();
            }
        }
    }

    /**
     * Records the removal event before AppState removes the node.
     */
    private void deleteCurrentPlace(int placeIdx) {
        EasyTracker.getTracker().trackEvent("android: edit itinerary", "remove", mPlace.getName(), 0L);
        AppState.getInstance().removePlaceFromItinerary(placeIdx);
    }

    /**
     * The spinner is left disabled by fillSpinnerWithAlternatives; enabling it and calling
     * performClick opens its drop-down at once.
     */
    private void showAlternativesPlaces() {
        mSpinnerPlaceAlternatives.setEnabled(true);
        mSpinnerPlaceAlternatives.performClick();
    }

    // shows or hide place Business hours from or to user
    private void showOrHideBusinessHours() {
        if (mPlace.getYxtDisplayHrs() != null && (mPlace.getYxtDisplayHrs().length() > 0)) {
            layoutHoursContent.setVisibility(View.VISIBLE);
            layoutHoursHeader.setVisibility(View.VISIBLE);
            lblMonHours.setText(mPlace.getYxtDisplayHrs());

            lblTueHours.setVisibility(View.GONE);
            lblWedHours.setVisibility(View.GONE);
            lblThuHours.setVisibility(View.GONE);
            lblFriHours.setVisibility(View.GONE);
            lblSatHours.setVisibility(View.GONE);
            lblSunHours.setVisibility(View.GONE);

        } else {
            final HashMap<Integer, DayHours> placeHours = mPlace.getHours();
            if (placeHours == null || placeHours.size() <= 0) {
                layoutHoursContent.setVisibility(View.GONE);
                layoutHoursHeader.setVisibility(View.GONE);
            } else {
                layoutHoursContent.setVisibility(View.VISIBLE);
                layoutHoursHeader.setVisibility(View.VISIBLE);
                lblTueHours.setVisibility(View.VISIBLE);
                lblWedHours.setVisibility(View.VISIBLE);
                lblThuHours.setVisibility(View.VISIBLE);
                lblFriHours.setVisibility(View.VISIBLE);
                lblSatHours.setVisibility(View.VISIBLE);
                lblSunHours.setVisibility(View.VISIBLE);
                lblMonHours.setText(formatHours(placeHours, Calendar.MONDAY, R.string.mon));
                lblTueHours.setText(formatHours(placeHours, Calendar.TUESDAY, R.string.tue));
                lblWedHours.setText(formatHours(placeHours, Calendar.WEDNESDAY, R.string.wed));
                lblThuHours.setText(formatHours(placeHours, Calendar.THURSDAY, R.string.thu));
                lblFriHours.setText(formatHours(placeHours, Calendar.FRIDAY, R.string.fri));
                lblSatHours.setText(formatHours(placeHours, Calendar.SATURDAY, R.string.sat));
                lblSunHours.setText(formatHours(placeHours, Calendar.SUNDAY, R.string.sun));
            }
        }
    }

    /**
     * Produces the localized day name, a space, then the first open and first close time of that
     * day. A day missing from the map reads as closed. For example, a map holding only Monday
     * makes Tuesday's label the Tue string followed by the closed string.
     */
    private String formatHours(final HashMap<Integer, DayHours> placeHours, int calendarDayId, int dayResId) {
        final StringBuilder result = new StringBuilder();

        final String day = getString(dayResId);
        final DayHours dayHours = placeHours.get(calendarDayId);

        result.append(day).append(" ");

        if (dayHours != null) {
            result.append(Helper.SecsToTime(dayHours.getOpenTimes().get(0), true, true));
            result.append(" - ");
            result.append(Helper.SecsToTime(dayHours.getCloseTimes().get(0), true, true));
        } else {
            result.append(getString(R.string.closed));
        }
        return result.toString();
    }

    /**
     * Builds the pixel URL from the place id and the three arguments, without encoding them, and
     * sends it on a background task. For example, ("detailspage", "click", "phone") ends with
     * "&source=detailspage&action=click&target=phone".
     */
    private void trackYextEvent(String source, String action, String target) {
        String Url = "http://pl.yext.com/plpixel?pid=" + 
                "YOUR_YEXT_PID" +
                "&property=" +
                "domain_app_android" +
                "&ids=" +
                mPlace.getYxtId() +
                "&source=" +
                source +
                "&action=" + 
                action + 
                "&target=" + 
                target;

        YxtTrackEventTask yxtTrackEventTask = new YxtTrackEventTask();
        yxtTrackEventTask.execute(Url);
    }

    /**
     * REST service request that tracks a yxt event
     */
    private class YxtTrackEventTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... Url) {
            String retVal = null;
            try {
                if (!Helper.isDataNetworkConnected(getActivity())) {
                    retVal = null;
                } else {
                    retVal = RESTClient.doGET(Url[0]);
                }
            } catch (Exception e) {
                android.util.Log.e("Garnevik", "Exception:", e);
            }
            return retVal;
        }

        @Override
        protected void onPostExecute(String response) {
        }
    }

    /**
     * display ECL popup
     */
    private class ECLRequestTask extends AsyncTask<Place, Void, String> {

        @Override
        protected String doInBackground(Place... place) {
            String retVal = null;
            try {
                if (!Helper.isDataNetworkConnected(getActivity()) ) {
                    retVal = null;
                } else if (place[0].getYxtECLLists() != null && place[0].getYxtECLLists().get(mSelectedECLIndex) != null) {
                    final String Url = "https://pl.yext.com"
                            + "/lists?" 
                            + "api_key="
                            + getString(R.string.yext_api_key)
                            + "&yextId="
                            + place[0].getYxtId()
                            + "&template=mobile-"
                            + place[0].getYxtECLLists().get(mSelectedECLIndex).type.toLowerCase();

                    retVal = com.garnevik.dayplanner.io.RESTClient.doGET(Url);
                }

            } catch (Exception e) {
                android.util.Log.e("Garnevik", "Exception:", e);
            }
            return retVal;
        }

        @Override
        protected void onPostExecute(String response) {

            if (response != null) {
                try {
                    // replace relative URLs with absolute ones.
                    response = response.replace("src=\"//", "src=\"http://");
                    response = response.replace("href=\"//", "href=\"http://");

                    Intent intent = new Intent(mContext, WebViewWrapper.class);
                    intent.putExtra(Constants.PLACE_DETAILS_REVIEWS_URL, (String) null);
                    intent.putExtra(Constants.WEBVIEW_HTML, response);
                    startActivity(intent);

                } catch (Exception e) {
                    android.util.Log.e("Garnevik", "Exception:", e);
                }
            }
        }
    }
}
