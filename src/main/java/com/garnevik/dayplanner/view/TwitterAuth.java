/*
 * Runs a Twitter sign-in flow in a WebView. The activity loads the server's Twitter authorization
 * page and watches each page start for a URL that carries both an OAuth token and a verifier. That
 * URL goes to a background task, which sends both values to the server, parses the returned user
 * and stores its Twitter credentials in AppState. The task then returns to LoginView and finishes
 * this activity.
 */
package com.garnevik.dayplanner.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.io.RESTClient;
import com.garnevik.dayplanner.util.Helper;
import com.lannenex.model.User;

import java.net.MalformedURLException;
import java.net.SocketException;

public class TwitterAuth extends Activity
{
    private static final Uri CALLBACK_URI = Uri.parse("garnevik-app://twittauth");

    private Activity mActivity;

    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        try
        {
            Intent intent = getIntent();

            // Only an intent without a data URI starts the web flow; with data present no content
            // view is set and nothing else happens.
            if (intent.getData() == null)
            {
                WebView webview = new WebView(this);
                setContentView(webview);

                WebSettings webSettings = webview.getSettings();
                webSettings.setJavaScriptEnabled(false);
                webSettings.setBlockNetworkImage(false);
                webSettings.setLoadsImagesAutomatically(true);

                twitterWebClient client = new twitterWebClient();
                client.setActivity(this);
                webview.setWebViewClient(client);

                // String.replace swaps every occurrence of the text "8443" in the stored server
                // URL for the configured port resource, then the action parameter is appended; a
                // URL without that text is used unchanged.
                String REQUEST_TWITTER_URL = AppState.getInstance().getServerURL().replace("8443", getResources().getString(R.string.server_port)) + "?action=twitterauth";

                webview.loadUrl(REQUEST_TWITTER_URL);
            }
        } catch (Exception ex)
        {
            Log.e("Garnevik", "Exception:", ex);
            Helper.goHome(this);
        }
    }

    private class twitterWebClient extends WebViewClient
    {
        public void setActivity(Activity act)
        {
            mActivity = act;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // on first callback when we get the otoken, verifier
            int i1 = url.indexOf("oauth_token");
            int i2 = url.indexOf("oauth_verifier");
            // indexOf matches the names anywhere in the URL text, so
            // "...?oauth_token=a&oauth_verifier=b" passes, and super is then skipped so the
            // default page-start handling does not run for that URL.
            if( i1 > -1 && i2 > -1 )
            {
                postRegisterTask regTask = new postRegisterTask();
                regTask.execute(url);
            }
            else
            {
                super.onPageStarted(view, url, favicon);
            }
        }
    }

    private class postRegisterTask extends AsyncTask<String, Void, Integer>
    {

        @Override
        protected Integer doInBackground(String... url)
        {
            // The parameters are read by exact name, so either may be null if the names matched
            // only as plain text in onPageStarted.
            Uri uri = Uri.parse(url[0]);
            String otoken = uri.getQueryParameter("oauth_token");
            String verifier = uri.getQueryParameter("oauth_verifier");

            try
            {
                String data = RESTClient.prepareRegisterRequest(otoken, verifier);
                // Posts to the server URL as stored, without the port substitution used for the
                // page load.
                String userStr = RESTClient.doPostRegister(AppState.getInstance().getServerURL(), data, getResources().getBoolean(R.bool.trust_self_cert));
                if (userStr != null && userStr.length() > 0)
                {
                    User u = RESTClient.parseJSON_USER(userStr);
                    AppState.getInstance().saveTwitterSession(u.getTwitterAccessToken(),u.getTwitterSecret(),u.getTwitterHandle());
                }
                else
                {
                    Log.e("Garnevik", "Error. response is null or 0");
                }

            }
            catch (SocketException e)
            {
                Log.e("Garnevik", "Exception:", e);
            }
            catch (MalformedURLException e)
            {
                Log.e("Garnevik", "Exception:", e);
            }
            catch (Resources.NotFoundException e)
            {
                Log.e("Garnevik", "Exception:", e);
            }
            catch (Exception e)
            {
                Log.e("Garnevik", "Exception:", e);
            }

            // Every exception is caught and logged, so the task always reaches onPostExecute and
            // the result is always null.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            // need to go back to login view

            Intent i = new Intent(mActivity, LoginView.class);
            // REORDER_TO_FRONT brings an existing LoginView instance forward instead of stacking a
            // new one, and finish then drops this activity from the back stack.
            i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(i);
            finish();
        }

    }

}
