/*
 * Checks two effects of application start-up under Robolectric: the settings asset has been read
 * into Constant's host URLs, project name and VIP flag, and the logger has created its file under
 * the cache root, where it keeps the newest lines within a size cap.
 */
package com.pellenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pellenia.base.Constant;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The Application from the manifest: its settings asset and its log file. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void applicationReadsSettingsAssetIntoConstant() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BootApp);
        assertEquals("http://127.0.0.1:" + StubBackend.PORT, Constant.HW_HOST_URL);
        assertEquals("http://127.0.0.1:" + StubBackend.PORT, Constant.HW_HOST_HTTPS_URL);
        assertEquals("pellenia_base", Constant.getProject());
        assertTrue(Constant.isVipEnable());
    }

    @Test
    public void loggWritesItsFileUnderTheCacheRootWithinTheCap() throws Exception {
        // The file must already hold the start-up line before this test logs anything, so that
        // line comes from the application's own initialisation.
        File log = new File(Constant.getCacheRootPath() + "/log");
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("log init success"));
        Logg.setMaxLogFileLength(300);
        for (int i = 0; i < 30; i++) {
            Logg.i("CoreTest", "line " + i);
        }
        // Thirty messages with their tag come to 440 characters even before any other text (200 of
        // message plus 8 per tag), so passing both checks means older content was dropped to fit
        // 300 while the newest line stayed.
        assertTrue(log.length() <= 300);
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("line 29"));
    }
}
