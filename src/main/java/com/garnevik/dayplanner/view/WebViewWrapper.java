/*
 * Shows a web page or an HTML string in a WebView, with back and forward menu items and an up
 * button that closes the activity. The content comes from intent extras: a URL under
 * PLACE_DETAILS_REVIEWS_URL wins, otherwise HTML under WEBVIEW_HTML is loaded. The action-bar
 * spinner is switched on just before loading and off by the client's onPageFinished.
 */
package com.garnevik.dayplanner.view;

import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.util.Constants;
import com.garnevik.dayplanner.util.Helper;

public class WebViewWrapper extends SherlockActivity
{
    private final static int MENU_BACK           = 0x01;
    private final static int MENU_FORWARD        = 0x02;
    WebView webview;

    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        Helper.forcePortraitModeOnPhones(this);

        try
        {
            // Window features must be requested before setContentView, so these two calls cannot
            // be swapped.
            requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
            setContentView(R.layout.webview_wrapper);

            setSupportProgressBarIndeterminateVisibility(false);

            // A missing extras bundle throws when read below, and the catch then ends in
            // Helper.goHome.
            Bundle bundle = getIntent().getExtras();
            String html = null;
            String url = bundle.getString(Constants.PLACE_DETAILS_REVIEWS_URL);

            webview = (WebView) findViewById(R.id.webview);
            webview.setWebViewClient
            (
                new WebViewClient()
                {
                    @Override
                    public void onPageFinished(WebView view, String url)
                    {
                        // Clears the spinner set before the first load; later navigation never
                        // turns it back on.
                        setSupportProgressBarIndeterminateVisibility(false);
                    }
                }
            )
            ;

            WebSettings webSettings = webview.getSettings();
            webSettings.setJavaScriptEnabled(true);

            setSupportProgressBarIndeterminateVisibility(true);
            if (url != null)
            {
                webview.loadUrl(url);
            }
            else
            {
                html = bundle.getString(Constants.WEBVIEW_HTML);
                // A null encoding is passed, and loadData treats the string as the page content
                // itself rather than as a URL.
                webview.loadData(html, "text/html", null);
            }

            ActionBar ab = getSupportActionBar();
            ab.setTitle("");
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayUseLogoEnabled(false);
            ab.setDisplayShowTitleEnabled(false);

        } catch (Exception ex)
        {
            Log.e("Garnevik", "Exception:", ex);
            Helper.goHome(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuItem item;

        // Both items are always shown in the action bar; their ids 1 and 2 are what
        // onOptionsItemSelected switches on.
        item = menu.add(Menu.NONE, MENU_BACK, Menu.NONE, getString(R.string.back));
        item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);

        item = menu.add(Menu.NONE, MENU_FORWARD, Menu.NONE, getString(R.string.forward));
        item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;

        switch (item.getItemId())
        {
            case MENU_FORWARD:
                webview.goForward();
                break;

            case MENU_BACK:
                webview.goBack();
                break;
            // The up arrow enabled in onCreate arrives as android.R.id.home and simply closes this
            // activity.
            case android.R.id.home:
                finish();
                break;
            default:
                // Only unknown ids fall through to the superclass; the three handled cases report
                // true.
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }
}
