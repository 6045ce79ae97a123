/*
 * Lists the text regions of a TranslateResult handed over as a sticky EventBus event, and offers
 * one button that copies all sources and translations. Registering delivers the sticky event at
 * once to showDetails, which uses the adapter, so initViews must have run before registerBus.
 * onDestroy removes the handed-over result and unregisters.
 */
package com.ai.yzhf.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ai.yzhf.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BaseActivity;
import unnamed.ClipboardUtil;
import unnamed.DetailAdapter;
import unnamed.TextRegion;
import unnamed.TranslateResult;

public class DetailOcrActivity extends BaseActivity {

    private DetailAdapter adapter;

    @Override
    public void registerBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void initViews() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DetailAdapter(this);
        recyclerView.setAdapter(adapter);
        findView(R.id.copy_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<? extends TextRegion> data = adapter.getItems();
                // With no items the button does nothing.
                if (data == null) {
                    return;
                }
                StringBuilder srcBuilder = new StringBuilder();
                StringBuilder dstBuilder = new StringBuilder();
                // All sources come first, then all translations, each line ending in CRLF; regions
                // (A, a) and (B, b) copy as A, B, a, b, with the trailing CRLF trimmed off the
                // translations only.
                for (TextRegion region : data) {
                    srcBuilder.append(region.getSrc());
                    srcBuilder.append("\r\n");

                    dstBuilder.append(region.getDst());
                    dstBuilder.append("\r\n");
                }
                String src = srcBuilder.toString();
                String attach = dstBuilder.toString();
                ClipboardUtil.copy(src + (TextUtils.isEmpty(attach) ? attach : attach.trim()));
            }
        });
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_detail);
    }

    /**
     * sticky = true delivers a result posted before this activity existed as soon as it registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void showDetails(TranslateResult results){
        List<TextRegion> regions = results.getRegions();
        adapter.setData(regions);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handed-over TranslateResult is looked up by class and removed only when one is
        // found.
        TranslateResult handedOver = EventBus.getDefault().getStickyEvent(TranslateResult.class);
        if (handedOver != null) {
            EventBus.getDefault().removeStickyEvent(handedOver);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    @Override
    public CharSequence getPageTitle() {
        return "详情";
    }
}
