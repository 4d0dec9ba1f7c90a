/*
 * Shows an in-app keyboard in a PopupWindow at the bottom of the screen, with numeric, letter and
 * symbol panels whose keys are reshuffled into a random order each time a panel is drawn. Callers
 * register fields through bindEditTexts or bindWithInputMode. Both turn off the system soft
 * keyboard for those fields and open this popup when a finger lifts, recording the touched field,
 * its paired EditText from editMap and the anchor layout. showKeyboard rebuilds the chosen panel
 * from the shared key arrays, shows the popup, and shifts the anchor up when the field would sit
 * under the keyboard; the dismiss listener puts the anchor back. Key taps come back to onClick,
 * which edits the current field at its cursor and reports each change through
 * SafeKeyBoardPopListener.
 */
package ui.view.keyboard.safe.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivivan.shenhuo.R;
import core.view.touch.focus.TouchFocusUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Random;

public class SafeKeyBoardPop extends PopupWindow implements View.OnClickListener {

    /**
     * anchorView and currentEditText are set by the touch listeners on each tap of a bound field;
     * onClick and the dismiss listener act on whichever field and anchor were touched last.
     */
    public View anchorView;
    public Activity activity;
    public View keyboardView;
    public EditText currentEditText;

    public int screenHeight;
    /**
     * A fixed 300dp estimate of the keyboard's height, used only for the overlap test in
     * showKeyboard; the popup's real measured height is never read.
     */
    public int keyboardHeight;
    public int keyboardMargin;

    /**
     * True once showKeyboard has moved the anchor up; the dismiss listener uses it to decide
     * whether to restore the anchor, then clears it.
     */
    public boolean keyboardShifted = false;
    /**
     * 0 selects lowerLetters and any other value selects upperLetters; the shift key toggles it
     * between 0 and 1.
     */
    public int caseMode = 0;

    public LinearLayout symbolPanel;
    public LinearLayout symbolRow1;
    public LinearLayout symbolRow2;
    public LinearLayout symbolRow3;
    public LinearLayout symbolRow4;

    public LinearLayout letterPanel;
    public LinearLayout letterRow1;
    public LinearLayout letterRow2;
    public LinearLayout letterRow3;
    public LinearLayout letterRow4;

    /**
     * Shuffled in place by showKeyboard, so each order is kept between shows and the next shuffle
     * starts from it; the numeric panel reads indices 0 to 8 over three rows, then index 9 in the
     * bottom row.
     */
    public int[] digits = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    /**
     * 26 letters per case, laid out as 10, 9 and 7 keys in the first three letter rows.
     */
    public String[] lowerLetters = {"q", "w", "e", "r", "t", "y", "u", "i", "o", "p", "a", "s", "d", "f", "g", "h", "j", "k", "l", "z", "x", "c", "v", "b", "n", "m"};
    public String[] upperLetters = {"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P", "A", "S", "D", "F", "G", "H", "J", "K", "L", "Z", "X", "C", "V", "B", "N", "M"};
    /**
     * 35 symbols, laid out as 10, 10, 8 and 7 keys in the four symbol rows.
     */
    public String[] symbols = {"!", "@", "#", "$", "%", "^", "&", "*", "(", ")", "'", "\"", "=", "_", ":", ";", "?", "~", "|", "·", "+", "-", "\\", "/", "[", "]", "{", "}", ",", ".", "<", ">", "€", "£", "¥"};

    public LinearLayout numericPanel;
    public LinearLayout numericRow1;
    public LinearLayout numericRow2;
    public LinearLayout numericRow3;
    public LinearLayout numericRow4;
    public TextView closeButton;

    /**
     * The companion EditText from editMap for the field last touched; this class never writes text
     * into it and only passes it to the listener beside the edited field.
     */
    public EditText linkedEditText;
    /**
     * Keyed by the field's id as a decimal string, so fields that share an id, including fields
     * with no id (View.NO_ID, -1), share one entry and a later bind replaces it.
     */
    public HashMap<String, EditText> editMap = new HashMap<>();
    /**
     * Only compared with 0: any other value, including the starting 10000, lets the ABC keys open
     * the letter panel.
     */
    public int inputMode = 10000;
    public SafeKeyBoardPopListener listener;

    /**
     * Inflates the keyboard layout once and looks up the three panels and their four rows each.
     * showKeyboard later refills those rows with fresh key views on every show.
     */
    public SafeKeyBoardPop(Activity activity, SafeKeyBoardPopListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        keyboardView = LayoutInflater.from(activity).inflate(R.layout.activity_include_safe, null);

        closeButton = keyboardView.findViewById(R.id.finish);

        numericPanel = keyboardView.findViewById(R.id.panel_numeric);
        numericRow1 = keyboardView.findViewById(R.id.row_number_1);
        numericRow2 = keyboardView.findViewById(R.id.row_number_2);
        numericRow3 = keyboardView.findViewById(R.id.row_number_3);
        numericRow4 = keyboardView.findViewById(R.id.row_number_4);

        letterPanel = keyboardView.findViewById(R.id.panel_letter);
        letterRow1 = keyboardView.findViewById(R.id.row_letter_1);
        letterRow2 = keyboardView.findViewById(R.id.row_letter_2);
        letterRow3 = keyboardView.findViewById(R.id.row_letter_3);
        letterRow4 = keyboardView.findViewById(R.id.row_letter_4);

        symbolPanel = keyboardView.findViewById(R.id.panel_symbol);
        symbolRow1 = keyboardView.findViewById(R.id.row_symbol_1);
        symbolRow2 = keyboardView.findViewById(R.id.row_symbol_2);
        symbolRow3 = keyboardView.findViewById(R.id.row_symbol_3);
        symbolRow4 = keyboardView.findViewById(R.id.row_symbol_4);

        // The close key is the only key whose taps go to a separate listener instead of onClick.
        closeButton.setOnClickListener(new CloseClickListener(this));

        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        int pixelsEight = TouchFocusUtil.dp2px(activity, 8);
        keyboardHeight = TouchFocusUtil.dp2px(activity, 300);

        // A 16dp gap kept between the edited field's top and the assumed keyboard top; for
        // example, at a density of 3 this is 48px.
        keyboardMargin = 2 * pixelsEight;
        // dismissListener is a field initializer, so it has already run before this constructor
        // body and is non-null here, even though it is declared further down.
        setOnDismissListener(dismissListener);
        setOutsideTouchable(false);
        setContentView(keyboardView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Not focusable, so the popup does not take focus from the EditText being edited, and that
        // field keeps its cursor while keys are tapped.
        setFocusable(false);

        // Black with an alpha of B0, which dims whatever shows through behind the keys.
        ColorDrawable background = new ColorDrawable(Color.parseColor("#B0000000"));
        setBackgroundDrawable(background);
        setAnimationStyle(R.anim.keyboard_animation_enter);
        // This call replaces the style set just before it, so AnimBottomInOut is the animation the
        // popup uses.
        setAnimationStyle(R.style.AnimBottomInOut);
    }

    // Stops the system soft keyboard from opening when the field gains focus
    public static void disableSoftInput(EditText editText) {
        // setShowSoftInputOnFocus is looked up and called through reflection. Any failure is
        // printed and swallowed, and the field then behaves as before; showKeyboard still calls
        // hideSoftInput on each show.
        Class<EditText> cls = EditText.class;
        try {
            Method mSetShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            mSetShowSoftInputOnFocus.setAccessible(true);
            mSetShowSoftInputOnFocus.invoke(editText, false);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Maps a row and column to an index in the current case's array: row 1 uses 0–9, row 2 uses
     * 10–18 and row 3 uses 19–25. For example, row 3, column 6 gives index 25. Any other row
     * leaves the key's text unchanged.
     */
    public final void setLetterText(int rowIndex, int columnIndex, TextView textView) {
        String[] selectedLetters = caseMode == 0 ? lowerLetters : upperLetters;
        switch (rowIndex) {
            case 1:
                textView.setText(selectedLetters[columnIndex]);
                break;
            case 2:
                textView.setText(selectedLetters[columnIndex + 10]);
                break;
            case 3:
                textView.setText(selectedLetters[columnIndex + 19]);
                break;
        }
    }

    /**
     * Maps a row and column to a symbol index: row 1 uses 0–9, row 2 uses 10–19, row 3 uses 20–27
     * and row 4 uses 28–34. For example, row 4, column 6 gives index 34, the last symbol.
     */
    public final void setSymbolText(int rowIndex, int columnIndex, TextView textView) {
        switch (rowIndex) {
            case 1:
                textView.setText(symbols[columnIndex]);
                break;
            case 2:
                textView.setText(symbols[columnIndex + 10]);
                break;
            case 3:
                textView.setText(symbols[columnIndex + 20]);
                break;
            case 4:
                textView.setText(symbols[columnIndex + 28]);
                break;
        }
    }

    /**
     * Adds three keys to the row. Rows 1 to 3 take digits[0..8] in order, and row 4 holds the ABC
     * switch, digits[9] and a backspace icon. Called only after the row has been emptied.
     */
    public final void fillNumericRow(int rowIndex, LinearLayout rowLayout) {
        for (int column = 0; column < 3; column++) {
            // Every column first gets a text key, and row 4's third column later swaps that key
            // for an icon.
            TextView textView = addKeyView(rowLayout, 18.0f);
            switch (rowIndex) {
                case 1:
                    textView.setText("" + digits[column]);
                    break;
                case 2:
                    textView.setText("" + digits[column + 3]);
                    break;
                case 3:
                    textView.setText("" + digits[column + 6]);
                    break;
                case 4:
                    // The bottom row's first column becomes the ABC switch. Its id routes it to
                    // the switch case in onClick, not to text insertion.
                    if (column == 0) {
                        textView.setId(R.id.btn_switch_abc);
                        textView.setText("ABC");
                        textView.setTextSize(15.0f);
                    } else if (column == 1) {
                        textView.setText("" + digits[digits.length - 1]);
                    } else {
                        // Replace the last text key with a backspace icon
                        numericRow4.removeViewAt(2);
                        // The removal just above can use index 2 because the row was emptied
                        // before filling, so it holds the ABC key, the digit key and the text key
                        // just added. The icon then takes that third slot with the same weight and
                        // margin as the other keys.
                        ImageView backspaceView = new ImageView(activity);
                        backspaceView.setImageResource(R.mipmap.keyboard_icon_backspace);
                        backspaceView.setBackgroundResource(R.drawable.bg_pwd_item);
                        backspaceView.setClickable(true);
                        backspaceView.setId(R.id.btn_backspace);
                        backspaceView.setOnClickListener(this);
                        backspaceView.setPadding(0, TouchFocusUtil.dp2px(activity, 10), 0, TouchFocusUtil.dp2px(activity, 10));
                        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                        llp.setMargins(TouchFocusUtil.dp2px(activity, 4), 0, 0, 0);
                        backspaceView.setLayoutParams(llp);
                        numericRow4.addView(backspaceView);
                    }
                    break;
            }
        }
    }

    /**
     * Builds one text key with placeholder text, which callers overwrite, and no id. Because it
     * has no id, onClick's default case inserts its label. The key is appended to parent and
     * returned.
     */
    public final TextView addKeyView(LinearLayout parent, float textSizeSp) {
        TextView textView = new TextView(activity);
        textView.setText("0");
        textView.setTextColor(activity.getResources().getColor(R.color.theme_black_text));
        textView.setTextSize(textSizeSp);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.bg_pwd_item);
        textView.setClickable(true);
        textView.setOnClickListener(this);
        // A width of 0 with a weight of 1 shares the row's width by weight, so keys sized this way
        // in one row get equal widths.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        llp.setMargins(TouchFocusUtil.dp2px(activity, 4), 0, 0, 0);
        textView.setLayoutParams(llp);
        parent.addView(textView);
        return textView;
    }

    /**
     * Works like bindEditTexts, and can also switch the ABC keys off for the whole popup.
     */
    public void bindWithInputMode(final int mode, int initialMode, final View anchor, final EditText... editTexts) {
        // Only 0 is stored, and other values leave inputMode as it was. After any call passes 0,
        // the ABC keys stay off for every field bound to this popup, not just these ones.
        if (initialMode == 0) {
            inputMode = initialMode;
        }
        for (final EditText editText : editTexts) {
            // Each field is paired with a new EditText that is not placed in any layout; the touch
            // listener fetches it again by id as the linked field.
            editMap.put("" + editText.getId(), new EditText(this.activity));
            disableSoftInput(editText);
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Action 1 is MotionEvent.ACTION_UP, so the keyboard opens when the finger
                    // lifts, not when it first touches.
                    if (event.getAction() == 1) {
                        linkedEditText = editMap.get("" + editText.getId());
                        currentEditText = editText;
                        anchorView = anchor;
                        showKeyboard(mode, anchorView, currentEditText);
                    }
                    // Returning false lets the EditText also handle the touch, so it can still
                    // take focus and place its cursor.
                    return false;
                }
            });
        }
    }

    /**
     * For each field: pairs it with a companion EditText, turns off the system keyboard, and opens
     * this keyboard in the given mode when tapped, with anchor as the layout to shift.
     */
    public void bindEditTexts(final int mode, final View anchor, final EditText... editTexts) {
        for (final EditText editText : editTexts) {
            editMap.put("" + editText.getId(), new EditText(this.activity));
            disableSoftInput(editText);
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == 1) {
                        linkedEditText = editMap.get("" + editText.getId());
                        currentEditText = editText;
                        anchorView = anchor;
                        showKeyboard(mode, anchorView, currentEditText);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Mode 0 draws the numeric panel and mode 1 the letter panel; any other value draws the symbol
     * panel. Each branch shuffles its array, empties the panel's rows and rebuilds every key, then
     * the popup is shown and the anchor shifted if needed.
     */
    public void showKeyboard(int mode, View anchor, EditText editText) {
        if (mode == 0) {
            numericPanel.setVisibility(View.VISIBLE);
            letterPanel.setVisibility(View.GONE);
            symbolPanel.setVisibility(View.GONE);
            // Shuffle key order each time the keyboard is shown
            Random random = new Random();
            // Each slot is swapped with a slot picked at random from the whole array. Because the
            // array is a field, the new order stays in place until the next show.
            for (int i = 0; i < digits.length; i++) {
                int randomIndex = random.nextInt(digits.length);
                int temp = digits[i];
                digits[i] = digits[randomIndex];
                digits[randomIndex] = temp;
            }
            // The rows must be emptied first, because every show adds new key views; without this,
            // keys from earlier shows would pile up.
            numericRow1.removeAllViews();
            numericRow2.removeAllViews();
            numericRow3.removeAllViews();
            numericRow4.removeAllViews();
            fillNumericRow(1, numericRow1);
            fillNumericRow(2, numericRow2);
            fillNumericRow(3, numericRow3);
            fillNumericRow(4, numericRow4);
        } else if (mode == 1) {
            letterPanel.setVisibility(View.VISIBLE);
            numericPanel.setVisibility(View.GONE);
            symbolPanel.setVisibility(View.GONE);
            Random random = new Random();
            // Only the array for the current case is shuffled, and the two arrays are shuffled
            // separately, so toggling shift does not keep each letter's key position.
            if (caseMode == 0) {
                for (int i = 0; i < lowerLetters.length; i++) {
                    int randomIndex = random.nextInt(lowerLetters.length);
                    String temp = lowerLetters[i];
                    lowerLetters[i] = lowerLetters[randomIndex];
                    lowerLetters[randomIndex] = temp;
                }
            } else {
                for (int i = 0; i < upperLetters.length; i++) {
                    int randomIndex = random.nextInt(upperLetters.length);
                    String temp = upperLetters[i];
                    upperLetters[i] = upperLetters[randomIndex];
                    upperLetters[randomIndex] = temp;
                }
            }
            letterRow1.removeAllViews();
            letterRow2.removeAllViews();
            letterRow3.removeAllViews();
            letterRow4.removeAllViews();

            LinearLayout currentRow = letterRow1;
            for (int i = 0; i < 10; i++) {
                TextView textView = addKeyView(currentRow, 17.0f);
                setLetterText(1, i, textView);
            }

            currentRow = letterRow2;
            // Row 2 is inset by 20dp on each side so its nine keys sit centred under row 1;
            // assigning the same values on every show leaves the inset unchanged.
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) currentRow.getLayoutParams();
            llp.leftMargin = TouchFocusUtil.dp2px(activity, 20);
            llp.rightMargin = TouchFocusUtil.dp2px(activity, 20);
            currentRow.setLayoutParams(llp);
            for (int i = 0; i < 9; i++) {
                TextView textView = addKeyView(currentRow, 17.0f);
                setLetterText(2, i, textView);
            }

            currentRow = letterRow3;
            ImageView switchView = new ImageView(activity);
            switchView.setImageResource(R.mipmap.keyboard_icon_shift);
            switchView.setBackgroundResource(R.drawable.bg_pwd_item);
            switchView.setClickable(true);
            switchView.setId(R.id.btn_switch);
            switchView.setOnClickListener(this);
            switchView.setPadding(TouchFocusUtil.dp2px(activity, 15), TouchFocusUtil.dp2px(activity, 15), TouchFocusUtil.dp2px(activity, 15), TouchFocusUtil.dp2px(activity, 15));
            // Row 3 weights are 1.5 for shift, 7 × 1 for the letters and 1.5 for backspace, 10 in
            // all, matching the ten equal keys of row 1.
            LinearLayout.LayoutParams paramsSwitch = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.5f);
            paramsSwitch.setMargins(TouchFocusUtil.dp2px(activity, 4), 0, 0, 0);
            switchView.setLayoutParams(paramsSwitch);
            currentRow.addView(switchView);

            for (int i = 0; i < 7; i++) {
                TextView textView = addKeyView(currentRow, 17.0f);
                setLetterText(3, i, textView);
            }

            ImageView backspaceView = new ImageView(activity);
            backspaceView.setImageResource(R.mipmap.keyboard_icon_backspace_regular);
            backspaceView.setBackgroundResource(R.drawable.bg_pwd_item);
            backspaceView.setClickable(true);
            backspaceView.setId(R.id.btn_backspace2);
            backspaceView.setOnClickListener(this);
            backspaceView.setPadding(TouchFocusUtil.dp2px(activity, 14), TouchFocusUtil.dp2px(activity, 15), TouchFocusUtil.dp2px(activity, 14), TouchFocusUtil.dp2px(activity, 15));
            LinearLayout.LayoutParams paramsBack = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.5f);
            paramsBack.setMargins(TouchFocusUtil.dp2px(activity, 4), 0, 0, 0);
            backspaceView.setLayoutParams(paramsBack);
            currentRow.addView(backspaceView);

            LinearLayout bottomRow = letterRow4;
            TextView numSwitch = new TextView(activity);
            numSwitch.setText("123");
            numSwitch.setTextColor(activity.getResources().getColor(R.color.theme_black_text));
            numSwitch.setTextSize(18.0f);
            numSwitch.setGravity(Gravity.CENTER);
            numSwitch.setBackgroundResource(R.drawable.bg_pwd_item);
            numSwitch.setId(R.id.btn_switch_num);
            numSwitch.setClickable(true);
            numSwitch.setOnClickListener(this);
            // Bottom row weights are 2.5 for the 123 key, 6 for space and 2.5 for the symbol key.
            LinearLayout.LayoutParams paramsNumSwitch = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.5f);
            paramsNumSwitch.setMargins(TouchFocusUtil.dp2px(activity, 4), 0, 0, 0);
            numSwitch.setLayoutParams(paramsNumSwitch);
            bottomRow.addView(numSwitch);

            TextView spaceKey = new TextView(activity);
            spaceKey.setText("空格");
            spaceKey.setTextColor(activity.getResources().getColor(R.color.theme_black_text));
            spaceKey.setTextSize(18.0f);
            spaceKey.setGravity(Gravity.CENTER);
            spaceKey.setBackgroundResource(R.drawable.bg_pwd_item);
            spaceKey.setId(R.id.btn_space);
            spaceKey.setClickable(true);
            spaceKey.setOnClickListener(this);
            LinearLayout.LayoutParams paramsSpace = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 6.0f);
            paramsSpace.setMargins(TouchFocusUtil.dp2px(activity, 4), 0, 0, 0);
            spaceKey.setLayoutParams(paramsSpace);
            bottomRow.addView(spaceKey);

            TextView symbolSwitch = new TextView(activity);
            symbolSwitch.setText("#+=");
            symbolSwitch.setTextColor(activity.getResources().getColor(R.color.theme_black_text));
            symbolSwitch.setTextSize(18.0f);
            symbolSwitch.setGravity(Gravity.CENTER);
            symbolSwitch.setBackgroundResource(R.drawable.bg_pwd_item);
            symbolSwitch.setId(R.id.btn_switch_symbol);
            symbolSwitch.setClickable(true);
            symbolSwitch.setOnClickListener(this);
            LinearLayout.LayoutParams paramsSymbolSwitch = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.5f);
            paramsSymbolSwitch.setMargins(TouchFocusUtil.dp2px(activity, 4), 0, 0, 0);
            symbolSwitch.setLayoutParams(paramsSymbolSwitch);
            bottomRow.addView(symbolSwitch);
        } else {
            symbolPanel.setVisibility(View.VISIBLE);
            numericPanel.setVisibility(View.GONE);
            letterPanel.setVisibility(View.GONE);
            Random random = new Random();
            for (int i = 0; i < symbols.length; i++) {
                int randomIndex = random.nextInt(symbols.length);
                String temp = symbols[i];
                symbols[i] = symbols[randomIndex];
                symbols[randomIndex] = temp;
            }
            symbolRow1.removeAllViews();
            symbolRow2.removeAllViews();
            symbolRow3.removeAllViews();
            symbolRow4.removeAllViews();
            LinearLayout currentRow = symbolRow1;
            for (int i = 0; i < 10; i++) {
                TextView textView = addKeyView(currentRow, 17.0f);
                setSymbolText(1, i, textView);
            }

            currentRow = symbolRow2;
            for (int i = 0; i < 10; i++) {
                TextView textView = addKeyView(currentRow, 17.0f);
                setSymbolText(2, i, textView);
            }

            currentRow = symbolRow3;
            for (int i = 0; i < 8; i++) {
                TextView textView = addKeyView(currentRow, 17.0f);
                setSymbolText(3, i, textView);
            }

            ImageView backspaceView = new ImageView(activity);
            backspaceView.setImageResource(R.mipmap.keyboard_icon_backspace_regular);
            backspaceView.setBackgroundResource(R.drawable.bg_pwd_item);
            backspaceView.setClickable(true);
            backspaceView.setId(R.id.btn_backspace3);
            backspaceView.setOnClickListener(this);
            backspaceView.setPadding(TouchFocusUtil.dp2px(activity, 14), TouchFocusUtil.dp2px(activity, 17), TouchFocusUtil.dp2px(activity, 14), TouchFocusUtil.dp2px(activity, 17));
            // Row 3 has 8 symbol keys plus a backspace of weight 2, 10 in all, the same as rows 1
            // and 2.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
            llp.setMargins(TouchFocusUtil.dp2px(activity, 4), 0, 0, 0);
            backspaceView.setLayoutParams(llp);
            currentRow.addView(backspaceView);

            currentRow = symbolRow4;
            TextView numSwitch = new TextView(activity);
            numSwitch.setText("123");
            numSwitch.setTextColor(activity.getResources().getColor(R.color.theme_black_text));
            numSwitch.setTextSize(18.0f);
            numSwitch.setGravity(Gravity.CENTER);
            numSwitch.setBackgroundResource(R.drawable.bg_pwd_item);
            numSwitch.setId(R.id.btn_switch_num2);
            numSwitch.setClickable(true);
            numSwitch.setOnClickListener(this);
            // Row 4 weights are 1.5 for the 123 key, 7 × 1 for the symbols and 1.5 for ABC.
            LinearLayout.LayoutParams paramsNumSwitch = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.5f);
            paramsNumSwitch.setMargins(TouchFocusUtil.dp2px(activity, 4), 0, 0, 0);
            numSwitch.setLayoutParams(paramsNumSwitch);
            currentRow.addView(numSwitch);

            for (int i = 0; i < 7; i++) {
                TextView textView = addKeyView(currentRow, 17.0f);
                setSymbolText(4, i, textView);
            }

            TextView abcSwitch = new TextView(activity);
            abcSwitch.setText("ABC");
            abcSwitch.setTextColor(activity.getResources().getColor(R.color.theme_black_text));
            abcSwitch.setTextSize(18.0f);
            abcSwitch.setGravity(Gravity.CENTER);
            abcSwitch.setBackgroundResource(R.drawable.bg_pwd_item);
            abcSwitch.setId(R.id.btn_switch_abc2);
            abcSwitch.setClickable(true);
            abcSwitch.setOnClickListener(this);
            LinearLayout.LayoutParams llpAbc = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.5f);
            llpAbc.setMargins(TouchFocusUtil.dp2px(activity, 4), 0, 0, 0);
            abcSwitch.setLayoutParams(llpAbc);
            currentRow.addView(abcSwitch);
        }

        TouchFocusUtil.hideSoftInput(activity, editText);
        // PopupWindow ignores showAtLocation while it is already showing, so switching panels from
        // onClick only redraws the content inside the open popup.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        // Move the anchor layout up if the keyboard would cover the edited field
        int layoutMarginTop = screenHeight - keyboardHeight;
        int[] location = new int[2];
        editText.getLocationOnScreen(location);
        ViewGroup.MarginLayoutParams anchorParams = (ViewGroup.MarginLayoutParams) anchor.getLayoutParams();
        // Compares the field's top edge, not its bottom, with the keyboard top. The anchor must
        // use MarginLayoutParams for the cast above to succeed.
        if (location[1] + keyboardMargin > layoutMarginTop) {
            // Subtracting the current topMargin makes the result independent of any earlier shift.
            // For example, with a 2000px screen, a 900px keyboard and a 48px gap, layoutMarginTop
            // is 1100; a field at y 1300 with margin 0 gives −(1300 − 0 − 1100 + 48) = −248, which
            // moves the field top to 1052. Shown again from there, 1052 + 48 is not greater than
            // 1100, so nothing changes.
            anchorParams.topMargin = 0 - (location[1] - anchorParams.topMargin - layoutMarginTop + keyboardMargin);
            anchor.setLayoutParams(anchorParams);
            keyboardShifted = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_switch:
                if (caseMode == 0) {
                    caseMode = 1;
                } else {
                    caseMode = 0;
                }
                // Redraws the letter panel in the new case, which also shuffles that case's array
                // afresh.
                showKeyboard(1, anchorView, currentEditText);
                break;
            case R.id.btn_switch_num:
            case R.id.btn_switch_num2:
                numericPanel.setVisibility(View.VISIBLE);
                symbolPanel.setVisibility(View.GONE);
                letterPanel.setVisibility(View.GONE);
                showKeyboard(0, anchorView, currentEditText);
                break;
            case R.id.btn_switch_symbol:
                symbolPanel.setVisibility(View.VISIBLE);
                numericPanel.setVisibility(View.GONE);
                letterPanel.setVisibility(View.GONE);
                // 3 has no branch of its own in showKeyboard; it selects the symbol panel only
                // because it is neither 0 nor 1.
                showKeyboard(3, anchorView, currentEditText);
                break;
            case R.id.btn_backspace2:
            case R.id.btn_backspace3:
            case R.id.btn_backspace:
                // Deletes the one character before the selection start, even if a range is
                // selected. With the cursor at 0 nothing is deleted and the listener is not
                // called.
                if (currentEditText.getText() != null && currentEditText.getText().length() > 0 && currentEditText.getSelectionStart() > 0) {
                    currentEditText.getEditableText().delete(currentEditText.getSelectionStart() - 1, currentEditText.getSelectionStart());
                    listener.onInput(currentEditText, linkedEditText);
                    return;
                }
                return;
            case R.id.btn_space:
                // Inserts at the selection start without replacing any selected text, then reports
                // the change.
                currentEditText.getEditableText().insert(currentEditText.getSelectionStart(), " ");
                listener.onInput(currentEditText, linkedEditText);
                break;
            case R.id.btn_switch_abc:
            case R.id.btn_switch_abc2:
                // When inputMode is 0 the ABC keys do nothing, so a field bound with initialMode 0
                // stays on the numeric panel.
                if (inputMode != 0) {
                    letterPanel.setVisibility(View.VISIBLE);
                    numericPanel.setVisibility(View.GONE);
                    symbolPanel.setVisibility(View.GONE);
                    showKeyboard(1, anchorView, currentEditText);
                    return;
                }
                return;
            default:
                // Reached only by the text keys made by addKeyView. Every ImageView key has an id
                // handled above, so the cast to TextView holds.
                currentEditText.getEditableText().insert(currentEditText.getSelectionStart(), ((TextView) v).getText());
                listener.onInput(currentEditText, linkedEditText);
                break;
        }
    }

    /**
     * Undoes the anchor shift made by showKeyboard, and only when one was made.
     */
    public PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            if (keyboardShifted) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        keyboardShifted = false;
                        // Reads anchorView at dismiss time, so it restores the anchor of the last
                        // touched field.
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) anchorView.getLayoutParams();
                        // The margin is set back to 0, not to the value it had before the shift.
                        params.topMargin = 0;
                        anchorView.setLayoutParams(params);
                    }
                });
            }
        }
    };

    /**
     * Called after each insertion or deletion with the edited field and its companion EditText
     * from editMap.
     */
    public interface SafeKeyBoardPopListener {
        void onInput(EditText current, EditText linked);
    }
}
