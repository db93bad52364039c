package app.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnevex.main.R;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import backend.BackendServer;

/**
 * Runs the app as the host would (README): the server replacement on a port, the Application from
 * the manifest, the launcher activity (or -Dactivity=class with -Dextras=key=value,...), the main
 * looper run on, each service that the app starts run (as the system does) and each activity that is
 * started followed (and, when it closes starting nothing, the screen beneath it again); for each screen
 * the texts on it (and on its dialog) are printed and a PNG is written to target/app-run/. With
 * -Dclick=text1,text2 a screen that starts nothing by itself gets a click on the first visible view
 * showing the next text (on the screen or its dialog). With -Dphone=number
 * the sign-in screen is filled in as a user would: the phone, send code, the code the server sent,
 * log in. Only with -Drun=1.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        Assume.assumeTrue(System.getProperty("run") != null);
        int port = BackendServer.APP_PORT;
        BackendServer server = BackendServer.start(port, BackendServer.DEFAULT_SEED);
        System.setProperty("ralnevex.base.url", server.baseUrl());
        // as on the device, Retrofit hands its results to the main thread
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("app-run: application " + app.getClass().getName() + ", server " + server.baseUrl());
            Intent intent = firstIntent(app);
            if (intent == null) {
                System.out.println("app-run: the manifest names no launcher activity; give one with -Dactivity=");
                return;
            }
            File dir = new File("target/app-run");
            dir.mkdirs();
            int screens = Integer.parseInt(System.getProperty("screens", "6"));
            java.util.ArrayDeque<String> clicks = new java.util.ArrayDeque<>();
            for (String text : System.getProperty("click", "").split(",")) {
                if (!text.isEmpty()) clicks.add(text);
            }
            String phone = System.getProperty("phone");
            java.util.ArrayDeque<Activity> followed = new java.util.ArrayDeque<>();
            Activity back = null;
            for (int n = 1; (intent != null || back != null) && n <= screens; n++) {
                Activity activity = back;
                if (back == null) {
                    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
                    activity = controller.get();
                    intent = next(app);
                }
                back = null;
                followed.push(activity);
                show(n, activity, dir);
                if (intent == null && phone != null && activity.findViewById(R.id.et_phone) != null) {
                    signIn(activity, phone, server);
                    phone = null;
                    intent = next(app);
                }
                if (intent == null && !clicks.isEmpty()) {
                    View view = find(activity.getWindow().getDecorView(), clicks.peek());
                    if (view == null && dialog(activity) != null) view = find(dialog(activity).getWindow().getDecorView(), clicks.peek());
                    if (view != null) {
                        System.out.println("app-run: click \"" + clicks.poll() + "\"");
                        view.performClick();
                        intent = next(app);
                    }
                }
                if (intent != null && intent.getComponent() == null) {
                    System.out.println("app-run: started " + intent + " (no activity of this app)");
                    intent = null;
                }
                if (intent == null && activity.isFinishing()) { // closed, starting nothing: the screen beneath is on top again
                    for (Activity below : followed) {
                        if (!below.isFinishing()) {
                            back = below;
                            break;
                        }
                    }
                    if (back != null) System.out.println("app-run: back to " + back.getClass().getName());
                }
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Runs the main looper on (up to 10 s of the app's time, then without moving its clock, for a
     * minute of real time in all, as answers from other threads may start one) until the app starts
     * an activity; of several started at once, the last (the one on top) is followed.
     */
    private static Intent next(Application app) throws Exception {
        Intent intent = null;
        long appTime = 0;
        for (Deadline limit = Deadline.minute(); limit.open() && intent == null; appTime += 250) {
            if (appTime < 10_000) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            else shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) runServices(app);
        }
        for (Intent later; intent != null && (later = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("app-run: also started " + intent);
            intent = later;
        }
        return intent;
    }

    /** The services running: one of each class, as on the phone, and the id of its last start. */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static final Map<String, Integer> lastStart = new HashMap<>();
    private static int startId;

    /**
     * Runs the services that the app has started as the system does: a service not running is
     * created, then each start is handed to its onStartCommand (an IntentService passes it to its
     * worker thread, which calls onHandleIntent and stops the service); a service that has stopped
     * itself after its last start is destroyed.
     */
    private static void runServices(Application app) throws ClassNotFoundException {
        for (Iterator<Map.Entry<String, ServiceController<? extends Service>>> it = services.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, ServiceController<? extends Service>> running = it.next();
            ShadowService shadow = shadowOf(running.getValue().get());
            if (shadow.isStoppedBySelf() && (shadow.getStopSelfId() == 0 || shadow.getStopSelfId() == lastStart.get(running.getKey()))) {
                running.getValue().destroy();
                it.remove();
            }
        }
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent() == null) {
                System.out.println("app-run: started service " + started + " (none of this app)");
                continue;
            }
            String name = started.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                System.out.println("app-run: service " + name);
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create();
                services.put(name, service);
            }
            lastStart.put(name, ++startId);
            service.withIntent(started).startCommand(0, startId);
        }
    }

    /** Types the phone, sends for the code, types the code that the server sent and logs in. */
    private static void signIn(Activity login, String phone, BackendServer server) throws InterruptedException {
        System.out.println("app-run: sign in as " + phone);
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_send_code).performClick();
        for (Deadline limit = Deadline.minute(); limit.open() && server.lastCode(phone) == null; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        ((EditText) login.findViewById(R.id.et_code)).setText(server.lastCode(phone));
        login.findViewById(R.id.tv_login).performClick();
        for (Deadline limit = Deadline.minute(); limit.open() && !login.isFinishing(); ) { // the replies come over the network
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
    }

    /** The screen's dialog on show (the last one shown), or null. */
    private static android.app.Dialog dialog(Activity activity) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        android.content.Context context = dialog.getContext();
        while (context != activity && context instanceof android.content.ContextWrapper) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context == activity ? dialog : null;
    }

    /** The first visible view (depth first) whose text is the given one. */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Intent firstIntent(Application app) {
        String name = System.getProperty("activity");
        if (name == null) {
            return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        Intent intent = new Intent().setClassName(app, name);
        String extras = System.getProperty("extras", "");
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return intent;
    }

    private static void show(int n, Activity activity, File dir) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("app-run: screen " + n + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        printTexts(decor);
        if (dialog(activity) != null) {
            System.out.println("    (dialog)");
            printTexts(dialog(activity).getWindow().getDecorView());
        }
        int width = Math.max(1, decor.getWidth());
        int height = Math.max(1, decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("app-run: picture " + png.getPath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) System.out.println("    " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
