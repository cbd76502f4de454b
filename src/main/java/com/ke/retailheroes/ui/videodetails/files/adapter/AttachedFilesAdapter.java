/*
 * Shows attached files in a RecyclerView, one row per file with its name, and passes a row tap to
 * the listener given at construction. Rows are inflated from attached_file_to_video_item.
 * ButterKnife.bind fills each holder's fields once, and bind refreshes them for whichever file the
 * row now shows. updateDataSet swaps in the caller's list reference as it is and redraws every
 * row.
 */
package com.ke.retailheroes.ui.videodetails.files.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ke.retailheroes.R;
import com.ke.retailheroes.ui.videodetails.files.model.AttachedFile;

import java.util.List;

public class AttachedFilesAdapter extends RecyclerView.Adapter<AttachedFilesAdapter.AttachedFileViewHolder> {

    private List<AttachedFile> files;
    private OnOpenAttachedFileListener onOpenAttachedFileListener;

    public AttachedFilesAdapter(List<AttachedFile> files, OnOpenAttachedFileListener onOpenAttachedFileListener) {
        this.files = files;
        this.onOpenAttachedFileListener = onOpenAttachedFileListener;
    }

    @NonNull
    @Override
    public AttachedFileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to itself.
        return new AttachedFileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.attached_file_to_video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AttachedFileViewHolder holder, int position) {
        holder.bind(files.get(position));
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * The list reference is replaced rather than copied, and notifyDataSetChanged rebinds every
     * visible row, with no per-item change events.
     */
    public void updateDataSet(List<AttachedFile> now) {
        this.files = now;
        notifyDataSetChanged();
    }


    /**
     * Non-static inner class so bind can reach the adapter's listener field.
     */
    class AttachedFileViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_file_name)
        TextView txtFileName;

        AttachedFileViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        public void bind(AttachedFile file) {
            txtFileName.setText(file.getName());
            // The click listener is set again on every bind, so a recycled row always opens the
            // file it currently shows. With a null listener, taps do nothing.
            itemView.setOnClickListener(v -> {
                if (onOpenAttachedFileListener!=null) {
                    onOpenAttachedFileListener.onAttachedFileClicked(file);
                }
            });
        }
    }

    public interface OnOpenAttachedFileListener {
        void onAttachedFileClicked(AttachedFile file);
    }
}
