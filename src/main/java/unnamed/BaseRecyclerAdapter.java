/*
 * Generic RecyclerView adapter that keeps its own list of items, inflates one layout for every row
 * and leaves per-row binding to subclasses. setData replaces the whole list and refreshes every
 * row. Each bind installs a new click listener that reports the row's item, position and holder.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * One item layout per adapter; subclasses bind a row in bindItem.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected final Context context;
    private final int layoutId;
    /**
     * setData copies the caller's elements in, so later changes to the caller's list are not seen.
     * getItems returns this live list, so edits made through it need a notify call.
     */
    private final List<T> items = new ArrayList<>();
    private OnItemClickListener<T> onItemClickListener;

    public BaseRecyclerAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    protected abstract void bindItem(ViewHolder holder, T data);

    public void setData(List<? extends T> data) {
        items.clear();
        // A null list simply empties the adapter.
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    /**
     * The click uses the position given here, which is this adapter's own even when a wrapping
     * adapter adds rows above it.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final T data = items.get(position);
        holder.itemView.setOnClickListener(v -> {
            // The listener is read at click time, so one set after binding still takes effect.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(data, position, holder);
            }
        });
        bindItem(holder, data);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
