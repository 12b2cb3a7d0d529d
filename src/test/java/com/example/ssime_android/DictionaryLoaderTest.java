package com.example.ssime_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DictionaryLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void repeatedCodesAreNumberedInFileOrder() throws Exception {
        Files.write(new File(context.getFilesDir(), "Repeated.csv").toPath(),
                "7=甲\n7=乙\n7=丙\n7=丁\n".getBytes(StandardCharsets.UTF_8));
        Map<String, String> dictionary = DictionaryLoader.loadDictionary(context, "Repeated.csv");
        assertEquals(Arrays.asList("甲", "乙", "丙", "丁"), DictionaryLoader.searchInMap(dictionary, "7"));
    }

    @Test
    public void searchInMapPutsShorterSuffixesFirstAndKeepsItsLimits() {
        Map<String, String> dictionary = new HashMap<>();
        dictionary.put("5", "direct");
        dictionary.put("500", "two digits");
        dictionary.put("59", "one digit");
        assertEquals(Arrays.asList("direct", "one digit", "two digits"), DictionaryLoader.searchInMap(dictionary, "5"));
        for (int i = 0; i < 20; i++) {
            dictionary.put("1" + String.format("%02d", i), "");
            dictionary.put("333" + String.format("%02d", i), "");
            dictionary.put("4444" + String.format("%02d", i), "");
        }
        assertEquals(10, DictionaryLoader.searchInMap(dictionary, "1").size());
        assertEquals(20, DictionaryLoader.searchInMap(dictionary, "333").size());
        assertEquals(10, DictionaryLoader.searchInMap(dictionary, "4444").size());
    }

    @Test
    public void aTableWithoutItsAssetLoadsEmpty() {
        assertTrue(DictionaryLoader.loadDictionary(context, "Missing.csv").isEmpty());
        assertTrue(DictionaryLoader.loadSingleLine(context, "Missing.csv").isEmpty());
    }
}
