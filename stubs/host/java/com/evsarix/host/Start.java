package com.evsarix.host;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evsarix.testsupport.LibraryBackend;

/**
 * Stand-in for the phone's home screen (the Android host here is Robolectric): it lists the manifest's
 * MAIN/LAUNCHER activities, starts the one named by -Dlaunch (a part of its class name; the first one if
 * none) and each screen that it opens by itself, prints what each screen holds and writes a PNG screenshot of
 * it to target/screen-<activity>.png.
 * The library is pointed at the Backend stand-in, which runs until the last screen is shown, and a user
 * (demo@example.org) is logged in through the library's own passcode login first.
 * Run: mvn -q test -Dtest=Start -Dlaunch=SplashActivity (or EvsarixAccountManagerTestActivity)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void launch() throws Exception {
        Backend backend = Backend.start();
        backend.pointLibrary();
        backend.pointRemote();
        LibraryBackend library = new LibraryBackend();
        library.backend = backend;
        library.login("demo@example.org");
        try {
            launch(System.getProperty("launch", ""));
        } finally {
            backend.stop();
        }
    }

    private static void launch(String wanted) throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        for (ResolveInfo launcher : launchers) {
            System.out.println("launcher: " + launcher.activityInfo.name);
        }
        for (ResolveInfo launcher : launchers) {
            if (launcher.activityInfo.name.contains(wanted)) {
                Intent next = main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
                // The screen shown, then each screen it opens by itself (a splash opening the main screen).
                while (next != null) {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    Activity activity = Robolectric.buildActivity(screen, next).setup().get();
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    show(activity);
                    next = shadowOf(activity).getNextStartedActivity();
                }
                return;
            }
        }
        throw new IllegalArgumentException("no launcher activity matches " + wanted);
    }

    static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        print(root, "  ");
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                System.out.println(indent + "row " + i + ": " + list.getAdapter().getItem(i));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
