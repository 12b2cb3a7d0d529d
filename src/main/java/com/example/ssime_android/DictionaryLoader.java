/*
 * Loads input-method data files from the app's internal storage, first copying them there from the
 * bundled assets when they are missing, and looks up candidates by code. loadDictionary parses
 * key=value lines into a map, giving repeated codes numbered keys. searchInMap reads the map back
 * by trying the bare code and then the same numbered suffixes in the same order, so the two
 * methods must keep one numbering scheme. power supplies the powers of ten that both methods use
 * to widen the suffix.
 */
package com.example.ssime_android;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DictionaryLoader {
    public static Map<String, String> loadDictionary(Context context, String filePath) {
        Map<String, String> dictionary = new HashMap<>();
        File file = new File(context.getFilesDir(), filePath);

        if(!file.exists()){
            copyFileFromAssets(context,filePath);
        }
        // If the asset copy failed, the file is still absent. The FileNotFoundException this
        // throws is caught below, so the caller gets an empty map rather than an error.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split("=");
                // Lines with no equals sign, more than one, or nothing after it (split drops
                // trailing empty parts) do not yield exactly two parts and are skipped.
                if (parts.length == 2) {
                    String key = parts[0].trim();
                    String value = parts[1].trim();
                    int i = 0;
                    int j = 1;
                    String new_key = key;
                    // Numbers repeated codes as searchInMap looks them up: 0-9, then 00-99, and so on
                    while (dictionary.get(new_key) != null){
                        // Trace for a code seen three times: the first keeps key, the second gets
                        // key+"0", the third key+"1". After key+"9", i is 10, so j becomes 2 and i
                        // resets to 0, giving key+"00" next.
                        if ((i != 0) && (i % power(10, j) == 0)) {
                            j = j + 1;
                            i = 0;
                        }
                        new_key = key + String.format("%0" + j + "d", i);
                        i = i + 1;
                    }
                    dictionary.put(new_key, value);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dictionary;
    }
    public static ArrayList<String> loadSingleLine(Context context, String filePath) {
        ArrayList<String> lines = new ArrayList<>();
        File file = new File(context.getFilesDir(), filePath);

        if(!file.exists()){
            copyFileFromAssets(context,filePath);
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are kept raw and in file order, with no trimming or skipping of blank
                // lines.
                lines.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lines;
    }

    public static void copyFileFromAssets(Context context, String fileName) {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            inputStream = context.getAssets().open(fileName);
            File outFile = new File(context.getFilesDir(), fileName);
            // Any existing file of that name is overwritten. Each pass of the loop below writes
            // only the bytes just read into the 1 KB buffer.
            outputStream = new FileOutputStream(outFile);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            Log.d("FileCopy", "File copied to: " + outFile.getAbsolutePath());

        } catch (IOException e) {
            e.printStackTrace();
            // A partial copy is removed, so that the next load copies the asset again
            new File(context.getFilesDir(), fileName).delete();
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static List<String> searchInMap(Map<String, String> dictionary, String patternString) {
        List<String> matchedWords = new ArrayList<>();
        String key = patternString;
        int patternLength=patternString.length(); //digit length of key to search

        int maxSuffixDigits = 4;           //maximum number of digits appended to the key
        int maxKeyLength = patternLength + maxSuffixDigits;
        int count = 0;
        int limit = 10;                 //maximum number of candidates to return
        // Example: a 2-digit pattern gets limit 10, a 3-digit one 100, a 4-digit one has
        // maxKeyLength 8 and stays at 10, and 5 or more digits get 100.
        if ((patternLength >= 3) && (maxKeyLength != 8)) limit = 100;
        Log.d("IME_Dict", "SearchString: " + patternString + "; key: " + key + "; count: "+ count);
        // Search for the direct match
        if ((dictionary != null) && (dictionary.get(key) != null)) {
            matchedWords.add(dictionary.get(key));
            count = count + 1;
        }
        // Try numbered suffixes: 0-9, then 00-99, and so on
        int i = 0;
        int j = 1;
        // Stops at the limit or once the key reaches patternLength+4 characters. When j reaches 4
        // only suffix "0000" is tried, so at most 1111 lookups follow the direct one. A null
        // dictionary yields an empty list.
        while (count < limit && (dictionary != null) &&(key.length() < maxKeyLength)) {
            if ((i != 0) && (i % power(10, j) == 0)) {
                j = j + 1;
                i = 0;
            }
            String suffix = String.format("%0" + j  + "d", i);
            key = patternString + suffix;
            if (dictionary.get(key) != null) {
                matchedWords.add(dictionary.get(key));
                count = count + 1;
            }

            i = i + 1;
        }

        return matchedWords;
    }
    /**
     * Plain repeated multiplication: an exp of 0 or less returns 1, and results are not checked
     * for int overflow.
     */
    public static int power(int base, int exp) {
        int result = 1;
        for (int i = 0; i < exp; i++) {
            result = result * base;
        }
        return result;
    }
}
