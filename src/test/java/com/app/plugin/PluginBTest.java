/*
 * The server's plugin field picks the archive that the client config lists; each case launches the
 * app, idles 2 s and inspects the default plugin. The @After hook resets the field to an empty
 * string so later launches list no plugin.
 */
package com.app.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.plugins.DefaultPluginManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import host.AppHost;

/** The plugin the client config lists is downloaded, unzipped and found where the emoticon loader looks; a bad archive fails. */
@RunWith(RobolectricTestRunner.class)
public class PluginBTest {

    @After
    public void noPlugin() {
        AppHost.server().plugin = "";
    }

    @Test
    public void theListedPluginIsUnzippedWhereTheCodeLooks() throws Exception {
        AppHost.server().plugin = "default_image.zip";
        AppHost.launch();
        AppHost.idle(2000);

        PluginB plugin = DefaultPluginManager.getInstance().getDefaultPlugin();
        assertTrue(plugin.isFinished());
        // The unzipped files must sit under the plugin's file path, inside emoticon/.
        assertTrue(new File(plugin.getFilePath() + "/emoticon/emoticon.xml").isFile());
        assertTrue(new File(plugin.getFilePath() + "/emoticon/smile.png").isFile());
    }

    @Test
    public void aBadArchiveFails() throws Exception {
        AppHost.server().plugin = "broken.zip";
        AppHost.launch();
        AppHost.idle(2000);

        PluginB plugin = DefaultPluginManager.getInstance().getDefaultPlugin();
        // Even after a failure, version keeps the archive name, while finished stays false and the
        // file path stays an empty string.
        assertEquals("broken.zip", plugin.version);
        assertFalse(plugin.isFinished());
        assertEquals("", plugin.getFilePath());
    }
}
