/*
 * Shows the saved TextBean records from the LitePal database, newest first, in a RecyclerView and
 * lets the user open, rename or delete them. mData is the list the HistoryAdapter displays. The
 * anonymous clickLisener receives row events from the adapter and changes mData together with the
 * database and the image files. An edit mode, toggled by the edit button, lets rows be checked
 * into deletList and then deleted in bulk through a confirmation dialog. Opening a record starts
 * ImageToTextActivity with request code 100, and a RESULT_OK reply reloads the whole list from the
 * database.
 */
package com.lanvefen.magnifier;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvefen.magnifier.adapter.HistoryAdapter;
import com.lanvefen.magnifier.bean.TextBean;
import com.lanvefen.magnifier.uitils.ToolbarUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class HistoryActivity extends Activity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private HistoryAdapter historyAdapter;
    /**
     * Rows shown by the adapter. Positions passed back by the adapter index into this list, so it
     * must stay in step with the adapter's own list.
     */
    private List<TextBean> mData;
    private TextView back;
    private TextView edit;
    private ImageView emptyImageView;
    private TextView delete_tv;
    /**
     * Beans the user has checked in edit mode. It is emptied whenever edit mode ends or a bulk
     * delete finishes.
     */
    private List<TextBean> deletList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        ToolbarUtils.setStatusBar(this, Color.parseColor("#1F1F1F"));
        initData();
        initView();
    }

    private void initData() {
        // Sorting "date desc" puts the newest record at position 0.
        mData = LitePal.order("date desc").find(TextBean.class);
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        historyAdapter = new HistoryAdapter(this, mData);
        historyAdapter.setHistoryAdapterClickLisener(clickLisener);
        recyclerView.setAdapter(historyAdapter);
        back = (TextView) findViewById(R.id.back);
        edit = (TextView) findViewById(R.id.edit);
        delete_tv = (TextView) findViewById(R.id.delete_tv);
        emptyImageView = (ImageView) findViewById(R.id.emptyImageView);
        // With no records, the empty image replaces the list. The visibility set here is only
        // changed again by a deletion or by a reload in onActivityResult.
        if (mData.size() == 0) {
            emptyImageView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        back.setOnClickListener(this);
        edit.setOnClickListener(this);
        delete_tv.setOnClickListener(this);
    }

    private HistoryAdapter.HistoryAdapterClickLisener clickLisener = new HistoryAdapter.HistoryAdapterClickLisener() {
        @Override
        public void onCellClickedListener(int position) {
            Intent intent = new Intent(HistoryActivity.this, ImageToTextActivity.class);
            // The bean is passed as a Serializable extra. Request code 100 is what
            // onActivityResult checks before reloading.
            intent.putExtra("TextBean", (Serializable) mData.get(position));
            HistoryActivity.this.startActivityForResult(intent, 100);
        }

        @Override
        public void onDeletClickedListener(final int position) {
            showAlerDialog(getResources().getString(R.string.text_3), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The row is removed from the list before the adapter is notified, so rows
                    // below it shift up by one. For example, deleting position 2 of 5 leaves 4
                    // rows, and the old position 3 becomes position 2.
                    TextBean textBean = mData.remove(position);
                    historyAdapter.notifyItemRemoved(position);
                    if (mData.size() == 0) {
                        emptyImageView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    // The image file is removed from storage first, then the database row, so that
                    // no record is left pointing at a deleted file.
                    File file = new File(textBean.imagePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    textBean.delete();
                }
            });
        }

        @Override
        public void onRenameClickedListener(int position) {

            alert_edit(position);

        }

        @Override
        public void onCheckedChangedListener(boolean isChecked, int position) {
            // Checking a row adds its bean and unchecking removes it. The delete button below
            // stays visible while at least one bean is selected.
            if (isChecked) {
                deletList.add(mData.get(position));
            } else {
                deletList.remove(mData.get(position));
            }

            if (deletList.size() > 0) {
                delete_tv.setVisibility(View.VISIBLE);
            } else {
                delete_tv.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // A fresh list replaces mData and is handed to the adapter through setmList, so the
            // activity and the adapter share the same new list again.
            mData = LitePal.order("date desc").find(TextBean.class);
            if (mData.size() > 0) {
                emptyImageView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            historyAdapter.setmList(mData);
            historyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:

                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);

                break;
            case R.id.edit:
                // Toggles edit mode and redraws every row so that the adapter can show or hide its
                // edit controls.
                historyAdapter.setEditing(!historyAdapter.isEditing());
                historyAdapter.notifyDataSetChanged();
                if (historyAdapter.isEditing()) {
                    edit.setText(getResources().getString(R.string.text_4));
                } else {
                    edit.setText(getResources().getString(R.string.text_5));
                    // Leaving edit mode clears each selected bean's isSelected flag and empties
                    // deletList, so no rows are still checked when edit mode is entered again.
                    for (TextBean textBean : deletList) {
                        textBean.isSelected = false;
                    }
                    deletList.clear();
                    delete_tv.setVisibility(View.GONE);
                }
                break;
            case R.id.delete_tv:
                // The message is built by concatenation. With 3 beans selected it reads text_6
                // followed by "3" followed by text_7.
                showAlerDialog(getResources().getString(R.string.text_6) + deletList.size() + getResources().getString(R.string.text_7), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        for (TextBean textBean : deletList) {
                            File file = new File(textBean.imagePath);
                            if (file.exists()) {
                                file.delete();
                            }
                            // Beans are removed by object rather than by index, because the
                            // selected beans can sit at any positions in mData.
                            mData.remove(textBean);
                            textBean.delete();
                        }
                        if (mData.size() == 0) {
                            emptyImageView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        deletList.clear();
                        delete_tv.setVisibility(View.GONE);
                        // After a bulk delete the screen returns to normal mode and the whole list
                        // is redrawn, since several rows may have disappeared.
                        historyAdapter.setEditing(false);
                        edit.setText(getResources().getString(R.string.text_5));
                        historyAdapter.notifyDataSetChanged();
                    }
                });
                break;
        }
    }

    /**
     * Builds a confirm dialog. The positive button runs the caller's action. The negative button
     * only redraws the list and closes the dialog, leaving data and files unchanged.
     */
    private void showAlerDialog(String string, DialogInterface.OnClickListener onClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(string).setPositiveButton(getResources().getString(R.string.text_8), onClick)
                .setNegativeButton(getResources().getString(R.string.text_4), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        historyAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Opens a non-cancelable dialog for renaming the record at the given position. Only the title
     * field of that bean is changed and saved.
     */
    public void alert_edit(final int position) {
        View view = getLayoutInflater().inflate(R.layout.alert_edit, null);
        final EditText et = (EditText) view.findViewById(R.id.edit_textView);
        final TextBean textBean = mData.get(position);
        et.setHint(getResources().getString(R.string.text_9));
        et.setHintTextColor(Color.parseColor("#777777"));
        ImageView imageView = (ImageView) view.findViewById(R.id.delete_image_view);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear icon empties the field. Confirming with an empty field then shows a
                // toast and leaves the title unchanged.
                et.setText("");
            }
        });
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.text_10))
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.text_8), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String editSting = et.getText()
                                .toString();
                        // Only a zero-length entry is rejected. A title of spaces only, such as "
                        // ", has length 3 and is saved.
                        if (editSting.length() > 0) {
                            textBean.title = editSting;
                            // save() writes the new title to the existing database row, and
                            // notifyItemChanged redraws just that one row.
                            textBean.save();
                            historyAdapter.notifyItemChanged(position);

                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.text_11), Toast.LENGTH_LONG)
                                    .show();

                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.text_4), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On cancel, the row is redrawn even though its data did not change.
                        historyAdapter.notifyItemChanged(position);
                    }
                })
                .show();

    }

}
