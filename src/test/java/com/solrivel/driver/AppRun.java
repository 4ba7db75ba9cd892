package com.solrivel.driver;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrivel.backend.Backend;
import com.solrivel.driver.ui.activity.login.LoginPhoneWithPasswordActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ComponentController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as the Android host does, against the backend stand-in on this machine: the
 * settings host.* point the addresses the app names at the stand-in, the launcher activity is
 * found through the manifest, and each activity the app starts is created in turn.
 */
public final class AppRun {

    private static Backend backend;

    /**
     * The activities and services created so far: a fresh install ends them, as the host ends
     * an old process's components.
     */
    private static final List<ComponentController<?, ?>> running = new ArrayList<>();

    private AppRun() {
    }

    /**
     * The backend stand-in, started once per class loader; call it before the application is
     * created (from a static initializer or @BeforeClass) so YelowTaxiApp's base URL is resolved.
     */
    public static synchronized Backend backend() {
        if (backend == null) {
            backend = Backend.start();
            String api = backend.baseUrl().substring(0, backend.baseUrl().indexOf("/api/v2/"));
            System.setProperty("host.api.taxi-backend.example", api);
            System.setProperty("host.api.example", api);
            System.setProperty("host.connect.example", backend.socketUrl());
            String ip = backend.ipLookupUrl();
            System.setProperty("host.ip-api.com", ip.endsWith("/") ? ip.substring(0, ip.length() - 1) : ip);
        }
        return backend;
    }

    /**
     * A fresh install: the process-wide preference store is dropped, as a new process would, and
     * the permissions the manifest asks for are granted, as a person would at the prompts.
     */
    public static void freshInstall() {
        // Replies to an earlier test's requests may still be on their way: they land and run
        // against that test's objects before this install starts.
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        for (int i = 0; i < 3; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException ignored) {
                // an earlier test's screen failing on its late reply is not this test's concern
            }
        }
        for (ComponentController<?, ?> controller : running) {
            try {
                if (controller instanceof ActivityController) {
                    Activity activity = ((ActivityController<?>) controller).get();
                    if (!activity.isDestroyed()) {
                        ((ActivityController<?>) controller).pause().stop().destroy();
                    }
                } else {
                    ((ServiceController<?>) controller).destroy();
                }
            } catch (RuntimeException ignored) {
                // the old process's component may fail on its way out; this install is new
            }
        }
        running.clear();
        // the host reports none of the old process's services running
        shadowOf((android.app.ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(new ArrayList<>());
        for (int i = 0; i < 3; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException ignored) {
                // as above
            }
        }
        ShadowDialog.reset();
        ShadowAlertDialog.reset();
        ShadowToast.reset();
        try {
            java.lang.reflect.Field instance = Class.forName("com.common.util.EncryptedPrefs").getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            String[] permissions = app().getPackageManager().getPackageInfo(app().getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(app()).grantPermissions(permissions);
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        nextStarted();
        at(12.9716, 77.5946);
    }

    /**
     * The device's position, as its GPS reports it.
     */
    public static void at(double latitude, double longitude) {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Creates, starts and resumes the manifest's MAIN/LAUNCHER activity.
     */
    public static Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        return start(intent);
    }

    /**
     * Creates the activity an intent names, as the host does for startActivity.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
            running.add(controller);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The activity the app started last, created; fails when it started none.
     */
    public static <T extends Activity> T follow() {
        Intent intent = nextStarted();
        assertNotNull("the app started no activity", intent);
        return start(intent);
    }

    /**
     * The intent of the activity started last, or null; earlier ones are dropped.
     */
    public static Intent nextStarted() {
        Intent last = null;
        for (Intent i = shadowOf(app()).getNextStartedActivity(); i != null;
                i = shadowOf(app()).getNextStartedActivity()) {
            last = i;
        }
        return last;
    }

    /**
     * Creates and starts the service an intent names, as the host does for startService.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T startService(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ServiceController<T> controller = Robolectric.buildService(cls, intent);
            running.add(controller);
            T service = controller.create().get();
            service.onStartCommand(intent, 0, 1);
            return service;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the main looper's clock run on by the given time.
     */
    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs the main looper, letting network replies arrive, until the condition holds.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until the app starts an activity, and creates it.
     */
    public static <T extends Activity> T awaitNext() {
        final Intent[] next = new Intent[1];
        waitUntil("an activity to start", () -> (next[0] = nextStarted()) != null);
        return start(next[0]);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T binding(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (T) DataBindingUtil.getBinding(content.getChildAt(0));
    }

    /**
     * Signs a driver in the way the app does: through the password login screen, which stores
     * the profile and token and opens MainActivity. Returns that MainActivity.
     */
    public static <T extends Activity> T signIn(String dialCode, String phone, String password) {
        Intent intent = new Intent(app(), LoginPhoneWithPasswordActivity.class);
        intent.putExtra("dial_code", dialCode);
        intent.putExtra("mobile_number", phone);
        Activity login = start(intent);
        ((TextView) login.findViewById(R.id.etNewPassword)).setText(password);
        login.findViewById(R.id.btnGo).performClick();
        return awaitNext();
    }

    /**
     * Once the drop-off screen shows its ETA, runs the second fetch and returns how often the
     * ETA label changes in the next 30 s, the countdown's period: once per countdown running.
     */
    public static int etaChangesAfterASecondFetch(Activity dropOff, Runnable secondFetch) {
        TextView eta = dropOff.findViewById(R.id.tvTimeAway);
        waitUntil("the ETA", () -> eta.getVisibility() == View.VISIBLE);
        int[] changes = {0};
        eta.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(android.text.Editable s) {
                changes[0]++;
            }
        });
        secondFetch.run();
        // the reply's own text, then the new countdown's first tick
        waitUntil("the second ETA", () -> changes[0] >= 2);
        changes[0] = 0;
        idle(30000);
        return changes[0];
    }

    /**
     * The texts a person sees on the activity's screen, in layout order.
     */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Delivers a host event as Google Play services would: an intent with the action (for example
     * com.google.firebase.MESSAGING_EVENT) to the app's service that the manifest declares for
     * it, the data as string extras. Returns the service once it has handled the event.
     */
    public static <T extends Service> T deliver(String action, java.util.Map<?, ?> data) {
        Intent intent = new Intent(action).setPackage(app().getPackageName());
        android.content.pm.ResolveInfo info = app().getPackageManager().resolveService(intent, 0);
        assertNotNull("no service for " + action + " in the manifest", info);
        intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
        for (java.util.Map.Entry<?, ?> e : data.entrySet()) {
            intent.putExtra(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
        }
        T service = startService(intent);
        waitUntil("the service to handle " + action, () -> shadowOf(service).isStoppedBySelf());
        return service;
    }

    /**
     * Destroys the given activities the app has finished, as the host does once the next screen
     * shows; Robolectric keeps a finished activity alive (and registered on EventBus) otherwise.
     */
    public static void destroyFinished(Activity... activities) {
        for (Activity a : activities) {
            if (a.isFinishing() && !a.isDestroyed()) {
                android.app.Instrumentation host = new android.app.Instrumentation();
                host.callActivityOnPause(a);
                host.callActivityOnStop(a);
                host.callActivityOnDestroy(a);
            }
        }
    }

    /**
     * Starts PingService for a signed-in driver as the app does, lets the host report it running
     * (ActivityManager.getRunningServices) and waits until its socket has joined the driver's room.
     */
    public static void pingService(int driverId) {
        startService(new Intent(app(), com.solrivel.driver.service.PingService.class));
        android.app.ActivityManager.RunningServiceInfo info = new android.app.ActivityManager.RunningServiceInfo();
        info.service = new android.content.ComponentName(app(), com.solrivel.driver.service.PingService.class);
        shadowOf((android.app.ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(java.util.Collections.singletonList(info));
        waitUntil("the socket to join the driver's room", () -> backend().socketEvents().stream()
                .anyMatch(e -> "join".equals(e[0]) && ((List<?>) e[1]).get(0).toString().endsWith("-" + driverId)));
    }

    /** Seeds an online driver of those service types, signs in and starts PingService; returns its id. */
    public static int onlineDriver(String phone, String serviceTypes) {
        int id = ((Number) backend().seed("driver", "dial_code", "+91", "phone", phone, "password", "secret1",
                "online", "Y", "service_types", serviceTypes).get("driver_id")).intValue();
        signIn("+91", phone, "secret1");
        nextStarted();
        pingService(id);
        return id;
    }
}
