/*
 * Tests SSIME through the views that SSIMEHost creates and binds, pressing keys by their labels
 * just as a user would. Each test then reads three results: the editor's text, the words in the
 * laid-out candidate bar, and SSIME's static relationalWords history, which it reads and writes
 * through reflection.
 */
package com.example.ssime_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** One test a keyboard job, keys pressed through SSIME's own views as SSIMEHost binds them. */
@RunWith(RobolectricTestRunner.class)
public class SSIMETest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own service, keyboard and
     * editor.
     */
    private final SSIMEHost host = new SSIMEHost();

    @Before
    public void start() {
        // The history is static: empty it so that each test loads it from RelationalWords.csv.
        ReflectionHelpers.setStaticField(SSIME.class, "relationalWords", new ArrayList<String>());
        // Comes after the reset, so the history that start-up loads lands in the emptied list.
        host.start();
    }

    private void press(String keys) {
        // Passing the key as the message names the key that matched no view when a press fails.
        for (String key : keys.split(" ")) assertTrue(key, host.press(key));
    }

    private String editor() {
        return host.editor.getText().toString();
    }

    /**
     * Returns the live list, so it shows changes from later presses.
     */
    private static List<String> history() {
        return ReflectionHelpers.getStaticField(SSIME.class, "relationalWords");
    }

    @Test
    public void startLoadsTheTablesAndInflatesEveryKey() {
        // Every table has to be present in the files directory, with content, once start-up is
        // done.
        for (String table : new String[] {"IMEDictionary.csv", "IMEDictionary_Simplified.csv", "BlurWords.csv",
                "Sentences.csv", "Homophone.csv", "RelationalWords.csv"}) {
            assertTrue(table, new File(host.ime.getFilesDir(), table).length() > 0);
        }
        ViewGroup numberpad = host.keyboard.findViewById(R.id.numberpad);
        for (String key : "一 二 三 四 五 六 七 八 九 十 ⌫ ␣ ⏎ !?# ⌨ 聯想 同音 繁/简切換 句子 功能".split(" ")) {
            View button = host.labelled(numberpad, key);
            assertNotNull(key, button);
            // An image key only passes when it has a drawable; keys that show text pass on being
            // found.
            assertTrue(key, !(button instanceof ImageButton) || ((ImageButton) button).getDrawable() != null);
        }
    }

    @Test
    public void digitsComposeTheCodeAndShowItsWords() {
        press("一 二");
        assertEquals("12", editor());
        assertEquals(Arrays.asList("我", "你", "們"), host.candidates());
    }

    @Test
    public void pickingACandidateCommitsItAndShowsRelationalWords() {
        press("一 二 #1");
        assertEquals("我", editor());
        // After 我 is committed, only the word that follows it in the history is offered.
        assertEquals(Collections.singletonList("們"), host.candidates());
        press("#1");
        assertEquals("我們", editor());
        // The newest commit is at index 0 and the one before it follows.
        assertEquals(Arrays.asList("我們", "我"), history().subList(0, 2));
    }

    @Test
    public void relationalKeyTurnsSuggestionsOffAndOn() {
        press("聯想 一 二 #1");
        assertEquals(Collections.emptyList(), host.candidates());
        // The second 聯想 turns suggestions back on, and ⌫ deletes the earlier 我 before it is
        // composed again.
        press("聯想 ⌫ 一 二 #1");
        assertEquals(Collections.singletonList("們"), host.candidates());
    }

    @Test
    public void backRemovesADigitOrTheCharacterBeforeTheCursor() {
        // Composes 12 after the committed 我, and then ⌫ removes the 2, leaving code 1 with its
        // five words.
        press("一 二 #1 一 二 ⌫");
        assertEquals("我1", editor());
        assertEquals(Arrays.asList("一", "我", "說", "你", "們"), host.candidates());
        press("⌫");
        assertEquals("我", editor());
        assertEquals(Collections.emptyList(), host.candidates());
        press("⌫");
        assertEquals("", editor());
    }

    @Test
    public void spaceAndEnterCommitPendingDigitsFirst() {
        // Each pending digit is committed before its space or newline, which gives 1, space, 2,
        // newline.
        press("一 ␣ 二 ⏎");
        assertEquals("1 2\n", editor());
        assertEquals(Collections.emptyList(), host.candidates());
    }

    @Test
    public void signShowsPunctuationToPick() {
        // The sign key fills the bar with ten marks, and #2 commits the second one.
        press("!?#");
        assertEquals(10, host.candidates().size());
        press("#2");
        assertEquals("，", editor());
    }

    @Test
    public void homophoneReplacesTheCommittedWord() {
        press("同音");
        assertEquals(Collections.emptyList(), host.candidates());
        press("一 #1 同音");
        assertEquals("一", editor());
        // The test expects the word just committed for code 2 to leave the editor while its
        // homophones fill the bar, and picking the second puts 時 in its place.
        press("二 #1 同音 同音");
        assertEquals("一", editor());
        assertEquals(Arrays.asList("事", "時", "市"), host.candidates());
        press("#2");
        assertEquals("一時", editor());
    }

    @Test
    public void switchUsesTheSimplifiedTableAndBack() {
        press("繁/简切換 一 二");
        assertEquals(Arrays.asList("我", "你", "们"), host.candidates());
        // Switching back, ⌫ trims the code to 1 and 二 makes it 12 again, now with traditional
        // words.
        press("繁/简切換 ⌫ 二");
        assertEquals(Arrays.asList("我", "你", "們"), host.candidates());
    }

    @Test
    public void sentenceLooksUpTheComposedCode() {
        press("一 二 #1 句子");
        assertEquals(Collections.singletonList("們"), host.candidates());
        // With no pending code, 句子 leaves the relational word in place. With 12 composed, it shows
        // the sentence for that code.
        press("一 二 句子");
        assertEquals(Collections.singletonList("我們是國家的"), host.candidates());
    }

    @Test
    public void optionsMenuOpensEachTablesPopup() {
        // Pairs each menu title with the resource id name of the picture its popup has to show.
        String[][] popups = {{"句子表1", "sentence_table_1"}, {"句子表2", "sentence_table_2"},
                {"句子表3", "sentence_table_3"}, {"句子表4", "sentence_table_4"}, {"字表", "my_image"}};
        for (String[] popup : popups) {
            press("功能 " + popup[0]);
            int picture = host.ime.getResources().getIdentifier(popup[1], "id", host.ime.getPackageName());
            ImageView image = host.popup().getContentView().findViewById(picture);
            assertNotNull(popup[0], image.getDrawable());
            press("關閉");
            assertNull(host.popup());
        }
    }

    @Test
    public void finishingInputSavesTheHistoryNewestFirst() throws Exception {
        // Commits 我 and then 們 and leaves 1 pending. Finishing input clears the bar, but the
        // pending digit stays in the editor.
        press("一 二 #1 #1 一");
        host.ime.onFinishInput();
        assertEquals(Collections.emptyList(), host.candidates());
        press("二");
        assertEquals("我們12", editor());
        File saved = new File(host.ime.getFilesDir(), "RelationalWords.csv");
        // The new words come first, newest at the top, ahead of the rows the file already had.
        assertEquals(Arrays.asList("我們", "我", "說話", "是的", "時間"), Files.readAllLines(saved.toPath()));
    }

    @Test
    public void holdingBackRepeatsUntilReleased() {
        press("一 二 三");
        View back = host.labelled(host.keyboard, "⌫");
        back.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("12", editor());
        // The test expects the first repeat within 400 ms of the down and the next one 100 ms
        // after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("1", editor());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("", editor());
        back.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        press("四");
        // A second of idle time after release deletes nothing, so no repeat outlives the up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("4", editor());
    }

    @Test
    public void historyKeepsAHundredNewestWithoutRepeats() {
        List<String> full = new ArrayList<>();
        // A full history of 100 with 我們 in the middle, at index 50.
        for (int i = 0; i < 100; i++) full.add(i == 50 ? "我們" : "w" + i);
        ReflectionHelpers.setStaticField(SSIME.class, "relationalWords", full);
        press("一 二 #1");
        // Adding 我 keeps the size at 100 by dropping the oldest entry, w99.
        assertEquals(100, history().size());
        assertEquals("我", history().get(0));
        assertTrue(!history().contains("w99"));
        press("#1");
        assertEquals("我們", history().get(0));
        // Picking 我們 again moves it to the front instead of adding a second copy.
        assertEquals(1, Collections.frequency(history(), "我們"));
    }
}
