/*
 * Shows picked LocalMedia items as a grid of thumbnails. getItemCount and getItemViewType together
 * put an add cell at index list.size(), but only while fewer than selectMax pictures are held, and
 * onBindViewHolder wires that cell to the constructor's add callback. Picture cells load their
 * path through ImageLoader, and their delete mark updates the shared list, the RecyclerView and
 * the delete listener, in that order. setList and setSelectMax call no notify method, so a change
 * made after the first layout shows only once the caller notifies. With the default selectMax of
 * 0, the add cell never appears.
 */
package com.minobex.readingjourney.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;
import com.minobex.readingjourney.R;
import com.minobex.readingjourney.listener.OnItemClickListener;
import com.minobex.readingjourney.listener.OnItemDeleteClickListener;
import com.minobex.readingjourney.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The chosen pictures in a grid, each with a delete mark, followed by an add cell while fewer
 * than the maximum are chosen. A delete removes the picture from the list the caller gave.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    private static final int TYPE_ADD = 1;
    private static final int TYPE_PICTURE = 2;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    private final Context context;
    private final onAddPicClickListener addPicClickListener;
    /**
     * Starts as an empty list so that getItemCount works before setList is called. setList keeps
     * the caller's reference rather than a copy, so every delete made here also changes the
     * caller's list.
     */
    private List<LocalMedia> list = new ArrayList<>();
    private int selectMax;
    private OnItemClickListener itemClickListener;
    private OnItemDeleteClickListener itemDeleteClickListener;

    public GridImageAdapter(Context context, onAddPicClickListener addPicClickListener) {
        this.context = context;
        this.addPicClickListener = addPicClickListener;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemDeleteClickListener(OnItemDeleteClickListener listener) {
        this.itemDeleteClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Example: with selectMax 9 and 3 pictures this gives 4 cells, the last being the add
        // cell. With 9 pictures it gives 9 cells and no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the slot right after the last picture is TYPE_ADD. When the list is full,
        // getItemCount ends before that slot, so it is never bound.
        return position == list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types inflate the same layout; the type only decides how onBindViewHolder
        // fills it.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.grid_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.image.setImageResource(R.drawable.feedback_add_image);
            // A recycled picture holder can become the add cell, so its delete mark must be hidden
            // here. Otherwise it would stay visible.
            holder.delete.setVisibility(View.GONE);
            // The constructor's add listener is called without a null check, so one must be
            // supplied.
            holder.itemView.setOnClickListener(v -> addPicClickListener.onAddPicClick());
            return;
        }
        ImageLoader.INSTANCE.loadGridImage(context, list.get(position).getPath(), holder.image);
        holder.delete.setVisibility(View.VISIBLE);
        holder.delete.setOnClickListener(v -> {
            // The position is read when the click happens rather than captured at bind time,
            // because earlier deletes shift the holders. NO_POSITION means the holder is no longer
            // laid out, so the click is dropped.
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) return;
            list.remove(index);
            notifyItemRemoved(index);
            // Rebinding from index to the end refreshes the cells that moved up and brings back
            // the add cell once the count drops below selectMax. Example: with selectMax 9 and 3
            // pictures, deleting at 1 leaves 2. getItemCount is then 3, so positions 1 and 2
            // rebind, and 2 becomes the add cell.
            notifyItemRangeChanged(index, getItemCount() - index);
            // The listener hears the removed index only after the list and the RecyclerView have
            // both changed.
            if (itemDeleteClickListener != null) itemDeleteClickListener.onItemDeleteClick(index, v);
        });
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) itemClickListener.onItemClick(holder.getAdapterPosition(), v);
        });
    }

    /**
     * Looks up both image views once per inflated cell, so binding needs no view lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView delete;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.fiv);
            delete = view.findViewById(R.id.iv_del);
        }
    }
}
