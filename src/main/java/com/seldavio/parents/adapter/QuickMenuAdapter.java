/*
 * Shows a list of Student.AppPermission entries as tappable rows, each with a display name and an
 * icon that Glide loads from the entry's icon path. The list starts out null and is supplied later
 * through setMenu, which replaces it and redraws every row. Until then getItemCount reports zero.
 * Each view holder registers its own click handler when it is created. A tap hands the entry at
 * that position to the OnItemClickListener given to the constructor.
 */
package com.seldavio.parents.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.seldavio.parents.R;
import com.seldavio.parents.model.Student;

import java.util.List;

public class QuickMenuAdapter extends RecyclerView.Adapter<QuickMenuAdapter.RecyclerViewHolder> {

    /**
     * Activity used as the Glide request scope, so icon loads follow this activity's lifecycle.
     */
    private Activity context;
    /**
     * Null until setMenu is first called. The caller's list is kept as given, so later changes to
     * it show only after another setMenu call.
     */
    private List<Student.AppPermission> quickMenus;
    OnItemClickListener listener;

    public QuickMenuAdapter(Activity activity, OnItemClickListener listener) {
        context = activity;
        this.listener = listener;
    }

    /**
     * Replaces the whole list and redraws every row, since no finer change notice is sent. Passing
     * null empties the view, because getItemCount then returns zero.
     */
    public void setMenu(List<Student.AppPermission> quickMenus) {
        this.quickMenus = quickMenus;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.quick_action_item, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        // The icon is made visible on every bind, whatever state a reused holder was left in.
        holder.imageView.setVisibility(View.VISIBLE);

        holder.textView.setText(quickMenus.get(position).getDisplay_name());
        // Glide replaces any earlier request on the same ImageView, so a reused row does not end
        // up with the previous entry's icon.
        Glide.with(context).load(quickMenus.get(position).getIcon_path()).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return quickMenus != null ? quickMenus.size() : 0;
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        ImageView imageView;

        public RecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.title);
            imageView = itemView.findViewById(R.id.image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so the entry matches the current list
                    // even after items move. It is NO_POSITION between setMenu and the next
                    // layout, and such a tap is ignored.
                    int position = getAbsoluteAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    listener.onItemClick(quickMenus.get(position));
                }
            });
        }
    }

    /**
     * Callback supplied by the host. It receives the entry itself rather than a position.
     */
    public interface OnItemClickListener {
        void onItemClick(Student.AppPermission menuItem);
    }
}
