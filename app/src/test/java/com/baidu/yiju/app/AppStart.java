package com.baidu.yiju.app;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.ApiRequest;
import stubserver.ApiServer;

/**
 * The app's start in its host (the README's start command; no test): Robolectric creates the
 * Application from the manifest; this starts the launcher activity and does what a person does on
 * a first start (accepts the privacy prompt, signs in through the sign-in stand-in, skips the
 * profile editor), then prints the name and texts of the screen the app reached, the dialogs over
 * it (a first login's register award) and the API requests the server received (with their sign),
 * and writes its screenshot to app/target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start();
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        AppHost host = new AppHost(true);
        Activity screen = host.firstStart("13800000000");
        View root = screen.getWindow().getDecorView();
        System.out.println("screen: " + screen.getClass().getName());
        System.out.println("texts: " + AppHost.texts(root));
        List<String> requests = new ArrayList<>();
        for (ApiRequest request : server.requests()) {
            requests.add(request.apiName + (request.signed ? " (signed)" : ""));
        }
        System.out.println("requests: " + requests);
        File png = new File("target/app-start.png");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // the dialogs that show over the screen, each on a dimmed screen at its window's gravity
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View window = dialog.getWindow().getDecorView();
                System.out.println("dialog: " + dialog.getClass().getName() + " " + AppHost.texts(window));
                canvas.drawColor(0x99000000);
                int gravity = dialog.getWindow().getAttributes().gravity;
                int top = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                        ? root.getHeight() - window.getHeight() : (root.getHeight() - window.getHeight()) / 2;
                canvas.save();
                canvas.translate((root.getWidth() - window.getWidth()) / 2f, top);
                window.draw(canvas);
                canvas.restore();
            }
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
