/*
 * The host: what the Android system does for a user, played by Robolectric here. Not part of the
 * app. It starts the school server stand-in, points the app at it (system property school.server),
 * opens the launcher activity and acts out the steps of the file named by -Dhost.steps, one a line:
 *   tap <view id name or shown text>[#n for its n-th] | type <view id name> <text> | scroll <view id name> | back
 *   wait <seconds> | deny | start <activity or fragment class> [key=value | key=#number | key=[a,b] ...]
 * After each step it prints the toasts shown since the last step, the activity on top and the id and
 * text of each visible view of each window (activities, dialogs, popup windows). It plays the
 * system's permission dialog (allowing, or refusing once after "deny") and a plain camera that
 * writes a solid-colour photo or 2 KB of video, kept in a media store stand-in. It runs as a
 * phone of about 360x780 dp speaking zh-CN. Run through ./start, which feeds it standard input.
 */
package stubs.host;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import stubs.server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h780dp")
public class AppHost {
    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int toasts;
    private boolean deny;

    @Test
    public void run() throws Exception {
        SchoolServer server = SchoolServer.start(0);
        System.setProperty("school.server", server.url());
        System.out.println("school server stand-in: " + server.url());
        String file = System.getProperty("host.steps", "");
        List<String> steps = file.isEmpty() ? Collections.<String>emptyList()
                : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        ComponentName camera = new ComponentName("stubs.host.camera", "stubs.host.camera.Camera");
        IntentFilter takes = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        takes.addAction(MediaStore.ACTION_VIDEO_CAPTURE);
        takes.addCategory(Intent.CATEGORY_DEFAULT);
        org.robolectric.shadows.ShadowPackageManager pm = Shadows.shadowOf(app().getPackageManager());
        pm.addActivityIfNotPresent(camera);
        pm.addIntentFilterForActivity(camera, takes);
        pm.addActivityIfNotPresent(new ComponentName(app(), FragmentScreen.class));
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app().getPackageName());
            ResolveInfo info = app().getPackageManager()
                    .queryIntentActivities(launcher, 0).get(0);
            open(launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name));
            show("start");
            for (String step : steps) {
                if (step.trim().isEmpty()) continue;
                try {
                    act(step.trim());
                } catch (Exception e) {
                    System.out.println("step failed: " + e);
                }
                show(step.trim());
            }
        } finally {
            server.stop();
        }
    }

    private void act(String step) throws Exception {
        String[] w = step.split("\\s+", 3);
        switch (w[0]) {
            case "tap": {
                View v = find(step.substring(4).trim(), false);
                if (v == null) throw new IllegalArgumentException("no view " + step.substring(4).trim());
                while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                v.performClick();
                break;
            }
            case "type": {
                View v = find(w[1], true);
                if (!(v instanceof EditText)) throw new IllegalArgumentException("no text field " + w[1]);
                ((EditText) v).setText(w.length > 2 ? w[2] : "");
                break;
            }
            case "scroll": {
                View v = find(w[1], true);
                if (v == null) throw new IllegalArgumentException("no view " + w[1]);
                v.scrollBy(0, v.getHeight());
                break;
            }
            case "deny":
                deny = true;
                break;
            case "back": {
                List<View> roots = roots();
                View top = roots.get(roots.size() - 1);
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            }
            case "wait":
                run(Math.round(Double.parseDouble(w[1]) * 1000));
                break;
            case "start": {
                String[] parts = step.split("\\s+");
                Intent intent = new Intent().setClassName(
                        app(), parts[1]);
                if (Fragment.class.isAssignableFrom(Class.forName(parts[1]))) {
                    intent.setClass(app(), FragmentScreen.class).putExtra(FragmentScreen.FRAGMENT, parts[1]);
                }
                for (int i = 2; i < parts.length; i++) {
                    int eq = parts[i].indexOf('=');
                    String key = parts[i].substring(0, eq), value = parts[i].substring(eq + 1);
                    if (value.matches("#-?\\d+")) intent.putExtra(key, Integer.parseInt(value.substring(1)));
                    else if (value.startsWith("[") && value.endsWith("]")) {
                        intent.putExtra(key, value.length() == 2 ? new String[0] : value.substring(1, value.length() - 1).split(","));
                    } else intent.putExtra(key, value);
                }
                open(intent);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown step " + w[0]);
        }
        run(300);
    }

    /** Lets the main looper and its timers run for about ms of real time, as the device would. */
    private void run(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sync();
            frame();
        } while (System.currentTimeMillis() < end);
    }

    /** Draws each window once, as the screen's next frame would (scrolling and animated views move on). */
    private void frame() {
        for (View root : roots()) {
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                        root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
            }
        }
    }

    /** Opens activities the app started and drops the finished ones, as the system does. */
    private void sync() {
        boolean changed = true;
        while (changed) {
            changed = false;
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                Intent next = Shadows.shadowOf(c.get()).getNextStartedActivity();
                if (next != null) {
                    open(next);
                    changed = true;
                }
            }
            Intent fromApp = Shadows.shadowOf(app()).getNextStartedActivity();
            if (fromApp != null) {
                open(fromApp);
                changed = true;
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing()) {
                    stack.remove(c);
                    // A finishing activity is destroyed here without passing its setResult data
                    // on, and before the one below resumes; on Android, the activity that called
                    // startActivityForResult gets onActivityResult and resumes before the finished
                    // one stops.
                    c.pause().stop().destroy();
                    if (!stack.isEmpty()) stack.get(stack.size() - 1).resume();
                    changed = true;
                }
            }
        }
    }

    private static android.app.Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        if (PERMISSIONS.equals(intent.getAction())) {
            answerPermissions(intent);
            return;
        }
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) || MediaStore.ACTION_VIDEO_CAPTURE.equals(intent.getAction())) {
            capture(intent);
            return;
        }
        ComponentName cn = intent.getComponent();
        // An intent with no component is not resolved here, even when an activity of the app
        // declares a matching filter; Android resolves such implicit intents to a matching
        // activity or a chooser.
        if (cn == null) {
            System.out.println("(outside the app: " + intent + ")");
            return;
        }
        try {
            PackageManager pm = app().getPackageManager();
            ActivityInfo ai = pm.getActivityInfo(cn, 0);
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(ai.name);
            // The covered activity is only paused here; Android also stops an activity once a
            // full-screen activity covers it.
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
            // Each intent builds a new instance on top of the stack, ignoring launch flags such as
            // FLAG_ACTIVITY_CLEAR_TOP and launch modes, which on Android can reuse or clear
            // existing activities.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            stack.add(c);
            c.setup();
        } catch (Exception e) {
            System.out.println("could not open " + cn.getClassName() + ": " + e);
        }
    }

    /** The system's permission dialog: the user allows, or refuses once after a "deny" step. */
    private void answerPermissions(Intent request) {
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, deny ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED);
        if (!deny) Shadows.shadowOf(app()).grantPermissions(names);
        System.out.println("permission dialog: " + String.join(", ", names) + (deny ? ": denied" : ": allowed"));
        deny = false;
        answer(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /**
     * The device's camera, not rebuilt: writes a solid-colour PNG (or 2 KB of video) to the
     * request's EXTRA_OUTPUT, or to a new media store entry handed back as the result's data.
     */
    private void capture(Intent request) {
        boolean video = MediaStore.ACTION_VIDEO_CAPTURE.equals(request.getAction());
        Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent data = new Intent();
        try {
            if (out == null) {
                out = app().getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                data.setData(out);
            }
            byte[] bytes = video ? new byte[2048] : photo(); // the picture selector lists files of 1 KB and more
            try (OutputStream o = app().getContentResolver().openOutputStream(out)) {
                o.write(bytes);
            }
            if ("media".equals(out.getAuthority())) {
                ContentValues size = new ContentValues();
                size.put("_size", bytes.length);
                size.put("width", video ? 0 : 480);
                size.put("height", video ? 0 : 640);
                size.put("duration", video ? 3000 : 0);
                app().getContentResolver().update(out, size, null, null);
            }
            System.out.println("camera: took a " + (video ? "video" : "photo") + " into " + out);
            answer(request, Activity.RESULT_OK, data);
        } catch (Exception e) {
            System.out.println("camera failed: " + e);
            answer(request, Activity.RESULT_CANCELED, null);
        }
    }

    private static byte[] photo() throws java.io.IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(480, 640, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new java.awt.Color(0x3F51B5));
        g.fillRect(0, 0, 480, 640);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** Hands a result to the activity on top, which started the request. */
    private void answer(Intent request, int resultCode, Intent data) {
        // Results always go to the activity on top, whichever activity made the request, while
        // Android returns a result to the activity that asked for it.
        Shadows.shadowOf(stack.get(stack.size() - 1).get()).receiveResult(request, resultCode, data);
    }

    /** A plain activity that shows one Fragment of the app, as another program would host it. */
    public static class FragmentScreen extends AppCompatActivity {
        static final String FRAGMENT = "host.fragment";

        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            if (state != null) return;
            Fragment f = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), getIntent().getStringExtra(FRAGMENT));
            f.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        }
    }

    /** The visible windows, bottom first: the activity on top, then its dialogs and popup windows. */
    @SuppressWarnings("unchecked")
    private List<View> roots() {
        List<View> all = new ArrayList<>((List<View>) ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews"));
        View top = stack.isEmpty() ? null : stack.get(stack.size() - 1).get().getWindow().getDecorView();
        all.removeIf(v -> !v.isShown() || (v != top && isActivityWindow(v)));
        all.sort((a, b) -> Boolean.compare(!isActivityWindow(a), !isActivityWindow(b)));
        return all;
    }

    private static boolean isActivityWindow(View root) {
        return root.getLayoutParams() instanceof WindowManager.LayoutParams
                && ((WindowManager.LayoutParams) root.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
    }

    /** The shown view of that id name (or text), in the topmost window that has one; "key#n" takes its n-th. */
    private View find(String key, boolean idOnly) {
        int n = 1;
        if (key.matches(".*#\\d+")) {
            n = Integer.parseInt(key.substring(key.lastIndexOf('#') + 1));
            key = key.substring(0, key.lastIndexOf('#'));
        }
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            find(roots.get(i), key, idOnly, found);
            if (!found.isEmpty()) return n <= found.size() ? found.get(n - 1) : null;
        }
        return null;
    }

    private static void find(View v, String key, boolean idOnly, List<View> found) {
        if (!v.isShown()) return;
        if (key.equals(idName(v)) || (!idOnly && v instanceof TextView
                && key.equals(((TextView) v).getText().toString().trim()))) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) find(g.getChildAt(i), key, idOnly, found);
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private void show(String step) {
        StringBuilder out = new StringBuilder("== after: " + step + "\n");
        List<Toast> shown = Shadows.shadowOf(app()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            out.append("toast: ").append((Object) ReflectionHelpers.getField(Shadows.shadowOf(shown.get(toasts)), "text")).append('\n');
        }
        out.append("activity: ").append(stack.isEmpty() ? "(none)"
                : stack.get(stack.size() - 1).get().getClass().getName()).append('\n');
        for (View root : roots()) {
            out.append("  window ").append(root.getClass().getSimpleName()).append('\n');
            dump(root, out);
        }
        System.out.println(out);
    }

    private static void dump(View v, StringBuilder out) {
        if (!v.isShown() || (v.getWidth() > 0 && !v.getGlobalVisibleRect(new android.graphics.Rect()))) return;
        String id = idName(v);
        String text = v instanceof TextView ? ((TextView) v).getText().toString().replace('\n', ' ') : null;
        if (id != null || (text != null && !text.isEmpty())) {
            out.append("    ").append(id == null ? "-" : id);
            if (text != null) out.append(" \"").append(text).append('"');
            out.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), out);
        }
    }
}
