/*
 * Shows a grid or list of ImageModel items with a single row type. Each row loads its image file
 * with Glide and shows a check overlay when the item is selected. A tap toggles selection only
 * while isLongPressed is true, and always reports to the registered listener. A long press
 * vibrates and asks for confirmation, then deletes the item's content by URI and removes it from
 * the list. The list is the caller's own reference, so removals here change it too.
 */
package com.app.backgrounderaser.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.app.backgrounderaser.R;
import com.app.backgrounderaser.datamodel.ImageModel;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class ErasedImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor stores the caller's list without copying it, so deletions are visible to the
     * caller.
     */
    public List<ImageModel> mRecyclerViewItems;

    int MENU_ITEM_VIEW_TYPE = 0;
    /**
     * The adapter only reads this flag. When true, taps toggle selection before reporting.
     */
    public boolean isLongPressed = false;
    private final Context mContext;
    /**
     * The click listener calls this without a null check, so it must be set through
     * setOnRecyclerViewItemClick before any row is tapped.
     */
    onRecyclerViewItemClick onRecyclerViewItemClick;


    public ErasedImageAdapter(Context context, List<ImageModel> recyclerViewItems, boolean mIsForHomeSelect) {
        mContext = context;
        this.mRecyclerViewItems = recyclerViewItems;
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    /**
     * Always 0, so onCreateViewHolder ignores viewType and inflates the same row.
     */
    public int getItemViewType(int position) {
        return MENU_ITEM_VIEW_TYPE;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View menuItemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.erased_images_row_view,
                parent, false);
        return new MenuItemViewHolder(menuItemLayoutView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int positionMain) {
        final MenuItemViewHolder holder = (MenuItemViewHolder) viewHolder;
        final ImageModel imageModel = mRecyclerViewItems.get(positionMain);
        // A null entry is skipped and its row's views are left as they were.
        if (imageModel == null) {
            return;
        }

        // The thumbnail comes from the file path, while deletion uses getUri, so both must refer
        // to the same image.
        Glide.with(mContext).load(new File(imageModel.getPath())).into(holder.fileIcon);

        // Both branches set visibility because rows are recycled. Setting only one would leave a
        // stale check on a reused row.
        if (imageModel.isSelected()) holder.checkedLayout.setVisibility(View.VISIBLE);
        else holder.checkedLayout.setVisibility(View.GONE);


        holder.fileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isLongPressed) {
                    imageModel.setSelected(!imageModel.isSelected());
                    // A full refresh rebinds every row so this row's overlay matches the new
                    // selection.
                    notifyDataSetChanged();
                }
                // The listener gets the flag's current value and the position captured at bind
                // time, in both modes.
                onRecyclerViewItemClick.onItemClick(imageModel, isLongPressed, positionMain);

            }
        });

        holder.fileLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Vibrator vibe = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                // A 50 ms pulse confirms the long press before the dialog opens.
                vibe.vibrate(50);
                new AlertDialog.Builder(mContext).setTitle("Delete!").setMessage("Are you sure to delete this ?")
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // The content is deleted first, then the list drops the first
                                // entry equal to this model.
                                mContext.getContentResolver().delete(imageModel.getUri(), null, null);
                                mRecyclerViewItems.remove(imageModel);
                                // Removing an item shifts later positions, so all rows are rebound
                                // rather than one.
                                notifyDataSetChanged();
                                dialog.dismiss();

                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();

                    }
                }).create().show();

                // Returning true consumes the long press, so no tap follows it.
                return true;
            }
        });

    }


    public void setOnRecyclerViewItemClick(onRecyclerViewItemClick item) {
        onRecyclerViewItemClick = item;
    }


    public class MenuItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView fileIcon;
        private ImageView iconPlay;
        RelativeLayout fileLayout;
        LinearLayout checkedLayout;


        MenuItemViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            fileIcon = itemLayoutView.findViewById(R.id.fileIcon);
            iconPlay = itemLayoutView.findViewById(R.id.iconPlay);
            fileLayout = itemLayoutView.findViewById(R.id.fileLayout);
            checkedLayout = itemLayoutView.findViewById(R.id.checkedLayout);

        }


    }


}
