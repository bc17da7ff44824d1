/*
 * Four-field code entry widget: each field holds one character, typing moves focus to the next
 * field, and releasing backspace moves focus to the previous one. initView inflates the four
 * EditTexts, keeps them in order in editTexts and attaches key, text and touch listeners to each;
 * setSubFocusable(index) is the shared way to move focus. When a change leaves all four fields
 * non-empty, the registered InputFinishListener is told, and getCode then joins the fields.
 */
package com.dm.asura.qcxdr.ui.login;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dm.asura.qcxdr.R;

import java.util.ArrayList;
import java.util.List;

public class LoginCodeInputView extends LinearLayout {

    private LayoutInflater inflater;
    private View codeLayout;
    /**
     * Fields in entry order; indexes 0 to 3 are the ones getEditText and setSubFocusable resolve.
     */
    private List<EditText> editTexts = new ArrayList<EditText>();

    EditText editOne;
    EditText editTwo;
    EditText editThree;
    EditText editFour;

    public InputFinishListener inputFinishListener;


    // on backspace release, move focus back to the previous field
    View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-up of backspace is consumed, so the key-down still reaches the field
            // and deletes its character before focus moves back. Backspace in the first field
            // leaves focus where it is.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                switch (v.getId()) {
                    case R.id.et_one:
                        break;
                    case R.id.et_two:
                        setSubFocusable(0);
                        break;
                    case R.id.et_three:
                        setSubFocusable(1);
                        break;
                    case R.id.et_four:
                        setSubFocusable(2);
                        break;
                }
                return true;
            }
            return false;
        }
    };

    public LoginCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inflater = LayoutInflater.from(context);
        initView();

    }

    void initView() {
        codeLayout = inflater.inflate(R.layout.ll_login_code_input, null);
        editOne = (EditText) codeLayout.findViewById(R.id.et_one);
        editTwo = (EditText) codeLayout.findViewById(R.id.et_two);
        editThree = (EditText) codeLayout.findViewById(R.id.et_three);
        editFour = (EditText) codeLayout.findViewById(R.id.et_four);

        editTexts.add(editOne);
        editTexts.add(editTwo);
        editTexts.add(editThree);
        editTexts.add(editFour);
        setupListeners();

        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(codeLayout, lp);

    }

    void setupListeners() {
        for (int i = 0; i < editTexts.size(); i++) {
            final EditText editText = editTexts.get(i);
            editText.setOnKeyListener(keyListener);
            editText.addTextChangedListener(new CodeTextWatcher(editText));
            // Touching a field makes it focusable in touch mode; returning false lets the field
            // handle the touch as usual.
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    editText.setFocusableInTouchMode(true);
                    return false;
                }
            });
        }
    }


    public void setInputFinishListener(InputFinishListener inputFinishListener) {
        this.inputFinishListener = inputFinishListener;
    }

    class CodeTextWatcher implements TextWatcher {

        EditText editText;

        public CodeTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.e("", "ss");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only a non-empty field moves focus forward, so deleting a character does not advance
            // it.
            if (editText.getText().toString().length() >= 1) {
                Editable edtibale = editText.getText();
                String msg = editText.getText().toString();
                // keep only the first character in each field
                if (edtibale.length() > 1) {
                    // Typing or pasting "12" leaves "1", with the cursor end capped at the new
                    // length of 1. setText runs this watcher again, and that nested call sees one
                    // character and moves focus the same way.
                    int pos = Selection.getSelectionEnd(edtibale);
                    String str = msg.substring(0, 1);
                    editText.setText(str);
                    edtibale = editText.getText();
                    Selection.setSelection(edtibale, pos > edtibale.length() ? edtibale.length() : pos);
                }

                switch (editText.getId()) {
                    case R.id.et_one:
                        setSubFocusable(1);
                        break;
                    case R.id.et_two:
                        setSubFocusable(2);
                        break;
                    case R.id.et_three:
                        setSubFocusable(3);
                        break;
                    case R.id.et_four:
                        // Index 4 is past the last field, so getEditText returns null and focus
                        // stays in the fourth field.
                        setSubFocusable(4);
                        break;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.e("", "ss");
            // Every field is checked after a change in any one of them, so finishInput runs on
            // each change that leaves all four fields non-empty, not only the first such change.
            boolean hasFinish = true;
            for (EditText edt : editTexts) {
                if (edt.getText().toString().length() <= 0) {
                    hasFinish = false;
                }
            }

            if (hasFinish && inputFinishListener != null) {
                inputFinishListener.finishInput();
            }
        }
    }

    public EditText getEditText(int index) {
        EditText currentEdt = null;
        // Indexes at or above the field count give null; a negative index reaches list.get and
        // throws.
        if (index < editTexts.size()) {
            currentEdt = editTexts.get(index);
        }
        return currentEdt;
    }


    /**
     * 设置子窗口焦点
     */
    public void setSubFocusable(int index) {
        EditText currentEdt = getEditText(index);
        if (currentEdt != null) {
            // Making the field focusable in both modes before requestFocus lets focus land on it
            // even if it was not focusable before.
            currentEdt.setFocusable(true);
            currentEdt.setFocusableInTouchMode(true);
            currentEdt.requestFocus();
            currentEdt.findFocus();
            currentEdt.invalidate();
        }

    }

    public String getCode(){
        // Empty fields are skipped, not padded: fields "1", "", "3", "4" give "134", so the result
        // can be shorter than four characters.
        StringBuffer buffer= new StringBuffer();
        for(EditText edt:editTexts){
            if(edt.getText().toString().length()>0){
                buffer.append(edt.getText().toString());
            }
        }
        return buffer.toString();
    }

    public void hideKeyboard(InputMethodManager imm) {
        // Makes one hide request to the input method per field, using that field's window token.
        for (EditText et : editTexts) {
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }

    public interface InputFinishListener {
        public void finishInput();
    }

}
