/*
 * Supplies device behaviour the tests here depend on and imitates user gestures on activities and
 * dialogs. install and locate prepare the package signature and the location service before an
 * activity starts. The tap and pick helpers drive menus, context menus and dialogs through the
 * same activity callbacks the window would call, then run the main looper so posted work happens.
 * waitFor and settle alternate main-looper time with real sleeps, so both main-thread messages and
 * background threads make progress.
 */
package com.garnevik.dayplanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The device's part that Robolectric leaves out: the installed app's signing certificate, a last
 * known location fix, and time for background work to finish.
 */
public class Device {

    /** The app as installed: signed, like any installed package. */
    public static void install() {
        Context context = RuntimeEnvironment.getApplication();
        // The mutable PackageInfo is the one the package manager hands out later, so code that
        // reads the app's signatures after this call sees the one set here.
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.signatures = new Signature[] {new Signature("3082017130820118a003020102")};
    }

    /** A recent, accurate fix from the GPS, as a device that knows where it is would have. */
    public static void locate(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // A 20 m accuracy and the current wall-clock time make the location look fresh and precise
        // to code that checks its age or accuracy.
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The activity's options menu, made the way the window makes it for the action bar. */
    public static Menu menu(Activity activity) {
        Menu menu = new com.android.internal.view.menu.MenuBuilder(activity);
        // Create has to come before prepare, as the window does it, since preparing works on the
        // items the create step added.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    /** Taps the options menu item with the given id, as the window does for the action bar. */
    public static void tapMenu(Activity activity, int itemId) {
        // Returns false when the options menu has no enabled item with this id; the helper turns
        // that into a test failure instead of a silent no-op.
        if (!activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, itemId, 0)) {
            throw new AssertionError("no menu item " + itemId);
        }
        // Runs whatever the item's handler posted to the main thread before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Taps the action bar's Up (home) button. */
    public static void tapUp(Activity activity) {
        // Skips the menu: android.R.id.home is the id the action bar's Up button reports, so the
        // activity handles this as an Up tap.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
        ShadowLooper.idleMainLooper();
    }

    /** Long-presses the list row and taps the item of the context menu the app makes for it. */
    public static void tapContextMenu(Activity activity, ListView list, int position, int groupId, int itemId) {
        // Uses the position as both the row's position and its id; getChildAt returns null for a
        // row that is not currently a child of the list.
        final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(list.getChildAt(position), position, position);
        // A plain RoboMenuItem has no context-menu info, so this override supplies the pressed row
        // the way a long-press would.
        RoboMenuItem item = new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
        // The group id tells the activity which list's context menu the item belongs to; these
        // tests use 100 for the trips tab and 101 for the places tab.
        item.setGroupId(groupId);
        // Nothing is idled after this call; callers wait for the result with waitFor.
        activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, item);
    }

    /** Taps the time button, sets the time in the picker it opens and confirms it. */
    public static void pickTime(Activity activity, int buttonId, int hour, int minute) {
        // The click must leave a TimePickerDialog as the latest dialog, or the cast on the next
        // line throws ClassCastException.
        activity.findViewById(buttonId).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(hour, minute);
        // Presses the positive button of that same dialog, which works because a TimePickerDialog
        // is an AlertDialog.
        confirm(DialogInterface.BUTTON_POSITIVE);
    }

    /** Taps a button of the latest dialog and lets it close. */
    public static void confirm(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Lets the click's listener and the dialog's dismissal run.
        ShadowLooper.idleMainLooper();
    }

    /** Taps the item of the latest list dialog. */
    public static void pick(int item) {
        // Idles first, so a dialog shown by earlier posted work is the latest one before it is
        // looked up.
        ShadowLooper.idleMainLooper();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(item), item, item);
        ShadowLooper.idleMainLooper();
    }

    /** Lets the device run until the condition holds; fails after thirty seconds. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The 30 s deadline is measured in wall-clock time, not by the looper's clock.
        long end = System.currentTimeMillis() + 30000;
        // The condition is checked before any waiting, so one that already holds returns at once.
        // Each failed check costs about 50 ms of looper time and 50 ms of real sleep.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // The real sleep gives background threads time to finish, since idling the looper does
            // not run them.
            Thread.sleep(50);
        }
    }

    /** Lets background tasks and the main looper run until they are done, up to the given time. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Unlike waitFor it never exits early: settle(5000) always runs about a hundred 50 ms
        // rounds.
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }
}
