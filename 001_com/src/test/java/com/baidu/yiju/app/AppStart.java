package com.baidu.yiju.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.ApiServer;

/**
 * The app's start in its host (the README's start command; no test): Robolectric creates the
 * Application from the manifest; this starts the launcher activity and does what a person does on
 * a first start (accepts the privacy prompt, signs in through the sign-in stand-in, skips the
 * profile editor), then prints the name and texts of the screen the app reached and writes its
 * screenshot to 001_com/target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiServer.start();
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        AppHost host = new AppHost(true);
        Activity screen = host.firstStart("13800000000");
        View root = screen.getWindow().getDecorView();
        System.out.println("screen: " + screen.getClass().getName());
        System.out.println("texts: " + AppHost.texts(root));
        File png = new File("target/app-start.png");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
