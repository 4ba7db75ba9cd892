package com.solrivel.driver;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.common.util.AppPrefs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: runs the backend stand-in, creates YelowTaxiApp and launches the manifest's
 * launcher activity as the Android host does, lets the splash delay pass, then prints the
 * screen reached (activity and visible texts) and writes it to target/start.png.
 * -Dstart.state=first-launch (default), signed-out or signed-in picks the state it starts from.
 * Not a test (surefire runs it only when named): see the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @BeforeClass
    public static void backend() {
        AppRun.backend();
    }

    @Test
    public void start() throws IOException {
        AppRun.freshInstall();
        String state = System.getProperty("start.state", "first-launch");
        if (!state.equals("first-launch")) {
            new AppPrefs(AppRun.app()).setFirstLaunch(false);
        }
        if (state.equals("signed-in")) {
            AppRun.backend().seed("driver", "dial_code", "+91", "phone", "9876500001",
                    "password", "secret1", "first_name", "Asha", "last_name", "Rao");
            AppRun.signIn("+91", "9876500001", "secret1");
            AppRun.nextStarted();
        }
        AppRun.launch();
        AppRun.idle(5000);
        Activity screen = AppRun.follow();
        AppRun.idle(1000);
        System.out.println("Screen reached: " + screen.getClass().getName());
        System.out.println("Texts: " + AppRun.visibleTexts(screen));
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }
}
