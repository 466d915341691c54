/*
 * Checks that setLocale changes the locale of the application's resource configuration, here to
 * Germany, with the utility library initialised on the same application first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The language setting switches the locale the app's resources are read in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocaleUtilsTest {
    @Test
    public void setLocaleSwitchesResourcesLocale() {
        Application app = RuntimeEnvironment.getApplication();
        com.blankj.utilcode.util.Utils.init(app);
        LocaleUtils.INSTANCE.setLocale(app, Locale.GERMANY);
        // get(0) is the primary locale in the configuration's locale list.
        assertEquals(Locale.GERMANY, app.getResources().getConfiguration().getLocales().get(0));
    }
}
