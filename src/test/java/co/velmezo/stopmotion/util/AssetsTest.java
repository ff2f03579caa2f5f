/*
 * Checks AssetConfig's listing of the bundled asset folders and AssestsUtil's copying of them to
 * TARGET_BASE_PATH, using the app's real assets under Robolectric.
 */
package co.velmezo.stopmotion.util;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AssetsTest {

    @Test
    public void listsEffectsInFilterOrder() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> effects = AssetConfig.listFiles(context, AssetConfig.effectPath);
        // Ten effects, ordered by their numeric prefix from 0_warm to 9_nashville.
        assertEquals(10, effects.size());
        assertEquals("effect/0_warm.jpg", effects.get(0));
        assertEquals("effect/9_nashville.jpg", effects.get(9));
        // clear must not throw, so listFiles has to return a modifiable list.
        effects.clear(); // callers may empty it (ThemeDialog)
    }

    @Test
    public void copiesAssetFolderOut() {
        Context context = RuntimeEnvironment.getApplication();
        AssestsUtil.copyFileOrDir(context, AssetConfig.maskInUsePath);
        List<String> masks = AssetConfig.listFiles(context, AssetConfig.maskInUsePath);
        assertFalse(masks.isEmpty());
        for (String mask : masks) {
            // Every listed mask must exist at its target with a non-zero length.
            assertTrue(mask, new File(AssestsUtil.TARGET_BASE_PATH + mask).length() > 0);
        }
        assertEquals(AssestsUtil.TARGET_BASE_PATH + AssetConfig.maskInUsePath,
                AssetConfig.getInternalPath(AssetConfig.maskInUsePath));

        File missing = new File(context.getCacheDir(), "none.png");
        // A name absent from the assets must leave no file behind at the target.
        AssestsUtil.copyFile(context, "mask/none.png", missing.getAbsolutePath());
        assertFalse(missing.exists());
    }
}
