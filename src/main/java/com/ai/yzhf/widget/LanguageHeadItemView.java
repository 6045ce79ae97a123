/*
 * A header list entry that inflates item_head_view into itself and shows one language's name, icon
 * and selected state. It keeps the bound bean so a click handler can read it back through
 * getLanguageBean.
 */
package com.ai.yzhf.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ai.yzhf.R;
import com.ai.yzhf.translate.base.bean.LanguageBean;

import unnamed.LanguageManager;

public class LanguageHeadItemView extends FrameLayout {

    private View rootView;
    private View solidView;
    private TextView languageText;
    private ImageView languageIcon;
    private LanguageBean languageBean;

    public LanguageHeadItemView(Context context) {
        this(context, null);
    }

    public LanguageHeadItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_head_view, this, true);
        solidView = findViewById(R.id.solid_view);
        solidView.setVisibility(View.GONE);
        languageText = findViewById(R.id.language);
        languageIcon = findViewById(R.id.language_icon);
        rootView = findViewById(R.id.root);

    }

    /**
     * Registers the listener on the inflated root view rather than on this frame, so the listener
     * receives that inner view as its argument, not this item.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        rootView.setOnClickListener(l);
    }

    public void bindLanguage(LanguageBean bean) {
        // The bean is stored before the null check, so binding null makes getLanguageBean return
        // null while the displayed content stays as it was.
        languageBean = bean;
        if(bean == null) return;
        // Selected entries show the marker view and the highlight colour, and others hide the
        // marker and use the normal text colour; this matches how the header styles the auto
        // entry.
        if (bean.isSelected) {
            solidView.setVisibility(View.VISIBLE);
            languageText.setTextColor(getResources().getColor(R.color.language_item_selector_color));
        } else {
            solidView.setVisibility(View.GONE);
            languageText.setTextColor(getResources().getColor(R.color.target_text));
        }
        languageText.setText(bean.languageName);
        languageIcon.setImageDrawable(LanguageManager.getLanguageIcon(bean.languageCode));
    }

    public LanguageBean getLanguageBean() {
        return languageBean;
    }
}
