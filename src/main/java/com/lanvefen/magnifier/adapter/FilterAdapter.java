/*
 * Binds an array of filter types to list items. Each item shows the type's thumbnail, name and
 * background colour, looked up through FilterTypeHelper, plus a marker when its position equals
 * selected. A tap moves selected to the tapped position, rebinds only the old and new items, and
 * then passes the type and position to the listener. setFilters swaps the array and moves the mark
 * back to the first item.
 */
package com.lanvefen.magnifier.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvefen.magnifier.FilterTypeHelper;
import com.lanvefen.magnifier.R;
import com.seu.magicfilter.filter.helper.MagicFilterType;

/**
 * 滤镜列表适配器: one 60 dp item per filter, its thumbnail over its name in its colour; the
 * chosen item is marked, and a tap tells the listener which filter at which position.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {
    private final Context context;
    private MagicFilterType[] filters;
    /**
     * A position, not a filter, so after the array changes it points at whatever filter now sits
     * at that index.
     */
    private int selected = 0;
    private onFilterChangeListener onFilterChangeListener;

    public interface onFilterChangeListener {
        void onFilterChanged(MagicFilterType filterType, int position);
    }

    public FilterAdapter(Context context, MagicFilterType[] filters) {
        this.context = context;
        this.filters = filters;
    }

    public void setFilters(MagicFilterType[] filters) {
        this.filters = filters;
        // Only the fields change here; the list shows the new array and mark once its items are
        // rebound.
        selected = 0;
    }

    public void setOnFilterChangeListener(onFilterChangeListener onFilterChangeListener) {
        this.onFilterChangeListener = onFilterChangeListener;
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterHolder(LayoutInflater.from(context).inflate(R.layout.filter_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final FilterHolder holder, int position) {
        MagicFilterType type = filters[position];
        holder.thumbImage.setImageResource(FilterTypeHelper.FilterType2Thumb(type));
        holder.filterName.setText(FilterTypeHelper.FilterType2Name(type));
        holder.filterName.setBackgroundColor(context.getResources().getColor(FilterTypeHelper.FilterType2Color(type)));
        holder.thumbSelected.setVisibility(position == selected ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's position at tap time instead of the bound one, because items
                // may have moved since binding. NO_POSITION means the item is being removed or
                // awaits layout, and such a tap is ignored.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                int previous = selected;
                selected = position;
                // Rebinding both items moves the marker. For example, tapping item 3 while 0 is
                // marked rebinds 0 with the marker hidden and 3 with it shown. Tapping the marked
                // item rebinds it twice and still calls the listener.
                notifyItemChanged(previous);
                notifyItemChanged(position);
                if (onFilterChangeListener != null) {
                    onFilterChangeListener.onFilterChanged(filters[position], position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty list instead of failing.
        return filters == null ? 0 : filters.length;
    }

    /**
     * Finds the three views once per item, so binding does not search the layout again.
     */
    static class FilterHolder extends RecyclerView.ViewHolder {
        final ImageView thumbImage;
        final TextView filterName;
        final View thumbSelected;

        FilterHolder(View itemView) {
            super(itemView);
            thumbImage = (ImageView) itemView.findViewById(R.id.filter_thumb_image);
            filterName = (TextView) itemView.findViewById(R.id.filter_thumb_name);
            thumbSelected = itemView.findViewById(R.id.filter_thumb_selected);
        }
    }
}
