/*
 * Runs the app once for a person to look at. It starts RenewServer on port 80 and launches
 * RenewProductActivity from the package's launcher intent on a 960 by 540 dp landscape screen. It
 * then waits for the products and the public address, prints them and saves a picture of the
 * screen.
 */
package com.galtevel.obalgltvs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galtevel.obalgltvs.model.Currency;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.RenewServer;

/** The start (README): the server stand-in on loopback, then the app as the launcher opens it, on a TV-sized screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
public class Start {
    @Test
    public void start() throws Exception {
        RenewServer server = new RenewServer(80);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        RenewProductActivity activity = Robolectric.buildActivity(RenewProductActivity.class, launch).setup().get();
        // Up to 1000 rounds of 10 ms, about ten seconds, draining the main looper until grid cells
        // are laid out and the public address has arrived. If time runs out, it goes on with
        // whatever it has.
        for (int i = 0; i < 1000 && (activity.renewGridView.getChildCount() == 0 || activity.publicIp.isEmpty()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Products:");
        // getChildCount covers only the cells laid out on screen, so products that do not fit are
        // not printed.
        for (int i = 0; i < activity.renewGridView.getChildCount(); i++) {
            System.out.println("  " + ((TextView) activity.renewGridView.getChildAt(i)).getText().toString().replace('\n', ' '));
        }
        StringBuilder currencies = new StringBuilder();
        for (int i = 0; i < activity.spinner.getCount(); i++) {
            currencies.append(' ').append(((Currency) activity.spinner.getItemAtPosition(i)).currency);
        }
        System.out.println("Currencies:" + currencies + " (chosen: " + ((Currency) activity.spinner.getSelectedItem()).currency + ")");
        System.out.println("Public address: " + activity.publicIp);
        View window = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes the draw produce real pixels; the bitmap takes the decor
        // view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The target folder must exist under the working directory, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/renew.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/renew.png");
        // Frees port 80; an exception thrown earlier skips this.
        server.stop();
    }
}
