/*
 * Starts the app's launcher activity in Robolectric with native graphics and draws its whole
 * window into a bitmap saved as a PNG. It then walks the view tree and prints the visible text
 * views. The activity class is not named in the code. It is found through the package manager's
 * launch intent and loaded by name, so the run follows whatever activity the manifest marks as the
 * launcher.
 */
package renbeno.com.wha;

import android.app.Activity;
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

import java.io.FileOutputStream;

/**
 * The host's part of starting the app: opens the launcher activity in Robolectric, writes its
 * screen to target/screen.png and prints the texts it shows. Run alone (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // getLaunchIntentForPackage returns null when the package declares no launcher activity,
        // and the getComponent call below would then throw.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("renbeno.com.wha");
        // visible() attaches and lays out the window, so the decor view has a real size.
        // createBitmap throws on a zero width or height.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().visible().get();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws before anything is
        // written.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + activity.getClass().getSimpleName() + " written to target/screen.png");
        printTexts(screen);
    }

    /**
     * Visits views depth-first in child order. Visibility is checked only on the view itself, so a
     * visible TextView inside a hidden parent is still printed. Edit fields and buttons are
     * TextViews too, and a field's hint is added in brackets.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            TextView text = (TextView) view;
            System.out.println("  " + text.getText() + (text.getHint() == null ? "" : " [" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
