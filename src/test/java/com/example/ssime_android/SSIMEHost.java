package com.example.ssime_android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part that Android plays for an input method: it creates SSIME, binds it to an editor
 * and presses the keys given in the "keys" property, printing the editor after each.
 * Run with: mvn -q test -Dtest=SSIMEHost -Dkeys="一 二 #1 ␣"
 */
@RunWith(RobolectricTestRunner.class)
public class SSIMEHost {

    SSIME ime;
    View keyboard;
    EditText editor;

    /** Creates SSIME and its views in Android's order and binds an editor to it. */
    void start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        editor = new EditText(activity);
        activity.setContentView(editor);
        ime = Robolectric.buildService(SSIME.class).create().get();
        // The input view is made before the candidates view, as Android does.
        keyboard = ime.onCreateInputView();
        ime.onCreateCandidatesView();
        EditorInfo editorInfo = new EditorInfo();
        // doStartInput is not public, so reflection attaches the editor's connection; without it,
        // committed text never reaches the EditText.
        ReflectionHelpers.callInstanceMethod(InputMethodService.class, ime, "doStartInput",
                ClassParameter.from(InputConnection.class, editor.onCreateInputConnection(editorInfo)),
                ClassParameter.from(EditorInfo.class, editorInfo),
                ClassParameter.from(boolean.class, false));
        ime.onStartInputView(editorInfo, false);
    }

    /** Presses what a user would touch for this key; false when nothing matches. */
    boolean press(String key) {
        // "#n" picks the nth candidate, counting from 1; "#0" gives index -1, getChildAt returns
        // null, and the press fails.
        if (key.matches("#\\d+")) {
            View word = candidateBar().getChildAt(Integer.parseInt(key.substring(1)) - 1);
            return word != null && tap(word);
        }
        // The number pad is searched first, so its keys win over a menu item or popup button with
        // the same label.
        View button = labelled(keyboard.findViewById(R.id.numberpad), key);
        if (button != null) return tap(button);
        // Menu items are not views, so they are matched by title and run by id.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        if (menu != null && shadowOf(menu).isShowing()) {
            for (int i = 0; i < menu.getMenu().size(); i++) {
                MenuItem item = menu.getMenu().getItem(i);
                if (key.equals(String.valueOf(item.getTitle()))) {
                    return menu.getMenu().performIdentifierAction(item.getItemId(), 0);
                }
            }
        }
        button = popup() == null ? null : labelled(popup().getContentView(), key);
        return button != null && tap(button);
    }

    /** The view under root whose text, or content description, is the key. */
    View labelled(View view, String key) {
        // A TextView is matched only by its text; other views, such as image buttons, by content
        // description.
        CharSequence label = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        // A view without a label gives "null" here, so it matches only the key "null".
        if (key.equals(String.valueOf(label))) return view;
        // Depth first, so the first match in child order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = labelled(((ViewGroup) view).getChildAt(i), key);
            if (found != null) return found;
        }
        return null;
    }

    /** A click, or a touch down and up for the keys that listen to touches (Back, Space, Enter). */
    private boolean tap(View view) {
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            // The release follows at once, so a RepeatListener removes its delayed repeat before
            // it runs and the key fires once.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        return true;
    }

    /** The candidate bar, laid out as RecyclerView shows it. */
    private RecyclerView candidateBar() {
        // Without a measure and layout RecyclerView has no children; the 4000 px width leaves room
        // for a row of candidates.
        keyboard.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        keyboard.layout(0, 0, 4000, keyboard.getMeasuredHeight());
        return keyboard.findViewById(R.id.candidate_view);
    }

    List<String> candidates() {
        RecyclerView bar = candidateBar();
        List<String> words = new ArrayList<>();
        // Only the children RecyclerView laid out are counted.
        for (int i = 0; i < bar.getChildCount(); i++) words.add(((TextView) bar.getChildAt(i)).getText().toString());
        return words;
    }

    /** The popup window that is open, or null. */
    PopupWindow popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window != null && window.isShowing() ? window : null;
    }

    /** The open popup, named by its picture's id; the options menu's items have none. */
    private String popupName() {
        View first = ((ViewGroup) popup().getContentView()).getChildAt(0);
        // A popup whose first child is missing or has no id is taken for the options menu.
        return first == null || first.getId() == View.NO_ID ? "options menu" : ime.getResources().getResourceEntryName(first.getId());
    }

    @Test
    public void run() throws Exception {
        start();
        for (String key : System.getProperty("keys", "").split(" ")) {
            // Skips the empty strings that leading or doubled spaces produce.
            if (key.isEmpty()) continue;
            String result = press(key) ? "" : " (matches nothing, skipped)";
            System.out.println(key + result + " | editor: \"" + editor.getText() + "\" | candidates: " + candidates()
                    + (popup() == null ? "" : " | popup: " + popupName()));
        }
        // onFinishInput is what writes the history file read below.
        ime.onFinishInput();
        File history = new File(ime.getFilesDir(), "RelationalWords.csv");
        System.out.println("relational history (" + history + "):");
        System.out.print(new String(Files.readAllBytes(history.toPath()), "UTF-8"));
    }
}
