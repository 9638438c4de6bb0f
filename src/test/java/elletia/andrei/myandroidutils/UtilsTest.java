/*
 * One Robolectric test covering several helpers: link variants, package lookup, the pro-version
 * check, reading a stream as text, and TimeSpan's seconds.
 */
package elletia.andrei.myandroidutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import elletia.andrei.myandroidutils.IO.AssetsHelper;
import elletia.andrei.myandroidutils.data.TimeSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Test
    public void helpersWorkAsWritten() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Given an http link, getWebLinks returns the https form first and then the link as given.
        assertArrayEquals(new String[]{"https://privacy.example/policy", "http://privacy.example/policy"},
                LinkHelper.getWebLinks("http://privacy.example/policy"));
        // Under Robolectric the app's own package counts as installed, and an unknown package does
        // not.
        assertTrue(PackageHelper.isPackageInstalled(context.getPackageManager(), context.getPackageName()));
        assertFalse(PackageHelper.isPackageInstalled(context.getPackageManager(), "com.example.none"));
        assertFalse(VersionHelper.isProVersion(context));
        assertEquals("sum", AssetsHelper.ReadAllText(new ByteArrayInputStream("sum".getBytes())));

        TimeSpan span = new TimeSpan();
        span.Start(1000);
        span.End(2999);
        // From 1000 to 2999 is 1999 ms, which gives 1 second: the fraction is dropped, not rounded
        // up.
        assertEquals(1, span.getSeconds());
        span.End(0);
        // An end before the start, here 1000 ms early, is expected to give 0 seconds.
        assertEquals(0, span.getSeconds());
    }
}
