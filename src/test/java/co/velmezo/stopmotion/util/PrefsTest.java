/*
 * Checks two small stores kept through the app context: SpUtil's typed put and get, and Once,
 * which runs a callback only the first time a key is shown.
 */
package co.velmezo.stopmotion.util;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    @Test
    public void spUtilKeepsTypedValues() {
        Context context = RuntimeEnvironment.getApplication();
        // On a fresh app the unlock key is unset, so the false default comes back.
        assertFalse((boolean) SpUtil.get(context, SpUtil.unlock_all_functions, false));
        SpUtil.put(context, SpUtil.need_camera_sound, true);
        SpUtil.put(context, SpUtil.camera_quality, "HD");
        SpUtil.put(context, "count", 3);
        assertEquals(true, SpUtil.get(context, SpUtil.need_camera_sound, false));
        assertEquals("HD", SpUtil.get(context, SpUtil.camera_quality, "BD"));
        // The boxed Integer 3 must equal what get returns, so an int stored by put has to come
        // back as an Integer, not a Long or a String.
        assertEquals(3, SpUtil.get(context, "count", 0));
    }

    @Test
    public void onceRunsFirstTimePerKey() {
        Context context = RuntimeEnvironment.getApplication();
        final AtomicInteger runs = new AtomicInteger();
        Once.OnceCallback callback = new Once.OnceCallback() {
            @Override
            public void onOnce() {
                runs.incrementAndGet();
            }
        };
        // Each call uses a new Once, so the first-time record for a key lives in the context, not
        // in the object: the second help call does not run, and the other key does.
        new Once(context).show("help", callback);
        new Once(context).show("help", callback);
        assertEquals(1, runs.get());
        new Once(context).show("other", callback);
        assertEquals(2, runs.get());
    }
}
