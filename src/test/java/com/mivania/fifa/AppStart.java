package com.mivania.fifa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.mivania.fifa.presentation.start_page.StartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): the launcher from the manifest under Robolectric, against the
 * backend replacement. The host only runs the looper, hands FCM messages on and follows the
 * activities that the app starts; each screen reached is saved as a PNG under target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws IOException, ClassNotFoundException {
        File dir = new File(System.getProperty("screens", "target/screens"));
        dir.mkdirs();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = launch(StartActivity.class, launcher);
        for (int screen = 1; screen <= 10; screen++) {
            settle();
            save(activity, new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png"));
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started == null) {
                break;
            }
            activity = launch(Class.forName(started.getComponent().getClassName(), true,
                    getClass().getClassLoader()).asSubclass(Activity.class), started);
        }
    }

    /** Gives the app's requests a few seconds, handing on what the server sends to this device. */
    private void settle() {
        for (int i = 0; i < 300; i++) {
            deliverPushes();
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void save(Activity activity, File file) throws IOException {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
