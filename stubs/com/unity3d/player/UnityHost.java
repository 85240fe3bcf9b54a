/*
 * Stand-in for the Unity engine's host (not rebuilt): it starts the app under Robolectric as Android
 * would (Application, launcher activity, permissions granted or denied as the script says, then
 * MainActivity), plays a script of Unity calls and player acts, and prints what the app shows:
 * every UnitySendMessage (printed by UnityPlayer), toast, dialog, started activity, service and
 * notification. After each line it draws the shown activity and dialogs, as a device does. The
 * back-end stand-in (host.backend.BackendServer) serves on 127.0.0.1:18080 while it runs.
 * Run: see README.md ("The start").
 *
 * Script lines ('#' starts a comment):
 *   deny PERM...        later permission requests for PERM (short name, e.g. RECORD_AUDIO) are denied
 *   denyforever PERM... as deny, and Android no longer offers the explanation
 *   grant PERM...       later requests for PERM are granted
 *   start               the launcher activity starts (the Application is already up)
 *   a.b.C.method(args)  a static bridge call; args are JSON values ("text", 1, true, null); an
 *                       interface parameter gets a callback that prints each call; an Activity or
 *                       Context parameter gets the current activity; a byte[] one the content
 *                       of the file named; a Map one the JSON object's entries
 *   a.b.C.get().m(args) a bridge instance method on what the static call returns
 *   tap TEXT            taps the view (button, list row) showing TEXT, in the top dialog or activity
 *   back                presses back
 *   result OK|CANCELED [FILE]  answers the last outside activity started for a result (camera:
 *                       FILE is written to its output; gallery: FILE is its data)
 *   media FILE          puts the image FILE into the media store under its own image type
 *   update              NetCenter.requestUpdate, its UpdateInfo handed to Update.start
 *   wait MS             lets MS milliseconds pass (network, threads and timers)
 */
package com.unity3d.player;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

public class UnityHost {

    public static void main(String[] args) {
        System.setProperty("unity.script", args[0]);
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("[host] failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs the script named by the system property unity.script inside Robolectric. */
    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @BeforeClass
        public static void serve() {
            host.backend.BackendServer.start();
        }

        @AfterClass
        public static void close() {
            host.backend.BackendServer.stop();
        }

        @Test
        public void play() throws Exception {
            UnityHost unity = new UnityHost();
            for (String line : Files.readAllLines(new File(System.getProperty("unity.script")).toPath())) {
                unity.run(line);
            }
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Set<String> denied = new HashSet<>(), deniedForever = new HashSet<>();
    private final IdentityHashMap<Object, Boolean> seen = new IdentityHashMap<>();
    private final IdentityHashMap<Activity, Object[]> launchedBy = new IdentityHashMap<>();
    private Intent pendingForResult;
    private Activity pendingCaller;

    /** Plays one script line and prints what it led to. */
    public void run(String line) throws Exception {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        System.out.println("> " + line);
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "deny":
            case "denyforever":
            case "grant":
                for (String name : rest.split("\\s+")) {
                    String permission = name.contains(".") ? name : "android.permission." + name;
                    denied.remove(permission);
                    deniedForever.remove(permission);
                    if (!words[0].equals("grant")) {
                        (words[0].equals("deny") ? denied : deniedForever).add(permission);
                    }
                    // Unlike Android, which offers no rationale until a request has been denied
                    // once, the rationale flag here follows the script straight away: true only
                    // for a name last given with deny, false after denyforever or grant.
                    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, denied.contains(permission));
                }
                break;
            case "start":
                // The device has its storage mounted, 1 GB free on each, 2 GB of memory, a browser and
                // a battery at 90 %, charging; as on a device, a file that holds no picture decodes to
                // none.
                ShadowBitmapFactory.setAllowInvalidImageData(false);
                app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                        .putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
                ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
                ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
                ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144);
                ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
                memory.totalMem = 2L << 30;
                memory.availMem = 1L << 30;
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
                ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
                IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
                web.addCategory(Intent.CATEGORY_DEFAULT);
                web.addCategory(Intent.CATEGORY_BROWSABLE);
                web.addDataScheme("http");
                web.addDataScheme("https");
                shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
                shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
                // Unlike Android, where runtime permissions start ungranted until the player
                // answers a request, every permission the manifest asks for is granted here before
                // the launcher activity starts, unless the script has already denied it.
                for (String permission : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions) {
                    if (!denied.contains(permission) && !deniedForever.contains(permission)) {
                        shadowOf(app).grantPermissions(permission);
                    }
                }
                launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
                break;
            case "tap":
                tap(rest);
                break;
            case "back":
                Dialog dialog = topDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else if (current() != null) {
                    current().onBackPressed();
                }
                break;
            case "result":
                answer(rest);
                break;
            case "media":
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, new File(rest).getName());
                values.put(MediaStore.Images.Media.MIME_TYPE, java.net.URLConnection.guessContentTypeFromName(rest));
                Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                try (InputStream in = Files.newInputStream(new File(rest).toPath());
                     OutputStream out = app.getContentResolver().openOutputStream(uri)) {
                    in.transferTo(out);
                }
                app.getContentResolver().notifyChange(uri, null);
                System.out.println("[host] media " + uri);
                break;
            case "update":
                update();
                break;
            case "wait":
                pass(Long.parseLong(rest));
                break;
            default:
                Object value = call(line);
                if (value != null) {
                    System.out.println("[host] returned " + value);
                }
        }
        settle();
        drawShown();
    }

    /** Lets time pass: real time for threads and sockets, the looper clock for timers. */
    public void pass(long millis) {
        // Unlike a device, where timers run beside real time, the main looper clock only moves in
        // 50 ms steps here. wait 120 therefore runs three steps and lets 150 ms pass on both
        // clocks, settling after each step.
        for (long t = 0; t < millis; t += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            settle();
        }
    }

    public Activity current() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    private void launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity before = current();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            activities.add(controller);
            launchedBy.put(controller.get(), new Object[]{before, intent});
            if (before != null) {
                activities.get(activities.indexOf(controllerOf(before))).pause();
            }
            controller.setup();
            System.out.println("[host] activity " + type.getName() + " is up");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : activities) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        return null;
    }

    /** Runs the main looper and prints and acts on whatever the app did, until nothing changes. */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (boolean again = true; again; ) {
            again = false;
            for (Toast toast : shadowOf(app).getShownToasts()) {
                if (seen.put(toast, true) == null) {
                    System.out.println("[toast] " + ShadowToast.getTextOfLatestToast().replace('\n', ' '));
                }
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && seen.put(dialog, true) == null) {
                    StringBuilder texts = new StringBuilder();
                    texts(dialog.getWindow().getDecorView(), texts);
                    System.out.println("[dialog]" + texts);
                }
            }
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            for (android.app.Notification notification : shadowOf(manager).getAllNotifications()) {
                if (seen.put(notification, true) == null) {
                    System.out.println("[notification] " + notification.extras.getCharSequence("android.title") + ": " + notification.extras.getCharSequence("android.text"));
                }
            }
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                System.out.println("[service] " + service.getComponent().getClassName());
                try {
                    Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
                Activity activity = controller.get();
                ShadowActivity shadow = shadowOf(activity);
                ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
                if (request != null && seen.put(request, true) == null) {
                    answerPermissions(activity, request);
                    again = true;
                }
                if (activity.isFinishing() && seen.put(activity, true) == null) {
                    System.out.println("[host] activity " + activity.getClass().getName() + " finished");
                    deliverResult(activity, shadow);
                    controller.pause().stop().destroy();
                    again = true;
                }
            }
            Intent started;
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(started.getAction())) {
                    continue; // answered by answerPermissions
                }
                again = true;
                System.out.println("[activity] " + describe(started));
                if (started.getComponent() != null && started.getComponent().getPackageName().equals(app.getPackageName())
                        && app.getPackageManager().resolveActivity(started, 0) != null) {
                    launch(started);
                } else {
                    pendingForResult = started;
                    pendingCaller = current();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Draws the shown activity and dialogs, as Android does, so what views set in onDraw is as on a device. */
    private void drawShown() {
        Activity activity = current();
        if (activity != null) {
            draw(activity.getWindow().getDecorView());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                draw(dialog.getWindow().getDecorView());
            }
        }
    }

    private static void draw(View root) {
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /**
     * Unlike Android, no permission dialog is shown and no player answers it. Each name is granted
     * or denied at once from the deny and denyforever sets, and the app is granted or refused the
     * permission to match, so a later check agrees with the answer.
     */
    private void answerPermissions(Activity activity, ShadowActivity.PermissionsRequest request) {
        int[] results = new int[request.requestedPermissions.length];
        StringBuilder said = new StringBuilder();
        for (int i = 0; i < results.length; i++) {
            String permission = request.requestedPermissions[i];
            boolean no = denied.contains(permission) || deniedForever.contains(permission);
            results[i] = no ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
            if (no) {
                shadowOf(app).denyPermissions(permission);
            } else {
                shadowOf(app).grantPermissions(permission);
            }
            said.append(' ').append(permission.substring(permission.lastIndexOf('.') + 1)).append(no ? "=denied" : "=granted");
        }
        System.out.println("[permissions] request " + request.requestCode + ":" + said);
        // Android answers a permission request as the result of its own request activity.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** Hands a finished activity's result to the activity that started it, if it asked for one. */
    private void deliverResult(Activity finished, ShadowActivity shadow) {
        Object[] launch = launchedBy.remove(finished);
        Activity caller = launch == null ? null : (Activity) launch[0];
        if (caller != null && !caller.isFinishing()) {
            try {
                shadowOf(caller).receiveResult((Intent) launch[1], shadow.getResultCode(), shadow.getResultIntent());
            } catch (RuntimeException notForResult) {
                // started with startActivity: no result goes back
            }
        }
        Activity next = current();
        if (next != null && next != finished) {
            controllerOf(next).resume();
        }
    }

    private void answer(String rest) throws Exception {
        String[] words = rest.split("\\s+", 2);
        int code = words[0].equals("OK") ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        Intent data = null;
        if (words.length > 1) {
            File file = new File(words[1]);
            Uri output = pendingForResult.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output != null) {
                try (InputStream in = Files.newInputStream(file.toPath());
                     OutputStream out = app.getContentResolver().openOutputStream(output)) {
                    in.transferTo(out);
                }
            } else {
                data = new Intent().setData(Uri.fromFile(file));
            }
        }
        shadowOf(pendingCaller).receiveResult(pendingForResult, code, data);
    }

    private void tap(String text) {
        Dialog dialog = topDialog();
        View view = find(dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView(), text);
        if (view == null) {
            throw new IllegalStateException("nothing shows \"" + text + "\"");
        }
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            // Unlike a finger on a device, no touch events are sent: a list row whose view has no
            // click listener gets the list's item click, and anything else gets performClick
            // directly.
            if (child.getParent() instanceof AdapterView && !view.hasOnClickListeners()) {
                AdapterView<?> list = (AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    private Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ListView && ((ListView) view).getAdapter() instanceof HeaderViewListAdapter) {
            // The player scrolls down to a footer below the rows that are laid out.
            HeaderViewListAdapter adapter = (HeaderViewListAdapter) ((ListView) view).getAdapter();
            for (int i = adapter.getCount() - adapter.getFootersCount(); i < adapter.getCount(); i++) {
                View found = find(adapter.getView(i, null, (ListView) view), text);
                if (found != null) {
                    return found;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText().toString().replace('\n', ' ')).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String describe(Intent intent) {
        StringBuilder out = new StringBuilder(intent.getComponent() != null ? intent.getComponent().getClassName() : String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            out.append(' ').append(intent.getData());
        }
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                out.append(' ').append(key).append('=').append(intent.getExtras().get(key));
            }
        }
        return out.toString();
    }

    /** NetCenter.requestUpdate, as the game calls it, handing its UpdateInfo to Update.start. */
    private void update() throws Exception {
        Class<?> listener = Class.forName("com.ixraro.mgp.sdk.platform.network.listener.OnRequestListener");
        Object netCenter = Class.forName("com.ixraro.mgp.sdk.platform.network.NetCenter").getMethod("getInstance").invoke(null);
        Object callback = Proxy.newProxyInstance(listener.getClassLoader(), new Class<?>[]{listener}, (proxy, method, args) -> {
            System.out.println("[host] update " + method.getName() + (args == null ? "" : " " + args[0]));
            if (method.getName().equals("onSuccess")) {
                Class<?> update = Class.forName("com.ixraro.mgp.sdk.update.Update");
                Object instance = update.getMethod("getInstance").invoke(null);
                for (Method start : update.getMethods()) {
                    if (start.getName().equals("start") && start.getParameterCount() == 2) {
                        start.invoke(instance, current(), args[0]);
                    }
                }
            }
            return null;
        });
        for (Method request : netCenter.getClass().getMethods()) {
            if (request.getName().equals("requestUpdate") && request.getParameterCount() == 1) {
                request.invoke(netCenter, callback);
            }
        }
    }

    /** Evaluates "pkg.Class.method(args)[.method(args)...]" by reflection. */
    public Object call(String text) throws Exception {
        int open = text.indexOf('(');
        String head = text.substring(0, open);
        int dot = head.lastIndexOf('.');
        Class<?> type = Class.forName(head.substring(0, dot));
        int close = closing(text, open);
        Object value = invoke(type, null, head.substring(dot + 1), text.substring(open + 1, close));
        for (String rest = text.substring(close + 1); rest.startsWith("."); ) {
            open = rest.indexOf('(');
            close = closing(rest, open);
            value = invoke(value.getClass(), value, rest.substring(1, open), rest.substring(open + 1, close));
            rest = rest.substring(close + 1);
        }
        return value;
    }

    private static int closing(String text, int open) {
        int depth = 0;
        boolean quoted = false;
        for (int i = open; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\') {
                i++;
            } else if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')' && --depth == 0) {
                return i;
            }
        }
        throw new IllegalArgumentException("no closing parenthesis: " + text);
    }

    /** What Unity can call: the game's own classes, none of the stand-ins (the store's among them). */
    private static boolean game(Class<?> type) {
        String name = type.getName();
        return name.equals("vng.com.gtsdk.gtpaymentkit.adapter.PaymentAdapter") || name.startsWith("com.sdk.")
                || name.startsWith("com.tencent.") || name.startsWith("com.zenlanor.")
                || (name.startsWith("com.ixraro.mgp.sdk.") && !name.startsWith("com.ixraro.mgp.sdk.cmbi."));
    }

    private Object invoke(Class<?> type, Object target, String name, String args) throws Exception {
        JSONArray values = new JSONArray("[" + args + "]");
        for (Method method : type.getMethods()) {
            // Unlike Unity, which picks a Java method by the signature built from its arguments'
            // types, this takes the first public game method with the right name and number of
            // arguments, whatever their types.
            if (method.getName().equals(name) && method.getParameterCount() == values.length() && game(method.getDeclaringClass())) {
                Class<?>[] types = method.getParameterTypes();
                Object[] actual = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    actual[i] = convert(types[i], values.isNull(i) ? null : values.get(i));
                }
                // Unity makes the bridge object first when it calls an instance method on a class.
                boolean make = target == null && !java.lang.reflect.Modifier.isStatic(method.getModifiers());
                return method.invoke(make ? type.getDeclaredConstructor().newInstance() : target, actual);
            }
        }
        throw new NoSuchMethodException("no game method " + type.getName() + "." + name + " with " + values.length() + " arguments");
    }

    private Object convert(Class<?> type, Object value) {
        if (Activity.class.isAssignableFrom(type) || type == Context.class) {
            return current();
        }
        if (type.isInterface() && type != CharSequence.class) {
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    // Every callback method returns null here, whereas a Unity AndroidJavaProxy
                    // returns what its C# method returns.
                    return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "callback";
                }
                StringBuilder out = new StringBuilder("[callback] " + method.getName() + "(");
                for (int i = 0; args != null && i < args.length; i++) {
                    out.append(i > 0 ? ", " : "").append(args[i]);
                }
                System.out.println(out.append(')'));
                return null;
            });
        }
        if (type == byte[].class && value != null) {
            try {
                return Files.readAllBytes(new File(value.toString()).toPath());
            } catch (java.io.IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        if (value instanceof JSONObject && java.util.Map.class.isAssignableFrom(type)) {
            java.util.HashMap<String, Object> map = new java.util.HashMap<>();
            for (java.util.Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, ((JSONObject) value).opt(key));
            }
            return map;
        }
        if (value == null || type == String.class) {
            return value == null ? null : value.toString();
        }
        if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        }
        if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        }
        if (type == float.class || type == Float.class) {
            return ((Number) value).floatValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        }
        return value;
    }
}
