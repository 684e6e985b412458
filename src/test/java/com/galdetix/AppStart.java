package com.galdetix;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;

import com.galdetix.net.UrlUtil;

import stubs.director.CameraStandIn;
import stubs.director.DirectorStandIn;
import stubs.webservices.WebServicesStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the stand-ins on this machine (the Director on 5020 and the
 * web services on 8080 when those ports are free, else on free ports, with SSDP answers for the
 * Director), launches the app as Android's launcher would, follows the activities that it
 * starts, prints the screen it reaches and writes target/screen.png.
 * Not a test of its own: it runs only when named (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Probes the preferred port by binding it and closing it again. If the port is busy, it binds
     * port 0 so the system picks a free port, and returns that one.
     */
    private static int portOr(int preferred) throws IOException {
        try (ServerSocket socket = new ServerSocket(preferred)) {
            return preferred;
        } catch (IOException busy) {
            try (ServerSocket socket = new ServerSocket(0)) {
                return socket.getLocalPort();
            }
        }
    }

    @Test
    public void start() throws Exception {
        DirectorStandIn director = new DirectorStandIn(portOr(5020));
        CameraStandIn cameras = new CameraStandIn(director);
        WebServicesStandIn webServices = new WebServicesStandIn(portOr(8080));
        // Set before any activity is built, so the first screen already sees the web-services
        // port.
        System.setProperty(UrlUtil.PORT_PROPERTY, String.valueOf(webServices.getPort()));
        System.setProperty("upnp.ssdp.host", "127.0.0.1");
        // answerSsdp returns the port that answers discovery, and the two properties point SSDP
        // searches at it on loopback.
        System.setProperty("upnp.ssdp.port", String.valueOf(director.answerSsdp("homecontroller0001")));
        System.out.println("Director stand-in: 127.0.0.1:" + director.port() + ", web services: 127.0.0.1:" + webServices.getPort());
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent, as the home screen would send it.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null) {
            // Loads the class named in the intent and checks it is an Activity; asSubclass throws
            // ClassCastException otherwise.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives the activity through create, start, post-create, resume and visible.
            activity = Robolectric.buildActivity(type, intent).setup().get();
            // Runs the work posted to the main thread, which may start the next activity.
            ShadowLooper.idleMainLooper();
            intent = shadowOf(app).getNextStartedActivity();
            // An implicit intent has no component; resolving it through the package manager names
            // the activity, which the next pass needs for Class.forName.
            if (intent != null && intent.getComponent() == null) {
                intent.setComponent(intent.resolveActivity(app.getPackageManager()));
            }
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        printTexts(root);
        // Measures and lays out at a fixed 480×800, so the picture's size does not depend on the
        // Robolectric display.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
        cameras.close();
        director.close();
        webServices.stop();
    }

    /**
     * Walks the tree depth-first in child order and prints each non-empty text. A view that is not
     * VISIBLE is skipped along with its whole subtree, so hidden parts of the screen are left out.
     */
    private static void printTexts(View view) {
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
