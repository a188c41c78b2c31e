package host;

import com.lorrevel.feiyangbiz.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): the host launches the app's launcher activity, SplashActivity, against
 * the backend stand-in, follows the activities the app starts and prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        try (AppHost host = AppHost.start()) {
            host.out = System.out;
            host.launch(SplashActivity.class);
        }
    }
}
