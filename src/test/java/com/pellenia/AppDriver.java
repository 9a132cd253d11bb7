/*
 * Drives the app under Robolectric as a device and a user would. launch pushes activity
 * controllers onto a stack whose top is the current screen. Every wait goes through step: it moves
 * the main looper's clock on by 50 ms, runs pending scrolls, and then follow turns services and
 * activities the app started into real ones and pops finished activities, handing their results to
 * the one below. The finders, taps, typing, back and scroll gestures act on the showing dialog or
 * the top activity, then idle so their effects run. command maps one text line onto these actions,
 * and screen and shot render what shows.
 */
package com.pellenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pellenia.activity.MainActivity2;
import com.pellenia.activity.PwdLoginActivity;
import com.pellenia.activity.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/**
 * The device's part, for the start command and the tests: launches activities, follows every
 * activity and service the app starts and every finish, idles the main looper with the clock moving
 * on, and taps, types, presses back, prints and draws the screen.
 */
public class AppDriver {
    static {
        // the host's part for bound services: bindService creates the service and hands its binder over
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /** The host's startForeground (robolectric.properties): id 0 leaves the service in the background, no notification needed. */
    @org.robolectric.annotation.Implements(Service.class)
    public static class HostService extends org.robolectric.shadows.ShadowService {
        @org.robolectric.annotation.Implementation
        @Override
        protected void startForeground(int id, android.app.Notification n) throws Exception {
            // Only id 0 is swallowed; any other id goes to ShadowService's startForeground
            // unchanged.
            if (id != 0) {
                super.startForeground(id, n);
            }
        }
    }

    /**
     * Activity controllers in launch order; the last is the current screen, and follow removes any
     * that finish or are destroyed.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Services follow has created and started, in start order; its size also supplies the next
     * startCommand start id.
     */
    private final List<Service> services = new ArrayList<>();
    /** Intents the app sent outside itself (gallery, camera, crop, browser), newest last. */
    public final List<Intent> outside = new ArrayList<>();

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's start: its launcher activity. */
    public AppDriver launch(Class<? extends Activity> cls) {
        return launch(new Intent(app(), cls));
    }

    @SuppressWarnings("unchecked")
    public AppDriver launch(Intent intent) {
        try {
            // The class is read from the intent's component, so the intent must name one
            // explicitly.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) {
                // The old top is paused and stopped first, as an activity covered by a new one
                // would be, so its onPause/onStop code runs before the new screen's onCreate.
                stack.get(stack.size() - 1).pause().stop();
            }
            // setup takes the new activity through create, start, resume and visible, so it is
            // laid out before the next step.
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** The app's start from its launcher; true once the home screen shows a tab's list. */
    public boolean home() {
        launch(StartActivity.class);
        // StartActivity reaches MainActivity2 only through follow, which each step of until runs;
        // item_down_count showing marks that a tab's list has been filled.
        return until(() -> current() instanceof MainActivity2 && find("item_down_count") != null, 10000);
    }

    /** From the launcher (or the home screen or login screen showing) to the profile tab's login, as a user logs in; true when the profile shows the user. */
    public boolean login(String phone, String pwd) {
        // Only when the login screen is not already on top does it navigate there: launching from
        // the start if needed, waiting for the Profile tab, dismissing a Continue prompt if one
        // shows, then opening msisdn_login.
        if (!(current() instanceof PwdLoginActivity)) {
            if (!(current() instanceof MainActivity2)) {
                launch(StartActivity.class);
            }
            until(() -> current() instanceof MainActivity2 && find("Profile") != null, 10000);
            if (find("Continue") != null) {
                tap("Continue");
            }
            tap("Profile").tap("msisdn_login");
        }
        type("login_name_edit", phone).type("login_pwd_edit", pwd).tap("login_btn");
        // Success means the login screen has finished, follow has popped it, and MainActivity2's
        // profile shows a user name, all within 5 s.
        return until(() -> current() instanceof MainActivity2 && find("profile_user_name") != null, 5000);
    }

    /** A screen started by the one showing, as the app starts it. */
    public AppDriver open(Intent intent) {
        // Started from the current activity so the intent lands in the shadow's started list,
        // where follow, run by idle, picks it up and stacks it.
        current().startActivity(intent);
        return idle(500);
    }

    /** The SMS code the stand-in sent to a phone, once the app's request for it has reached the stand-in. */
    public String smsCode(stubserver.StubServer server, String phone) {
        // The code is requested on a background thread, so this polls the server; after 10 s
        // without one it returns whatever smsCode gives, possibly null.
        until(() -> server.smsCode(phone) != null, 10000);
        return server.smsCode(phone);
    }

    /** The device's part: a game installed as a device would have it, with its APK file. */
    public File install(String pkg, String label, int versionCode) throws Exception {
        // The file is named pkg-versionCode.apk in the cache dir and holds only a short text; its
        // path becomes both sourceDir and publicSourceDir so code reading either finds a real
        // file.
        File apk = new File(app().getCacheDir(), pkg + "-" + versionCode + ".apk");
        Files.write(apk.toPath(), ("old apk of " + pkg).getBytes());
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = versionCode;
        pi.versionName = "0." + versionCode;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        pi.applicationInfo.sourceDir = pi.applicationInfo.publicSourceDir = apk.getPath();
        // Registering with the shadow package manager makes the package visible to the app's
        // package queries.
        shadowOf(app().getPackageManager()).installPackage(pi);
        return apk;
    }

    /** The device's clock shows h:30 now, by its time zone (the service's jobs keep to hours of the day); the test puts the zone back after. */
    public static void atHour(int h) {
        // off is the offset in minutes from UTC that makes local time h:30. Example: UTC 10:00, h
        // = 3 gives 210 - 600 = -390, floorMod 1440 = 1050.
        int off = Math.floorMod(h * 60 + 30 - java.time.LocalTime.now(java.time.ZoneOffset.UTC).toSecondOfDay() / 60, 24 * 60);
        // Offsets above 14 h are folded into negative ones, so the result lies between -09:59 and
        // +14:00; 1050 becomes -390.
        off = off > 14 * 60 ? off - 24 * 60 : off;
        // Formats a custom zone id GMT±hh:mm, which TimeZone.getTimeZone accepts; -390 gives
        // GMT-06:30, and 10:00 UTC then reads 3:30.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%s%02d:%02d", off < 0 ? "-" : "+", Math.abs(off) / 60, Math.abs(off) % 60)));
    }

    public Activity current() {
        // Null once every activity has finished and been popped.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public List<Service> services() {
        return services;
    }

    /** Runs what is due on the main looper for at least ms of clock and of real time (a slow machine gets both), following the app. */
    public AppDriver idle(long ms) {
        // Both looper clock (50 ms per step) and wall time must pass ms before the loop stops.
        // Each step sleeps only 10 ms, so on a fast machine idle(300) runs about 30 steps and
        // moves the clock about 1.5 s.
        long end = System.currentTimeMillis() + ms;
        for (long clock = 0; clock < ms || System.currentTimeMillis() < end; clock += 50) {
            step(50);
        }
        return this;
    }

    /** Idles until cond holds, at most ms of clock and of real time; true if it held. */
    public boolean until(BooleanSupplier cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        // Same double limit as idle, but cond is checked after every step so it returns as soon as
        // it holds.
        for (long clock = 0; clock < ms || System.currentTimeMillis() < end; clock += 50) {
            step(50);
            if (cond.getAsBoolean()) {
                return true;
            }
        }
        // One last check after the time runs out, so a condition that became true on the final
        // step still counts.
        return cond.getAsBoolean();
    }

    /**
     * One tick: runs main-looper tasks due within clockMs, moves the current window's scrolls on,
     * then follows starts and finishes; the 10 ms sleep gives background threads real time to post
     * their results.
     */
    private void step(long clockMs) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clockMs));
        if (current() != null) {
            frame(current().getWindow().getDecorView());
        }
        follow();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** A display frame's part that Robolectric leaves out: views move their scrolls on (pagers, scrollers). */
    private static void frame(View v) {
        // computeScroll lets views driven by a Scroller move one frame on; every child is visited,
        // whatever its visibility.
        v.computeScroll();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                frame(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void follow() {
        Intent next;
        // Each started service is created and given onStartCommand with flags 0 and a start id one
        // above the count already held; a failure is printed and skipped so the other services
        // still start.
        while ((next = shadowOf(app()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(next.getComponent().getClassName());
                Service s = Robolectric.buildService(cls, next).create().startCommand(0, services.size() + 1).get();
                services.add(s);
            } catch (Exception e) {
                System.out.println("START service " + next + " failed: " + e);
            }
        }
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            // An intent without a component is addressed to another app, so it is recorded in
            // outside for answer rather than launched.
            if (next.getComponent() == null) {
                System.out.println("START outside the app: " + next);
                outside.add(next);
                continue;
            }
            launch(next);
        }
        // Walks from the top down so removing by index leaves the lower indices valid.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing() || c.get().isDestroyed()) {
                stack.remove(i);
                // After removal, i == size only if the removed controller was the top, e.g. a
                // stack of 3 with i = 2 leaves size 2.
                boolean top = i == stack.size();
                // An activity already destroyed is not driven through its lifecycle again.
                if (!c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
                if (top && !stack.isEmpty()) {
                    ActivityController<? extends Activity> prev = stack.get(stack.size() - 1);
                    // The finished activity's result code and data go to the new top, with the
                    // finished one's intent as the request, and that activity is then restarted
                    // and resumed as on return.
                    Intent data = shadowOf(c.get()).getResultIntent();
                    shadowOf(prev.get()).receiveResult(c.getIntent(), shadowOf(c.get()).getResultCode(), data);
                    prev.restart().resume();
                }
            }
        }
    }

    /** The view to act on: the showing dialog's, else the current activity's. */
    public View root() {
        // A dialog that was shown and dismissed is still the latest, hence the isShowing check.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            return d.getWindow().getDecorView();
        }
        return current().getWindow().getDecorView();
    }

    /** Finds a shown view by its id name, or else by its text. */
    public View find(String key) {
        // An id match anywhere in the tree wins; text is searched only when no view has that id
        // name.
        View v = find(root(), key, true);
        return v != null ? v : find(root(), key, false);
    }

    private View find(View v, String key, boolean byId) {
        // An invisible or gone view hides its whole subtree from the search.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Text must equal the key exactly; contentEquals compares against the CharSequence without
        // building a String.
        if (byId ? key.equals(idName(v)) : v instanceof TextView && key.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // Pages a ViewPager has scrolled out of sight are skipped, so only the page on
                // screen can match.
                View r = offPage(g, g.getChildAt(i)) ? null : find(g.getChildAt(i), key, byId);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    public AppDriver tap(String key) {
        // A missing view fails loudly with its key; after the tap, 300 ms of idling lets the
        // click's effects run.
        View v = find(key);
        if (v == null) {
            throw new IllegalStateException("no view " + key);
        }
        tap(v);
        return idle(300);
    }

    /** A tap: an item click where the view is a list row, else a click on the first clickable view up. */
    public void tap(View v) {
        View child = v;
        // Walks up from v. The first view on the way with its own click listener takes the click;
        // otherwise, reaching a list parent turns the tap into an item click on the row that holds
        // v.
        for (ViewParent p = v.getParent(); p instanceof View; child = (View) p, p = p.getParent()) {
            if (child.hasOnClickListeners()) {
                child.performClick(); // a row's own clickable part takes the tap
                return;
            }
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                // The row is the direct child of the AdapterView reached, so its position and item
                // id match what a touch would deliver.
                int pos = list.getPositionForView(child);
                list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
                return;
            }
        }
        // No list was found on the way up, so a view that is merely clickable now counts as well,
        // starting with v itself.
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.hasOnClickListeners() || c.isClickable()) {
                c.performClick();
                return;
            }
        }
        // Nothing up the tree is clickable; the first descendant with a listener is clicked, else
        // v itself.
        View inner = clickableIn(v); // a strip of pictures: its first clickable one
        (inner != null ? inner : v).performClick();
    }

    private static View clickableIn(View v) {
        // Depth first: v, then each child in order; null when no view in the subtree has a
        // listener.
        if (v.hasOnClickListeners()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = clickableIn(((ViewGroup) v).getChildAt(i));
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    /** Scrolls a list to its last row and lets it come to rest there, as a fling to the end does. */
    public AppDriver scrollToEnd(String key) {
        AbsListView l = (AbsListView) find(key);
        // Jumps straight to the last row; no scroll-state changes are sent by this.
        l.setSelection(l.getCount() - 1);
        idle(100);
        // The listener is told the list came to rest, so code that loads more rows when scrolling
        // stops at the end runs.
        AbsListView.OnScrollListener s = shadowOf(l).getOnScrollListener();
        if (s != null) {
            s.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
        return idle(300);
    }

    /** Scrolls a list back to its top, pulls it down and lets go. */
    public AppDriver pull(String key) {
        AbsListView l = (AbsListView) find(key);
        l.setSelection(0);
        idle(100);
        long t = SystemClock.uptimeMillis();
        // Down at y = 10, moves to 100, 200 and 1500, then up at 1500, all at x = 10 with the same
        // time; the final move drags 1300 px at once.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 1500}, {MotionEvent.ACTION_UP, 1500}}) {
            MotionEvent m = MotionEvent.obtain(t, t, e[0], 10, e[1], 0);
            l.dispatchTouchEvent(m);
            m.recycle();
        }
        return idle(300);
    }

    public String text(String id) {
        return ((TextView) find(id)).getText().toString();
    }

    /** A shown list's rows, its headers and footers left out; -1 while it or its adapter is missing. */
    public int rows(String list) {
        ListView l = (ListView) find(list);
        // A ListView with headers or footers wraps its adapter, so the count includes them.
        // Example: 12 with one header and one footer gives 10 rows.
        return l == null || l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    public String toast() {
        // String.valueOf turns a missing toast into the text "null" instead of throwing.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    public AppDriver type(String key, String text) {
        ((EditText) find(key)).setText(text);
        return idle(100);
    }

    /** The outside app's answer to the last intent sent outside: a result to the current activity. */
    public AppDriver answer(int resultCode, Intent data) {
        // The request is the newest intent sent outside; there must be one, or get throws.
        shadowOf(current()).receiveResult(outside.get(outside.size() - 1), resultCode, data);
        return idle(300);
    }

    public AppDriver back() {
        // Only a dialog still showing gets the key, both down and up.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) { // the key reaches the dialog's key listener first, as on a device
            d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            // If the activity's onKeyDown does not consume back, onBackPressed is called directly.
            if (!current().onKeyDown(KeyEvent.KEYCODE_BACK, down)) {
                current().onBackPressed();
            } else if ((down.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0) { // the default: back acts on its key-up
                // The key-up is marked as tracked, so the activity treats it as the end of the
                // press it started tracking.
                current().onKeyUp(KeyEvent.KEYCODE_BACK, KeyEvent.changeFlags(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK), KeyEvent.FLAG_TRACKING));
            }
        }
        return idle(300);
    }

    /** The screen as text: the view tree of the shown views, with ids and texts. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        // After the last activity has finished, the screen text reports the app as gone instead of
        // failing on a null activity.
        if (current() == null) {
            return sb.append("SCREEN none: the app has left\n").toString();
        }
        sb.append("SCREEN ").append(current().getClass().getSimpleName()).append('\n');
        print(current().getWindow().getDecorView(), 0, sb);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            sb.append("DIALOG\n");
            print(d.getWindow().getDecorView(), 1, sb);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            sb.append("TOAST ").append(toast).append('\n');
        }
        return sb.toString();
    }

    /**
     * A view gets a line only if it has an app id name, non-empty text or is a list; others pass
     * their depth straight on, so indentation shows only printed ancestors.
     */
    private void print(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(v);
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        if (id != null || (text != null && text.length() > 0) || v instanceof AdapterView) {
            sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
            if (id != null) {
                sb.append(" #").append(id);
            }
            if (text != null && text.length() > 0) {
                // Newlines in a text become spaces, so each view stays on one line of the
                // printout.
                sb.append(" \"").append(text.toString().replace('\n', ' ')).append('"');
            }
            sb.append('\n');
            depth++;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (!offPage(g, g.getChildAt(i))) {
                    print(g.getChildAt(i), depth, sb);
                }
            }
        }
    }

    /** A page of a pager that is scrolled out of sight. */
    private static boolean offPage(ViewGroup g, View c) {
        // A width of 0 means no layout yet, when every page would seem off. Example: width 480,
        // scrollX 480 hides page 0 (right 480) and page 2 (left 960), and shows page 1.
        return g instanceof ViewPager && g.getWidth() > 0 && (c.getRight() <= g.getScrollX() || c.getLeft() >= g.getScrollX() + g.getWidth());
    }

    private static String idName(View v) {
        // Only ids whose top byte is 0x7f, the app's own package id, are named; framework ids and
        // NO_ID give null.
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) != 0x7f) {
            return null;
        }
        try {
            // getResourceEntryName throws for an id the resources do not hold; that counts as no
            // name.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Draws the screen into a PNG (the test class runs in graphics mode NATIVE). */
    public void shot(String path) throws Exception {
        View root = current().getWindow().getDecorView();
        // A window not yet laid out has size 0; 480×800 is used so the bitmap can still be
        // created.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            // A showing dialog is drawn over the activity in the same bitmap, from its top-left
            // corner.
            d.getWindow().getDecorView().draw(new Canvas(bmp));
        }
        File f = new File(path);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs one command of the start: start (the launcher again), tap X, type X TEXT, back, scroll LIST, pull LIST, wait MS, print, shot FILE. */
    public void command(String line) throws Exception {
        // Splitting into at most three parts keeps all spaces of type's TEXT in p[2].
        String[] p = line.trim().split("\\s+", 3);
        switch (p[0]) {
            case "start": launch(StartActivity.class); break;
            // The key is the rest of the line after "tap", so a text with spaces can be tapped.
            case "tap": tap(line.trim().substring(4).trim()); break;
            case "type": type(p[1], p.length > 2 ? p[2] : ""); break;
            case "back": back(); break;
            case "scroll": scrollToEnd(p[1]); break;
            case "pull": pull(p[1]); break;
            case "wait": idle(Long.parseLong(p[1])); break;
            case "print": System.out.print(screen()); break;
            case "shot": shot(p[1]); System.out.println("SHOT " + p[1]); break;
            // The package name serves as the label too, with version 1.
            case "install": install(p[1], p[1], 1); break; // a game already on the device, by its package
            case "broadcast": app().sendBroadcast(new Intent(p[1])); idle(300); break; // a system event by its action (alarm, network)
            case "notification": { // a tap on the last notification in the shade
                List<android.app.Notification> l = shadowOf((android.app.NotificationManager) app().getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
                // The newest notification's content intent is started from the current activity,
                // then follow stacks it while idling.
                current().startActivity(shadowOf(l.get(l.size() - 1).contentIntent).getSavedIntent());
                idle(500);
                break;
            }
            // A blank or all-space line splits to a single empty string and does nothing.
            case "": break;
            default: System.out.println("unknown command: " + line);
        }
    }
}
