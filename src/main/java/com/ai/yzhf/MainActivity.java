/*
 * Home screen that keeps an input row and a target row in a RecyclerView and translates the input
 * text into the chosen target language. Text arrives as a TextEvent and language picks arrive as a
 * LanguageBeanEvent over EventBus, both delivered on the main thread; they update inputItem and
 * targetItem and call requestTranslation. The translator then reports through onTranslateStart,
 * onSuccess and onError, which rewrite targetItem and rebuild the list with refreshItems. The two
 * row objects are reused for the life of the activity, and the list shows only the input row until
 * the first translation starts.
 */
package com.ai.yzhf;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ai.yzhf.activity.CameraActivity;
import com.ai.yzhf.translate.Translate;
import com.ai.yzhf.translate.TranslateActivity;
import com.ai.yzhf.translate.base.bean.BaiduTranslateResult;
import com.ai.yzhf.translate.base.bean.LanguageBean;
import com.ai.yzhf.translate.base.bean.LanguageBeanEvent;
import com.ai.yzhf.translate.base.language.LanguageActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.HomeAdapter;
import unnamed.OnItemClickListener;
import unnamed.LanguageRepository;
import unnamed.TextEvent;
import unnamed.ToastUtil;
import unnamed.TranslateListener;
import unnamed.ViewHolder;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, HomeAdapter.Listener, TranslateListener<BaiduTranslateResult>, OnItemClickListener<HomeBean> {

  private HomeAdapter adapter;
  /**
   * The same list object is handed to the adapter; buildItems and refreshItems clear and refill it
   * rather than making a new one.
   */
  List<HomeBean> items = new ArrayList<>();
  private TextView inputView;
  private TextView targetView;
  private LanguageBean inputLanguage;
  private LanguageBean targetLanguage;
  private Translate translator;
  private HomeBean targetItem = new HomeBean();
  HomeBean inputItem = new HomeBean();
  private DrawerLayout drawerLayout;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
    setContentView(R.layout.activity_home_main);

    RecyclerView recyclerView = findViewById(R.id.recycler);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new HomeAdapter(this);
    recyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener(this);
    adapter.setListener(this);
    inputView = findViewById(R.id.input);
    targetView = findViewById(R.id.target);
    inputView.setOnClickListener(this);
    targetView.setOnClickListener(this);
    // Must run before buildItems, which reads the language names set here.
    initLanguages();
    translator = new Translate();
    translator.setTranslateListener(TranslateListener.toCallback(this));
    adapter.setData(buildItems());
    drawerLayout = findViewById(R.id.drawer_layout);
    findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CameraActivity.start(MainActivity.this, CameraActivity.class);
      }

    });
    findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });
  }

  /**
   * Keys 1 and 2 are the same codes that onClick sends as "where" and updateLanguage checks, for
   * the input and target sides.
   */
  private void initLanguages() {
    inputLanguage = LanguageRepository.getLanguage(1);
    targetLanguage = LanguageRepository.getLanguage(2);
    inputView.setText(inputLanguage.languageName);
    targetView.setText(targetLanguage.languageName);
  }

  /**
   * Starts the list with the input row only, emptied and not loading; targetItem gets its language
   * name now but is shown only once refreshItems adds it.
   */
  private List<HomeBean> buildItems() {
    items.clear();
    inputItem.content = null;
    inputItem.isLoading = false;
    inputItem.isExpandable = true;
    inputItem.languageName = inputLanguage.languageName;
    targetItem.isExpandable = false;
    targetItem.languageName = targetLanguage.languageName;
    items.add(inputItem);
    return items;
  }

  /**
   * Shows both rows; each translator callback calls this after changing targetItem.
   */
  private void refreshItems() {
    items.clear();
    items.add(inputItem);
    items.add(targetItem);
    adapter.setData(items);
  }

  @Override
  public void onClick(View v) {
    Bundle bundle = new Bundle();
    switch (v.getId()) {
      case R.id.input:
        bundle.putInt("where", 1);
        LanguageActivity.start(this, LanguageActivity.class, bundle);
        break;
      case R.id.target:
        bundle.putInt("where", 2);
        LanguageActivity.start(this, LanguageActivity.class, bundle);
        break;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void updateLanguage(LanguageBeanEvent languageBeanEvent) {
    // Changing the input language only relabels the row and does not translate again.
    if (languageBeanEvent.where == 1) {
      inputLanguage = languageBeanEvent.languageBean;
      inputView.setText(languageBeanEvent.languageBean.languageName);
      inputItem.languageName = languageBeanEvent.languageBean.languageName;
      adapter.notifyDataSetChanged();
    } else if (languageBeanEvent.where == 2) {
      // Compared by name before the overwrite below: picking English while English is shown sends
      // no request, while switching to another name does.
      boolean changeLanguage = !targetItem.languageName.equals(languageBeanEvent.languageBean.languageName);
      targetItem.languageName = languageBeanEvent.languageBean.languageName;
      adapter.notifyDataSetChanged();
      targetLanguage = languageBeanEvent.languageBean;
      targetView.setText(languageBeanEvent.languageBean.languageName);
      if (changeLanguage) {
        requestTranslation();
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void translate(TextEvent textEvent) {
    // Empty or null text is ignored, so the previous input and its translation stay.
    if (TextUtils.isEmpty(textEvent.text)) {
      return;
    }
    inputItem.content = textEvent.text;
    requestTranslation();
  }

  private void requestTranslation() {
    // Any request still running is cancelled before the new one starts with the current
    // inputItem.content.
    translator.cancel();
    translator.setTranslateContent(inputItem.content)
        .execute();
  }

  /**
   * Time of the last back press that showed the toast; the starting value of 0 makes the first
   * press always show it.
   */
  long lastBackPressTime = 0;

  @Override
  public void onBackPressed() {
    long cur = System.currentTimeMillis();
    // A second press within 2500 ms leaves the screen: presses at 10000 and 11500 ms exit, but at
    // 10000 and 13000 ms the second press shows the toast again and becomes the new reference.
    if (cur - lastBackPressTime > 2500) {
      ToastUtil.show("请再按一次");
      lastBackPressTime = cur;
      return;
    }
    super.onBackPressed();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    translator.cancel();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onItemClick(HomeBean data, int position, ViewHolder holder) {
    // Only the input row at position 0 opens TranslateActivity; clicks on the target row do
    // nothing.
    if (position == 0) {
      TranslateActivity.launch(this, data.content, inputView, inputLanguage.languageName, targetLanguage.languageName);
    }
  }

  @Override
  public void onContentClick(String content) {
    TranslateActivity.launch(this, content, inputView, inputLanguage.languageName, targetLanguage.languageName);
  }

  @Override
  public void onTranslateStart() {
    targetItem.isLoading = true;
    // Clears the old translation and marks the row as loading; refreshItems also adds the target
    // row the first time.
    targetItem.content = "";
    refreshItems();
  }

  @Override
  public void onSuccess(BaiduTranslateResult translateResult) {
    targetItem.isLoading = false;
    StringBuilder targetText = new StringBuilder();

    // Segment translations are joined with no separator, so "Hello" and "world" become
    // "Helloworld"; an empty list gives an empty row.
    for (BaiduTranslateResult.TransResultBean transResultBean : translateResult.getTrans_result()) {
      targetText.append(transResultBean.getDst());
    }

    targetItem.content = targetText.toString();
    refreshItems();
  }

  @Override
  public void onError(Throwable e) {
    targetItem.isLoading = false;
    // Every kind of error ends the loading state and shows one fixed message.
    targetItem.content = "系统错误";
    refreshItems();
  }


}
