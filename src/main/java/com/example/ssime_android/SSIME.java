/*
 * Implements a numeric-code Chinese input method: digit keys build a code in combinedDigits, which
 * is shown as composing text and looked up in one of the loaded maps to fill a horizontal
 * candidate list. Tapping a candidate commits it and records it, joined to the previous committed
 * word (outputWord), in the static relationalWords history, which then drives follow-up
 * suggestions when that feature is on. The function menu opens image popups, and the homophone key
 * swaps the last committed character for another from its homophone group. The lifecycle callbacks
 * clear the code buffer and candidates, and onFinishInput saves the history to the app's files
 * directory.
 */
package com.example.ssime_android;

import android.content.Context;
import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SSIME extends InputMethodService implements CandidateAdapter.OnCandidateClickListener {

    private AdView mAdView;
    private View inputView, candidateView;
    private final StringBuilder combinedDigits = new StringBuilder();
    private CandidateAdapter candidateAdapter;
    /**
     * Only the 繁/简 key writes this field, and it only flips between 0 and 1; values 2 and 3 reach
     * getCandidatesForWord only as explicit arguments.
     */
    private int charSet =0;  // 0->繁體; 1->簡體
    private Map<String, String> dictionary = new HashMap<>();
    private Map<String, String> dictionarySimplified = new HashMap<>();
    private Map<String, String> blurWords = new HashMap<>();
    private Map<String, String> sentences = new HashMap<>();
    /**
     * The last word committed from the candidate list. It is the prefix for the next history entry
     * and the key for both related-word and homophone lookups; an empty string means there is no
     * such word.
     */
    private String outputWord;
    private ArrayList<String> homophoneWords = new ArrayList<String>();
    /**
     * Static, so the history outlives any one service instance in the process and is loaded at
     * most once while it stays non-empty.
     */
    private static ArrayList<String> relationalWords = new ArrayList<String>();
    private PopupMenu popupMenu;
    private Boolean autoRelational = true;

    @Override
    public void onCreate() {
        super.onCreate();
        getContentResolver();
    }

    @Override
    public View onCreateInputView() {
        // 載入詞庫（只載入一次）
        if (dictionary.isEmpty()) {
            // Each table loads only while its field is empty, so recreating the view reuses tables
            // already in memory; a file that loads empty is retried on the next inflate.
            dictionary = DictionaryLoader.loadDictionary(this, "IMEDictionary.csv");
        }
        if (dictionarySimplified.isEmpty()) {
            dictionarySimplified = DictionaryLoader.loadDictionary(this, "IMEDictionary_Simplified.csv");
        }
        if (blurWords.isEmpty()) {
            blurWords = DictionaryLoader.loadDictionary(this, "BlurWords.csv");
        }
        if (sentences.isEmpty()) {
            sentences = DictionaryLoader.loadDictionary(this, "Sentences.csv");
        }
        if (homophoneWords.isEmpty()) {
            homophoneWords = DictionaryLoader.loadSingleLine(this, "Homophone.csv");
        }
        if (relationalWords.isEmpty()) {
            relationalWords = DictionaryLoader.loadSingleLine(this, "RelationalWords.csv");
        }

        // 初始化鍵盤視圖
        inputView = getLayoutInflater().inflate(R.layout.input_view, null);

        View numberpad = inputView.findViewById(R.id.numberpad);
        // Number buttons report their key through their content description and text buttons
        // through their label, and onKeyPress switches on that string.
        numberpad.setBackgroundColor(Color.rgb(77, 166, 255));

        // 綁定數字按鍵點擊事件
        inputView.findViewById(R.id.button1).setOnClickListener(imageButtonClickListener);
        inputView.findViewById(R.id.button2).setOnClickListener(imageButtonClickListener);
        inputView.findViewById(R.id.button3).setOnClickListener(imageButtonClickListener);
        inputView.findViewById(R.id.button4).setOnClickListener(imageButtonClickListener);
        inputView.findViewById(R.id.button5).setOnClickListener(imageButtonClickListener);
        inputView.findViewById(R.id.button6).setOnClickListener(imageButtonClickListener);
        inputView.findViewById(R.id.button7).setOnClickListener(imageButtonClickListener);
        inputView.findViewById(R.id.button8).setOnClickListener(imageButtonClickListener);
        inputView.findViewById(R.id.button9).setOnClickListener(imageButtonClickListener);
        inputView.findViewById(R.id.button0).setOnClickListener(imageButtonClickListener);
        inputView.findViewById(R.id.buttonFunc).setOnClickListener(textButtonClickListener);
        inputView.findViewById(R.id.buttonKeyboard).setOnClickListener(textButtonClickListener);
        inputView.findViewById(R.id.buttonSign).setOnClickListener(textButtonClickListener);

        // BACK、SPACE、ENTER按鍵的點壓事件
        inputView.findViewById(R.id.buttonBack).setOnTouchListener(repeatListener);
        inputView.findViewById(R.id.buttonSpace).setOnTouchListener(repeatListener);
        inputView.findViewById(R.id.buttonEnter).setOnTouchListener(repeatListener);

        inputView.findViewById(R.id.buttonRelational).setOnClickListener(textButtonClickListener);
        inputView.findViewById(R.id.buttonHomophone).setOnClickListener(textButtonClickListener);
        inputView.findViewById(R.id.buttonSwitch).setOnClickListener(textButtonClickListener);

        // 句子功能
        inputView.findViewById(R.id.buttonSentence).setOnClickListener(textButtonClickListener);

        // popupMenu
        Button popUpButton = inputView.findViewById(R.id.buttonFunc);
        // Setting the click listener below replaces the text listener set on buttonFunc earlier,
        // so that button opens this menu instead of reaching onKeyPress.
        popupMenu = new PopupMenu(SSIME.this, popUpButton);
        popupMenu.getMenuInflater().inflate(R.menu.ime_options_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(popupMenuClickListener);
        popUpButton.setOnClickListener(view -> {
            popupMenu.show();
        });

        return inputView;
    }

    @Override
    public View onCreateCandidatesView() {
        // 初始化候選區
        RecyclerView recyclerView = inputView.findViewById(R.id.candidate_view);
        // The RecyclerView is found inside inputView, so onCreateInputView must already have run
        // or this lookup fails.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts with no items and gets this service as its click listener, so
        // candidate taps come back through onCandidateClick.
        candidateAdapter = new CandidateAdapter(new ArrayList<>(), this);
        recyclerView.setAdapter(candidateAdapter);

        setCandidatesViewShown(false); // 初始隱藏候選區
        return candidateView;
    }

    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);
        // Resetting outputWord here keeps the homophone key and pair recording from reusing a word
        // committed in another field.
        outputWord = "";
        combinedDigits.setLength(0);  // 清空數字與符號累積
        updateCandidates(new ArrayList<>());  // 清空候選區

    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        outputWord = "";
        combinedDigits.setLength(0);  // 清空數字與符號累積
        updateCandidates(new ArrayList<>());  // 清空候選區
        // The history is written on every finish of input, so it goes to disk with whatever order
        // and eviction onCandidateClick has applied up to that point.
        writeArrayListToCSV(relationalWords,getApplicationContext(),"RelationalWords.csv");
        hideWindow();
        stopSelf();
    }

    public void writeArrayListToCSV(ArrayList<String> strList, Context context, String fileName) {
        // The file lives in the app's private files directory and is overwritten each time (append
        // is false), giving one entry per line in list order; an empty list leaves an empty file.
        File file = new File(context.getFilesDir(), fileName);

        try (BufferedWriter bw = new BufferedWriter(new FileWriter(file,false))) {
            for (String str : strList) {
                bw.write(str);
                bw.newLine(); // Add a new line after each string
            }
        } catch (IOException e) {
            // A write failure is only printed, and the log line after the try still runs, so the
            // path is logged whether or not the write succeeded.
            e.printStackTrace();
        }
        Log.d("FileWrite","File write to: "+file.getAbsolutePath());
    }

    // 句子表1
    private void showSentenceImage1() {
        // Each popup is focusable and dismisses on outside touch, is centred over the keyboard
        // view at full width, and is closed by its own close button; dismissal goes through
        // hideMyImage.
        final PopupWindow popupWindow = new PopupWindow(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.sentence_view_1, null);
        popupWindow.setContentView(layout);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(inputView, Gravity.CENTER, 0, 0);

        Button closeButton = layout.findViewById(R.id.close_button_1);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideMyImage();
            }
        });
    }

    // 句子表2
    private void showSentenceImage2() {
        // Same setup as the first sentence table, with the second layout and its own close button
        // id.
        final PopupWindow popupWindow = new PopupWindow(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.sentence_view_2, null);
        popupWindow.setContentView(layout);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(inputView, Gravity.CENTER, 0, 0);

        Button closeButton = layout.findViewById(R.id.close_button_2);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideMyImage();
            }
        });
    }

    // 句子表3
    private void showSentenceImage3() {
        // Same setup as the first sentence table, with the third layout and its own close button
        // id.
        final PopupWindow popupWindow = new PopupWindow(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.sentence_view_3, null);
        popupWindow.setContentView(layout);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(inputView, Gravity.CENTER, 0, 0);

        Button closeButton = layout.findViewById(R.id.close_button_3);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideMyImage();
            }
        });
    }

    // 句子表4
    private void showSentenceImage4() {
        // Same setup as the first sentence table, with the fourth layout and its own close button
        // id.
        final PopupWindow popupWindow = new PopupWindow(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.sentence_view_4, null);
        popupWindow.setContentView(layout);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(inputView, Gravity.CENTER, 0, 0);

        Button closeButton = layout.findViewById(R.id.close_button_4);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideMyImage();
            }
        });
    }

    // 選項圖片
    private void showMyImage() {
        // Same popup setup as the sentence tables, showing the options image layout.
        final PopupWindow popupWindow = new PopupWindow(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.image_view, null);
        popupWindow.setContentView(layout);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(inputView, Gravity.CENTER, 0, 0);

        Button closeButton = layout.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideMyImage();
            }
        });
    }

    /**
     * Every popup's dismiss listener calls this; its body is empty, so closing a popup has no
     * further effect.
     */
    private void hideMyImage() {
    }

    /**
     * Picks the map by charSet and searches it with the digit code; for example, code "13" with
     * charSet 0 is searched in the traditional map, and with 1 in the simplified map. A charSet
     * outside 0 to 3 gives null.
     */
    private List<String> getCandidatesForWord(String combinedDigits, int charSet) {
        // 根據 combinedDigits 查詢候選字詞列表
        List<String> candidates = new ArrayList<>();
        if (charSet == 0) {
            candidates = DictionaryLoader.searchInMap(dictionary, combinedDigits);
            Log.d("IME", "Candidates: " + candidates);
            return candidates;
        } else if (charSet == 1) {
            candidates = DictionaryLoader.searchInMap(dictionarySimplified, combinedDigits);
            Log.d("IME", "Candidates: " + candidates);
            return candidates;
        } else if (charSet == 2) {
            candidates = DictionaryLoader.searchInMap(blurWords, combinedDigits);
            Log.d("IME", "Candidates: " + candidates);
            return candidates;
        } else if (charSet == 3) {
            candidates = DictionaryLoader.searchInMap(sentences, combinedDigits);
            Log.d("IME", "Candidates: " + candidates);
            return candidates;
        }
        return null;
    }

    private void updateCandidates(List<String> candidates) {
        // The adapter is only touched once the keyboard view exists, since the lifecycle callbacks
        // can call this before any view is built.
        if (inputView != null) {
            candidateAdapter.setCandidates(candidates); // 更新適配器中的數據
            candidateAdapter.notifyDataSetChanged(); // 通知適配器刷新視圖
            Log.d("IME","Candidate list updated" );
        }
    }

    private final View.OnClickListener textButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Works only for Button views, since the label text is what onKeyPress matches.
            onKeyPress(((Button) view).getText().toString());
        }
    };
    private final View.OnClickListener imageButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Works only for ImageButton views; the content description must be one of the
            // numerals matched in onKeyPress.
            onKeyPress(((ImageButton) view).getContentDescription().toString());
        }
    };

    private void onKeyPress(String keyText) {

        // Each key is routed by its label or description string; a string that matches no case is
        // ignored.
        InputConnection inputConnection = getCurrentInputConnection();
        Log.d("IME_Input", "輸入: " + keyText);
        switch (keyText) {
            // 數字鍵以中文數字描述，轉為對應數字累積
            case "一":
                // Each numeral key appends one digit, with 十 giving 0. Pressing 一 then 三 makes the
                // buffer "13", shows "13" as composing text, and reruns the lookup on the whole
                // code.
                combinedDigits.append("1");
                inputConnection.setComposingText(combinedDigits, 1);
                Log.d("IME_Comp", "CombinedDigits: " + combinedDigits);
                updateCandidates(getCandidatesForWord(combinedDigits.toString(), charSet));
                break;
            case "二":
                combinedDigits.append("2");
                inputConnection.setComposingText(combinedDigits, 1);
                Log.d("IME_Comp","CombinedDigits: "+combinedDigits);
                updateCandidates(getCandidatesForWord(combinedDigits.toString(), charSet));
                break;
            case "三":
                combinedDigits.append("3");
                inputConnection.setComposingText(combinedDigits, 1);
                Log.d("IME_Comp","CombinedDigits: "+combinedDigits);
                updateCandidates(getCandidatesForWord(combinedDigits.toString(), charSet));
                break;
            case "四":
                combinedDigits.append("4");
                inputConnection.setComposingText(combinedDigits, 1);
                Log.d("IME_Comp","CombinedDigits: "+combinedDigits);
                updateCandidates(getCandidatesForWord(combinedDigits.toString(), charSet));
                break;
            case "五":
                combinedDigits.append("5");
                inputConnection.setComposingText(combinedDigits, 1);
                Log.d("IME_Comp","CombinedDigits: "+combinedDigits);
                updateCandidates(getCandidatesForWord(combinedDigits.toString(), charSet));
                break;
            case "六":
                combinedDigits.append("6");
                inputConnection.setComposingText(combinedDigits, 1);
                Log.d("IME_Comp","CombinedDigits: "+combinedDigits);
                updateCandidates(getCandidatesForWord(combinedDigits.toString(), charSet));
                break;
            case "七":
                combinedDigits.append("7");
                inputConnection.setComposingText(combinedDigits, 1);
                Log.d("IME_Comp","CombinedDigits: "+combinedDigits);
                updateCandidates(getCandidatesForWord(combinedDigits.toString(), charSet));
                break;
            case "八":
                combinedDigits.append("8");
                inputConnection.setComposingText(combinedDigits, 1);
                Log.d("IME_Comp","CombinedDigits: "+combinedDigits);
                updateCandidates(getCandidatesForWord(combinedDigits.toString(), charSet));
                break;
            case "九":
                combinedDigits.append("9");
                inputConnection.setComposingText(combinedDigits, 1);
                Log.d("IME_Comp","CombinedDigits: "+combinedDigits);
                updateCandidates(getCandidatesForWord(combinedDigits.toString(), charSet));
                break;
            case "十":
                combinedDigits.append("0");
                inputConnection.setComposingText(combinedDigits, 1);
                Log.d("IME_Comp","CombinedDigits: "+combinedDigits);
                updateCandidates(getCandidatesForWord(combinedDigits.toString(), charSet));
                break;
            case "⌫":
                // With no code being typed, backspace deletes in the editor itself and clears
                // outputWord, so the next homophone press or history entry no longer refers to the
                // word just removed.
                if(combinedDigits.length()==0) {
                    inputConnection.deleteSurroundingText(1, 0);
                    outputWord="";
                    combinedDigits.setLength(0);  // 清空數字與符號累積
                    updateCandidates(new ArrayList<>());  // 清空候選區
                }else {
                    // Otherwise only the last digit of the code is dropped; if the buffer becomes
                    // empty the composing text is set empty and the candidates are cleared without
                    // a lookup.
                    combinedDigits.delete(combinedDigits.length()-1,combinedDigits.length());
                    if(combinedDigits.length()==0){
                        inputConnection.setComposingText(combinedDigits,1);
                        Log.d("IME_Comp", "CombinedDigits: " + combinedDigits);
                        updateCandidates(new ArrayList<>());
                    } else {
                        inputConnection.setComposingText(combinedDigits,1);
                        Log.d("IME_Comp", "CombinedDigits: " + combinedDigits);
                        updateCandidates(getCandidatesForWord(combinedDigits.toString(),charSet));
                    }
                }
                break;
            case "␣":
                // finishComposingText keeps any typed digits in the field as plain text before the
                // space goes in, so "13" followed by space leaves "13 ".
                inputConnection.finishComposingText();
                inputConnection.commitText(" ", 1);
                combinedDigits.setLength(0);
                updateCandidates(new ArrayList<>());
                break;
            case "⌨":
                // Opens the system keyboard picker; code buffer and candidates are left as they
                // are.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.showInputMethodPicker();
                }
                break;
            case "⏎":
                // Same as space: any pending digits become plain text, then a newline is
                // committed.
                inputConnection.finishComposingText();
                inputConnection.commitText("\n", 1);
                combinedDigits.setLength(0);
                updateCandidates(new ArrayList<>());
                break;
            case "!?#":
                // A "!" marks the symbol mode in the buffer, but the candidates are a fixed
                // punctuation list whatever the buffer holds; picking one replaces the composing
                // text.
                combinedDigits.append("!");
                inputConnection.setComposingText(combinedDigits, 1);
                Log.d("IME_Comp","CombinedDigits: "+combinedDigits);
                updateCandidates(Arrays.asList("！","，","。","？","@","、","：","「","」","；"));
                break;
            case "聯想":
                Log.d("IME_menu", "選擇：聯想字開關");
                // Only changes what onCandidateClick shows after the next pick; the current list
                // is left unchanged.
                autoRelational = !autoRelational;
                break;
            case "同音":
                Log.d("IME_menu", "選擇：同音字");
                // Without a committed word that has homophones there is nothing to look up or
                // replace, so the key does nothing.
                if (!outputWord.equals("") && !getHomophoneCandidates().isEmpty()) {
                    updateCandidates(getHomophoneCandidates());
                    // Removes one unit before the cursor, the character just committed, so that
                    // picking a homophone from the list replaces it. outputWord is cleared, as the
                    // word is gone, so a second press deletes nothing more.
                    getCurrentInputConnection().deleteSurroundingText(1,0);
                    outputWord="";
                }
                break;
            case "繁/简切換":
                // 繁/简切換
                Log.d("IME_menu","繁/简切換");
                // Switching affects the next lookup only; candidates already on screen are not
                // refreshed.
                if (charSet == 0) {
                    charSet=1;
                } else if (charSet==1) {
                    charSet=0;
                }
                break;
            case "句子":
                Log.d("IME_menu", "選擇：句子搜尋");
                // Searches the sentence map with the current code regardless of charSet, and only
                // when a code has been typed; the buffer is kept, so the next digit goes back to a
                // normal lookup.
                if (!combinedDigits.toString().equals("")) {
                    updateCandidates(getCandidatesForWord(combinedDigits.toString(), 3));
                }
                break;
        }
    }

    @Override
    public void onCandidateClick(String word) {
        // commitText replaces any composing text, so the digit code on screen is swapped for the
        // chosen word.
        InputConnection inputConnection = getCurrentInputConnection();
        if (inputConnection != null) {

            inputConnection.commitText(word, 1); // 將候選字詞輸入到文本框
        }

        // Caps the relational history at 100 entries. The last entry is evicted before a new one
        // goes in at the front, so the list is kept in most-recent-first order and the oldest
        // entries drop off first. A repeated pair only moves, so nothing is evicted for it.
        if (relationalWords.size()>=100 && !relationalWords.contains(outputWord+word)) {
            relationalWords.remove(relationalWords.size()-1);
        }
        // The pair is the previous word plus this one; with outputWord "A" and a pick "B" it
        // stores "AB". On the first pick after a reset outputWord is empty, so only the word
        // itself is stored.
        String fullWord = outputWord+word;
        if (!relationalWords.contains(fullWord)) {
            relationalWords.add(0,fullWord);
        } else {
            relationalWords.remove(fullWord);
            relationalWords.add(0,fullWord);
        }
        // The picked word becomes the prefix for the next pair and the key for related-word and
        // homophone lookups.
        outputWord = word;

        // Both branches clear the code buffer, so the next digit starts a new code; only whether
        // related words or an empty list are shown differs.
        if(autoRelational){
            Log.d("IME_log","顯示聯想字");
            List<String> relationalCandidates = getRelationalCandidates();
            Log.d("IME_log","聯想字："+relationalCandidates);
            updateCandidates(relationalCandidates);
            combinedDigits.setLength(0);
        } else{
            combinedDigits.setLength(0);
            updateCandidates(new ArrayList<>());
        }
    }

    private List<String> getHomophoneCandidates(){ // 同音字查詢
        // Each homophone line is a group of characters; every line that contains outputWord adds
        // all of its other characters. With line "XYZ" and outputWord "Y", indexOf gives 1 and "X"
        // and "Z" are added. Only the position of the first match is skipped, and several matching
        // lines can add the same character more than once.
        List<String> candidates = new ArrayList<String>();
        for (int i = 0; i < homophoneWords.size(); i++) {
            if (homophoneWords.get(i).contains(outputWord)) {
                int index = homophoneWords.get(i).indexOf(outputWord);
                for (int j = 0; j < homophoneWords.get(i).length(); j++) {
                    if (j != index) {
                        candidates.add(homophoneWords.get(i).substring(j, j + 1));
                    }
                }
            }
        }
        return  candidates;
    }

    private List<String> getRelationalCandidates(){ // 聯想字查詢
        // Keeps history entries of two or more characters whose first character equals outputWord
        // and returns the rest. With history ["AB","AC","DA"] and outputWord "A" it returns
        // ["B","C"] in most-recent-first order. A multi-character outputWord can never equal a
        // one-character prefix, so it gets no results.
        List<String> candidates = new ArrayList<String>();
        Log.d("IME_log","尋找聯想字："+outputWord);
        for (int i = 0; i < relationalWords.size(); i++) {
            if (relationalWords.get(i).length()>1) {
                if (relationalWords.get(i).substring(0,1).equals(outputWord)) {
                    candidates.add(relationalWords.get(i).substring(1));
                }
            }
        }
        return  candidates;
    }

    // popUpMenu
    private final PopupMenu.OnMenuItemClickListener popupMenuClickListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item){
            // Each known menu id opens its popup and returns true; any other id returns false and
            // is left unhandled.
            if(item.getItemId()==R.id.menu_item_sentence_table1){
                showSentenceImage1();
                return true;
            } else if(item.getItemId()==R.id.menu_item_sentence_table2){
                showSentenceImage2();
                return true;
            }else if(item.getItemId()==R.id.menu_item_sentence_table3){
                showSentenceImage3();
                return true;
            } else if(item.getItemId()==R.id.menu_item_sentence_table4){
                showSentenceImage4();
                return true;
            }else if(item.getItemId()==R.id.menu_option_table){
                showMyImage();
                return true;
            }
            return false;
        }
    };

    /**
     * Backspace, space and enter use this touch listener; its click callback maps the button label
     * through onKeyPress just like the text buttons.
     */
    private final RepeatListener repeatListener = new RepeatListener(400, 100,
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onKeyPress(((Button) view).getText().toString());
                }
            }
    );

}
