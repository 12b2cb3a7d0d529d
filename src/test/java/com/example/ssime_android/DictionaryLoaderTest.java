/*
 * Checks how many words DictionaryLoader.searchInMap returns for a code, both from a map built in
 * the test and from a table written to the app's files directory. It also checks that a table with
 * no file loads empty from both loaders.
 */
package com.example.ssime_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric supplies a real application Context whose files directory the loaders read.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void searchInMapKeepsItsLimits() {
        // Builds twenty keys under each prefix, for example 100 to 119 and 33300 to 33319, all
        // with empty values.
        Map<String, String> dictionary = new HashMap<>();
        for (int i = 0; i < 20; i++) {
            dictionary.put("1" + String.format("%02d", i), "");
            dictionary.put("333" + String.format("%02d", i), "");
            dictionary.put("4444" + String.format("%02d", i), "");
        }
        // The test expects twenty matches to be capped at ten for the one-digit and four-digit
        // codes, but all twenty to come back for the three-digit code.
        assertEquals(10, DictionaryLoader.searchInMap(dictionary, "1").size());
        assertEquals(20, DictionaryLoader.searchInMap(dictionary, "333").size());
        assertEquals(10, DictionaryLoader.searchInMap(dictionary, "4444").size());
    }

    @Test
    public void moreThanTenWordsOfACodeAreAllFound() throws Exception {
        StringBuilder table = new StringBuilder();
        // Writes twelve rows, 555=w0 to 555=w11, all for the same code.
        for (int i = 0; i < 12; i++) table.append("555=w").append(i).append('\n');
        Files.write(new File(context.getFilesDir(), "Many.csv").toPath(), table.toString().getBytes());
        // Twelve, not ten, are expected, so words loaded for one code in a table are not capped
        // here.
        assertEquals(12, DictionaryLoader.searchInMap(DictionaryLoader.loadDictionary(context, "Many.csv"), "555").size());
    }

    @Test
    public void aTableWithoutItsAssetLoadsEmpty() {
        // Neither loader is expected to throw when the table cannot be found.
        assertTrue(DictionaryLoader.loadDictionary(context, "Missing.csv").isEmpty());
        assertTrue(DictionaryLoader.loadSingleLine(context, "Missing.csv").isEmpty());
    }
}
