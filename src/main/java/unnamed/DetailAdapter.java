/*
 * Binds each TextRegion into an item_detail row that shows its source and translated text, with
 * two buttons that copy one or the other to the clipboard.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.ai.yzhf.R;

public class DetailAdapter extends BaseRecyclerAdapter<TextRegion> {

    public DetailAdapter(Context context) {
        super(context, R.layout.item_detail);
    }

    @Override
    protected void bindItem(ViewHolder holder, TextRegion data) {
        holder.setText(R.id.orginal_tv, data.getSrc());
        holder.setText(R.id.translate_tv, data.getDst());
        // The listeners are set on every bind, so a recycled row's buttons copy the newly bound
        // region, not the previous one.
        holder.getView(R.id.copy_origine).setOnClickListener(v -> {

            copyOriginal(data, v);
        });
        holder.getView(R.id.copy_translate).setOnClickListener(v -> {

            copyTranslate(data, v);
        });
    }

    /**
     * 拷贝原文
     */
    private static void copyOriginal(TextRegion data, View v) {
        ClipboardUtil.copy(data.getSrc());
    }
    /**
     * 拷贝译文
     */
    private static void copyTranslate(TextRegion data, View v) {
        ClipboardUtil.copy(data.getDst());
    }
}
