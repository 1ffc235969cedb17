/*
 * Checks under Robolectric that the package's launcher intent opens LoginPage with its three
 * fields and login button in place. It also checks that the barcode scanner library's resource ids
 * resolve to names in the app's merged resources.
 */
package renbeno.com.wha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import me.dm7.barcodescanner.core.ViewFinderView;
import renbeno.com.wha.activity.LoginPage;

public class AppStartTest extends AppTestBase {

    @Test
    public void launcherOpensLoginPageWithItsFields() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("renbeno.com.wha");
        // Comparing the whole ComponentName fails if the launcher entry names another activity or
        // another package.
        assertEquals(new ComponentName("renbeno.com.wha", LoginPage.class.getName()), launch.getComponent());
        AppCompatActivity page = Robolectric.buildActivity(LoginPage.class, launch).setup().get();
        assertNotNull(page.findViewById(R.id.ipEditText));
        assertNotNull(page.findViewById(R.id.userEditText));
        assertNotNull(page.findViewById(R.id.passwordEditText));
        assertNotNull(page.findViewById(R.id.loginButton));
    }

    @Test
    public void shippedBarcodeScannerIdsNameTheirResources() {
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        // A library's R ids are merged into the app's resource table at build time, so their names
        // carry the app's package rather than the library's.
        assertEquals("renbeno.com.wha:color/viewfinder_laser",
                res.getResourceName(me.dm7.barcodescanner.core.R.color.viewfinder_laser));
        assertEquals("renbeno.com.wha:integer/viewfinder_border_width",
                res.getResourceName(me.dm7.barcodescanner.core.R.integer.viewfinder_border_width));
        assertEquals("renbeno.com.wha:attr/shouldScaleToFill",
                res.getResourceName(me.dm7.barcodescanner.core.R.attr.shouldScaleToFill));
        // Building ViewFinderView from the application context checks that the library's view can
        // be constructed with those merged resources.
        assertNotNull(new ViewFinderView(RuntimeEnvironment.getApplication()));
    }
}
