/*
 * Binds a list of saved TextBean records to history rows in a RecyclerView and forwards row
 * actions to a single HistoryAdapterClickLisener. Each row shows the title, a formatted date and a
 * Glide-loaded thumbnail of the image path. The edit flag switches rows between two modes. In edit
 * mode the check box is visible and a cell tap toggles it, writing the choice into the bean's
 * isSelected; otherwise a tap reports a cell click and binding clears isSelected. The flag and
 * list setters only store values, so the caller must refresh the adapter for rows to show the
 * change.
 */
package com.lanvefen.magnifier.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.refactor.library.SmoothCheckBox;

import com.bumptech.glide.Glide;
import com.lanvefen.magnifier.R;
import com.lanvefen.magnifier.bean.TextBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    public Context mContext;
    private List<TextBean> mList;
    private HistoryAdapterClickLisener historyAdapterClickLisener;
    /**
     * Read at bind time and at click time; it is set through setEditing.
     */
    private boolean isEditing;


    public HistoryAdapter(Context mContext, List<TextBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.history_item,parent,false);
        final ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        TextBean textBean = mList.get(position);
        holder.title_tv.setText(textBean.title);
        holder.date_tv.setText(getNowDateString(textBean.date));
        Glide.with(mContext).load(textBean.imagePath).thumbnail(0.8f).into(holder.iconImageView);

        // Selection lasts only while editing. Binding a row outside edit mode resets its bean to
        // unselected, so selections clear as rows are rebound. The stored state is restored
        // without animation.
        if (isEditing){
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(textBean.isSelected,false);
        }else {
            holder.checkBox.setVisibility(View.GONE);
            textBean.isSelected = false;
        }

        // Listeners are set anew on every bind because holders are recycled. Positions are read
        // with getAdapterPosition when the event happens, not at bind time, so they stay correct
        // after rows move.
        holder.checkBox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked, boolean isUser) {
                // Only user-driven changes update the bean and notify the listener.
                if (isUser){
                    mList.get(holder.getAdapterPosition()).isSelected = isChecked;
                    // The listener must be set before any row is used, since every handler calls
                    // it without a null check.
                    historyAdapterClickLisener.onCheckedChangedListener(isChecked,holder.getAdapterPosition());
                }
            }
        });

        holder.cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While editing, a cell tap toggles the check box instead of reporting a cell
                // click.
                if (isEditing){
                    holder.checkBox.setChecked(!holder.checkBox.isChecked(),true,true);
                }else {
                    historyAdapterClickLisener.onCellClickedListener(holder.getAdapterPosition());
                }
            }
        });

        holder.delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyAdapterClickLisener.onDeletClickedListener(holder.getAdapterPosition());
            }
        });

        holder.rename_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyAdapterClickLisener.onRenameClickedListener(holder.getAdapterPosition());
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the row's views, looked up once per inflated row so binding does not search the view
     * tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView title_tv;
        TextView date_tv;
        TextView delete_tv;
        TextView rename_tv;
        SmoothCheckBox checkBox;
        LinearLayout cell;
        ImageView iconImageView;
        public ViewHolder(View itemView) {
            super(itemView);
            title_tv = (TextView)itemView.findViewById(R.id.title);
            date_tv = (TextView)itemView.findViewById(R.id.date);
            delete_tv = (TextView)itemView.findViewById(R.id.delete);
            rename_tv = (TextView)itemView.findViewById(R.id.rename);
            checkBox = (SmoothCheckBox)itemView.findViewById(R.id.checkBox);
            cell = (LinearLayout)itemView.findViewById(R.id.cell);
            iconImageView = (ImageView)itemView.findViewById(R.id.iconImageView);
        }
    }

    /**
     * Callbacks for row actions, each given the adapter position at the time of the event; the
     * check callback also gets the new checked state.
     */
    public interface HistoryAdapterClickLisener{
        void onDeletClickedListener(int position);
        void onRenameClickedListener(int position);
        void onCheckedChangedListener(boolean isChecked,int position);
        void onCellClickedListener(int position);
    }
    public void setHistoryAdapterClickLisener(HistoryAdapterClickLisener historyAdapterClickLisener) {
        this.historyAdapterClickLisener = historyAdapterClickLisener;
    }

    public void setmList(List<TextBean> mList) {
        this.mList = mList;
    }

    public void setEditing(boolean editing) {
        isEditing = editing;

        // Only logs each bean's selection with the list size; visible rows change mode on their
        // next bind.
        for (TextBean textBean:mList){
            Log.d("textBean","setEditing: "+textBean.isSelected+mList.size());
        }
    }
    public boolean isEditing() {
        return isEditing;
    }
    private String getNowDateString(Date date){
        // Formats as year-month-day, 24-hour time, then the weekday name in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm E");
        String nowDate = sdf.format(date);
        return nowDate;
    }
}
