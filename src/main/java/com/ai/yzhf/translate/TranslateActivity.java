/*
 * Screen where the user types text to translate, limited to 500 characters. initView binds the
 * views and shows the language labels taken from the intent; initData then uses those views to
 * prefill the input, install a ContentInputFilter and attach the text watcher, so it must run
 * after initView. Each edit refreshes the count label and enables or dims the button. A click
 * posts the text as a TextEvent on the default EventBus and closes the screen, and launch starts
 * it with a shared-element transition.
 */
package com.ai.yzhf.translate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ai.yzhf.R;

import org.greenrobot.eventbus.EventBus;

import unnamed.BaseActivity;
import unnamed.ContentInputFilter;
import unnamed.TextEvent;
import unnamed.ToastUtil;

public class TranslateActivity extends BaseActivity implements TextWatcher {
    private TextView countView;
    private EditText inputEdit;
    private Button translateButton;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, later getIntent calls keep returning the intent that first started
        // the screen.
        setIntent(intent);
    }

    @Override
    public void initData() {

        // The activity itself is the listener, so the button click arrives in onClick below.
        translateButton.setOnClickListener(this);
        InputFilter[] filters = {new ContentInputFilter()};
        inputEdit.setFilters(filters);

        String s = getIntent().getStringExtra("input");
        int num = 0;
        if (!TextUtils.isEmpty(s)) {
            inputEdit.setText(s);
            // The filter may have left the text shorter than s, so the cursor and the count follow
            // the text that the field holds.
            try {
                inputEdit.setSelection(inputEdit.length());
                num = inputEdit.length();
            } catch (Exception e) {
                // selection failed: the count stays 0
            }
        }
        // The watcher is attached only after the prefill, so setText does not trigger
        // afterTextChanged; the count and button state are set directly below instead.
        inputEdit.addTextChangedListener(this);
        updateCountText(num);
        updateButtonState(num > 0);
    }

    @Override
    public void initView() {
        // The light status bar flag exists from API 23. It darkens the status bar icons, and the
        // layout flag lets the content extend under the bar.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        TextView inputLanguageView = (TextView) findView(R.id.input_languageCode);
        TextView targetLanguageView = (TextView) findView(R.id.target_languageCode);
        inputLanguageView.setText(getIntent().getStringExtra("input_Language"));
        targetLanguageView.setText(getIntent().getStringExtra("target_Language"));
        translateButton = (Button) findView(R.id.btn);
        inputEdit = (EditText) findView(R.id.input);
        countView = (TextView) findView(R.id.text);
        ImageView backButton = (ImageView) findView(R.id.black);
        backButton.setColorFilter(Color.BLACK);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Empty input and input over 500 chars are rejected with a toast and the screen stays
        // open. Otherwise the text is posted as a TextEvent and the screen closes.
        super.onClick(view);
        String s = inputEdit.getText().toString();
        int num = s.length();
        if (num == 0) {
            ToastUtil.show("请输入要翻译的内容");
            return;
        }
        if (num > 500) {
            ToastUtil.show("翻译的内容已超过文字限制");
            return;
        }
        // Any subscriber registered on the default bus receives the text, so the calling screen
        // gets the input that way and no activity result is used.
        EventBus.getDefault().post(new TextEvent(s));
        onBackPressed();

    }

    public static void launch(Activity outActivity, String input, View viewInput, String input_language, String target_language) {
        Intent intent = new Intent(outActivity, TranslateActivity.class);
        intent.putExtra("input", input);
        intent.putExtra("input_Language", input_language);
        intent.putExtra("target_Language", target_language);
        // The passed view is animated into the view that carries the transition name "test" in the
        // new screen.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(outActivity, viewInput, "test");
        outActivity.startActivity(intent, options.toBundle());
    }

    /**
     * Enabling restores alpha 1.0 only if the button is not already clickable; disabling always
     * sets alpha 0.3. The button stays enabled above 500 characters, and onClick rejects that
     * case.
     */
    private void updateButtonState(boolean b) {
        if (b) {
            if (!translateButton.isClickable()) {
                translateButton.setAlpha(1.0f);
                translateButton.setClickable(true);
            }
        } else {
            translateButton.setAlpha(0.3f);
            translateButton.setClickable(false);
        }
    }


    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_translate);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (!TextUtils.isEmpty(editable)) {
            updateCountText(editable.length());
            updateButtonState(true);
        } else {
            // The empty case writes the label directly instead of calling updateCountText with 0.
            countView.setText("0/500");
            updateButtonState(false);
        }

    }

    private void updateCountText(int num) {
        // Guards calls made before initView has bound the label.
        if (countView == null) {
            return;
        }
        String countText = String.valueOf(num) + "/500";
        // Above the limit only the count is coloured red. For 512 the text is "512/500" and the
        // span covers characters 0 to 3, the "512" part; at exactly 500 the label stays plain.
        if (num <= 500) {
            countView.setText(countText);
        } else {
            SpannableStringBuilder str = new SpannableStringBuilder(countText);
            str.setSpan(new ForegroundColorSpan(Color.parseColor("#FFEE2D37")), 0, String.valueOf(num).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            countView.setText(str);
        }
    }
}
