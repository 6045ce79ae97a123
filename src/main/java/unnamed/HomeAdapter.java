/*
 * Binds each HomeBean to a main-screen row, shows or hides the animated loading view by isLoading,
 * and sends taps on the content text to a listener that can be set.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.ai.yzhf.HomeBean;
import com.ai.yzhf.R;
import com.ai.yzhf.widget.BallLoadingView;

/**
 * Rows of the main screen: language name, content, and the loading dots while translating.
 * Row clicks go to the base class's item listener, clicks on the content to the Listener.
 */
public class HomeAdapter extends BaseRecyclerAdapter<HomeBean> {

    public interface Listener {
        void onContentClick(String content);
    }

    private Listener listener;

    public HomeAdapter(Context context) {
        super(context, R.layout.item_home);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindItem(ViewHolder holder, final HomeBean data) {
        holder.setText(R.id.language, data.languageName);
        holder.setText(R.id.content, data.content);
        BallLoadingView loading = holder.getView(R.id.loading);
        // Both branches are needed because rows are recycled: a row reused from a loading item
        // must have its view hidden and its animation stopped.
        if (data.isLoading) {
            loading.setVisibility(View.VISIBLE);
            loading.startAnimation();
        } else {
            loading.setVisibility(View.GONE);
            loading.stopAnimation();
        }
        // A new click listener is set on every bind so that it captures this row's data; the
        // listener field is read at click time, so a later setListener still takes effect.
        holder.getView(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContentClick(data.content);
                }
            }
        });
    }
}
