/*
 * Shows one image per entry of an array of drawable ids, reusing the filter item layout with its
 * name hidden, and marks the item at the selected position. A tap moves the mark to the tapped
 * item, rebinds only the previously and newly marked items, and then gives the listener the
 * position. That position is the only link between a thumbnail and the filter it stands for.
 */
package com.lanvefen.magnifier.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvefen.magnifier.R;

/**
 * 视频滤镜缩略图适配器: one thumbnail per preview filter; a tap marks it and tells the listener its
 * position.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder> {
    private final Context context;
    /**
     * Drawable resource ids, in the order the listener's positions refer to. It must not be null,
     * since getItemCount reads its length directly.
     */
    private final int[] thumbnails;
    /**
     * The first item is marked until a tap moves the mark.
     */
    private int selected = 0;
    private FilterSelectListener filterSelectListener;

    public interface FilterSelectListener {
        void onFilterSelected(int position);
    }

    public ThumbnailAdapter(Context context, int[] thumbnails) {
        this.context = context;
        this.thumbnails = thumbnails;
    }

    public void setFilterSelectListener(FilterSelectListener filterSelectListener) {
        this.filterSelectListener = filterSelectListener;
    }

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbnailHolder(LayoutInflater.from(context).inflate(R.layout.filter_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ThumbnailHolder holder, int position) {
        holder.image.setImageResource(thumbnails[position]);
        holder.selected.setVisibility(position == selected ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken at tap time because items may have moved since binding. NO_POSITION, for
                // an item being removed or not yet laid out, is ignored.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                int previous = selected;
                selected = position;
                // For example, with 2 marked, a tap on 5 rebinds 2 (marker hidden) and 5 (marker
                // shown). A tap on the marked item still calls the listener.
                notifyItemChanged(previous);
                notifyItemChanged(position);
                if (filterSelectListener != null) {
                    filterSelectListener.onFilterSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return thumbnails.length;
    }

    static class ThumbnailHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View selected;

        ThumbnailHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.filter_thumb_image);
            selected = itemView.findViewById(R.id.filter_thumb_selected);
            // Hidden once per holder, because thumbnails in this list have no names.
            itemView.findViewById(R.id.filter_thumb_name).setVisibility(View.GONE);
        }
    }
}
