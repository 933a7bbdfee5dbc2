/*
 * Starts the app from its launcher intent under Robolectric as a single test, run by the test
 * runner or by main. It waits until the splash screen shows its choose form, then prints the
 * visible texts and draws the window into a PNG file.
 */
package gs.kama.myfriends.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apiserver.TestApiServer;
import gs.kama.myfriends.app.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command: the app from its launcher activity under Robolectric, with its real
 * Application class and the API server replacement started on this machine. Prints the texts the
 * screen shows and saves a screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Running the class through JUnitCore lets it start as a plain program; the exit code is 0 on
     * success and 1 after printing every failure's trace.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        System.out.println("API server replacement at " + TestApiServer.ensureStarted().getUrl());
        // The spice service is bound before the splash screen is built, as AppStartTest does.
        AppStartTest.bindSpiceService();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, AppFlow.launcherIntent()).setup().get();
        View chooseForm = splash.findViewById(R.id.choose_form);
        ChatShopTestSupport.waitFor(() -> chooseForm.getVisibility() == View.VISIBLE);

        View root = splash.getWindow().getDecorView();
        System.out.println("Screen: " + splash.getClass().getSimpleName());
        printTexts(root);
        // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode makes draw
        // produce real pixels; a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The base directory comes from the start.dir property and defaults to the working
        // directory; the target directory must already exist or the stream fails to open.
        File file = new File(System.getProperty("start.dir", "."), "target/start-screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with all its children; texts print
        // depth-first in child order, and empty ones are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
