/*
 * Lets the user pick a language for one slot, chosen by the integer "where" extra (default 1). The
 * screen shows a header of recent languages above an adapter-backed full list. createHeaderView,
 * called from initViews, is the only place that sets listType and selectedCode, so loadLanguages
 * depends on initViews having run first. Every pick goes through selectLanguage, whether it is the
 * auto entry, a recent entry or a list row. selectLanguage saves the code, moves it to the front
 * of the recent list, posts a LanguageBeanEvent on the default EventBus and closes the screen.
 */
package com.ai.yzhf.translate.base.language;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ai.yzhf.R;
import com.ai.yzhf.translate.base.bean.LanguageBean;
import com.ai.yzhf.translate.base.bean.LanguageBeanEvent;
import com.ai.yzhf.widget.LanguageHeadItemView;
import com.staty.base.adapter.WrapRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.BaseActivity;
import unnamed.LanguageAdapter;
import unnamed.LanguageManager;
import unnamed.OnItemClickListener;
import unnamed.ViewHolder;

public class LanguageActivity extends BaseActivity implements OnItemClickListener<LanguageBean> {
    private WrapRecyclerView recyclerView;
    private LanguageAdapter adapter;

    /**
     * 当前选别的语言
     */
    private String selectedCode;
    /**
     * Copy of the "where" extra: 3 selects the alternate list in loadLanguages, and any other
     * value selects the standard list.
     */
    private int listType;

    @Override
    public boolean hasBackButton() {
        return true;
    }

    @Override
    public CharSequence getPageTitle() {
        return "语言列表";
    }

    /**
     * Flags the entries whose code equals selectedCode and clears the flag on all others before
     * handing the list to the adapter, so a null selectedCode leaves nothing flagged.
     */
    @Override
    public void loadLanguages() {
        final List<LanguageBean> items;
        if (listType == 3) {
            items = LanguageManager.getAlternateLanguageList();
        } else {
            items = LanguageManager.getLanguageList();
        }
        for (LanguageBean languageBean : items) {
            if (languageBean.languageCode.equals(selectedCode)) {
                languageBean.isSelected = true;
            } else {
                languageBean.isSelected = false;
            }
        }
        adapter.setData(items);
    }

    @Override
    public void initViews() {
        recyclerView = (WrapRecyclerView) findView(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LanguageAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addHeaderView(createHeaderView());
        adapter.setOnItemClickListener(this);
    }

    /**
     * Besides building the header view, this initializes listType and selectedCode, which
     * loadLanguages and the header styling read.
     */
    private View createHeaderView() {
        View v = LayoutInflater.from(this).inflate(R.layout.head_language_view, recyclerView, false);
        final LinearLayout rootView = v.findViewById(R.id.recent_list);
        Bundle bundle = getIntent().getExtras();
        int where = bundle.getInt("where", 1);
        listType = where;
        final List<String> recentlyLanguages = LanguageManager.getRecentLanguages(where);
        View autoItem = v.findViewById(R.id.auto);
        autoItem.setOnClickListener(view -> onAutoClicked(view));
        selectedCode = LanguageManager.getSelectedLanguage(where);

        // only list type 1 offers automatic detection
        if (where == 1) {
            final TextView textView = v.findViewById(R.id.auto_language);
            View view = v.findViewById(R.id.auto_solid_view);
            // Only the auto entry's marker and colour are set here; when a real code is selected,
            // the match is shown on a recent item or list row instead.
            if (selectedCode.equals("auto")) {
                view.setVisibility(View.VISIBLE);
                textView.setTextColor(getResources().getColor(R.color.language_item_selector_color));
            } else {
                view.setVisibility(View.GONE);
                textView.setTextColor(getResources().getColor(R.color.target_text));
            }
        } else {
            autoItem.setVisibility(View.GONE);
        }
        // Codes for which getLanguageBean returns null are skipped, so such recent entries do not
        // appear.
        for (String code : recentlyLanguages) {
            LanguageBean languageBean = LanguageManager.getLanguageBean(code);
            if (languageBean == null) continue;
            if (languageBean.languageCode.equals(selectedCode)) {
                languageBean.isSelected = true;
            } else {
                languageBean.isSelected = false;
            }
            LanguageHeadItemView headItemView = new LanguageHeadItemView(this);
            rootView.addView(headItemView);
            // The lambda captures headItemView, so the click reads the bean bound to that
            // particular row.
            headItemView.setOnClickListener(view -> onRecentItemClicked(headItemView, view));
            headItemView.bindLanguage(languageBean);
        }
        return v;
    }


    /**
     * Builds a fresh bean with code "auto" instead of looking one up, so the auto choice follows
     * the same save, recent-list and event path as real languages.
     */
    private void onAutoClicked(View view) {
        LanguageBean bean = new LanguageBean();
        bean.isSelected = true;
        bean.languageName = "自动识别";
        bean.languageCode = "auto";
        selectLanguage(bean);
    }

    private void onRecentItemClicked(LanguageHeadItemView item, View view) {
        selectLanguage(item.getLanguageBean());
    }

    /**
     * Reads "where" again from the intent; it holds the same value as listType. A null bean, such
     * as one from a header item bound with null, is ignored and the screen stays open.
     */
    private void selectLanguage(LanguageBean bean) {
        if (bean == null) return;
        bean.isSelected = true;
        int where = getIntent().getExtras().getInt("where", 1);
        LanguageManager.saveSelectedLanguage(where, bean.languageCode);
        updateRecentList(bean.languageCode,where);
        EventBus.getDefault().post(new LanguageBeanEvent(bean, where));
        onBackPressed();
    }

    /**
     * Keeps the recent list at a fixed length. Starting from [en, zh, ja], picking ja gives [ja,
     * en, zh] and picking en leaves the list unchanged. Picking fr inserts it and drops the tail,
     * giving [fr, en, zh]. An empty list stays empty, because the inserted code is removed again.
     */
    private void updateRecentList(String languageCode, int where) {
        List<String> result = LanguageManager.getRecentLanguages(where);
        if(result.contains(languageCode)) {
            int index = result.indexOf(languageCode);
            if(index > 0) {
                result.remove(index);
                result.add(0, languageCode);
            }
        } else {
            result.add(0, languageCode);
            result.remove(result.size() - 1);
        }
        LanguageManager.saveRecentLanguages(result,where);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_language);
    }



    /**
     * Row clicks from the adapter take the same path as header clicks.
     */
    @Override
    public void onItemClick(LanguageBean languageBean, int position, ViewHolder vh) {
        selectLanguage(languageBean);
    }
}
