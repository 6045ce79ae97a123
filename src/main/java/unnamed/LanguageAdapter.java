/*
 * Binds LanguageBean items to language-list rows, looks up each row's icon by code, and marks the
 * selected language with a visible marker view and its own text colour.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ai.yzhf.R;
import com.ai.yzhf.translate.base.bean.LanguageBean;

/**
 * Rows of the language list: icon, name, and the marker and colour of the current choice.
 */
public class LanguageAdapter extends BaseRecyclerAdapter<LanguageBean> {

    public LanguageAdapter(Context context) {
        super(context, R.layout.item_language);
    }

    @Override
    protected void bindItem(ViewHolder holder, LanguageBean data) {
        holder.setText(R.id.language, data.languageName);
        ImageView icon = holder.getView(R.id.language_icon);
        // An unknown code gives a null drawable, which leaves the icon empty.
        icon.setImageDrawable(LanguageManager.getLanguageIcon(data.languageCode));
        // Visibility and colour are both set on every bind so that a recycled row does not keep
        // the previous item's selection.
        holder.getView(R.id.solid_view).setVisibility(data.isSelected ? View.VISIBLE : View.GONE);
        TextView name = holder.getView(R.id.language);
        name.setTextColor(ContextCompat.getColor(context,
                data.isSelected ? R.color.language_item_selector_color : R.color.target_text));
    }
}
