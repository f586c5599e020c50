/*
 * Parses a JSON object string into Homework items, only once, in the constructor. Each item
 * becomes a row showing the homework text and the subject name. Every value of the object, taken
 * in the order keySet yields it, is converted to a Homework. Entries whose homework text is null
 * or blank are dropped. No method changes the item list after construction.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.model.Homework;
import com.seldavio.parents.util.Util;

import java.util.ArrayList;
import java.util.List;

public class HomeworkListAdapter  extends RecyclerView.Adapter<HomeworkListAdapter.ViewHolder> {
    private Context ctx;
    private List<Homework> items = new ArrayList<>();

    /**
     * A null json leaves the list empty, so the adapter shows no rows.
     */
    public  HomeworkListAdapter(Context ctx, String json) {
        this.ctx = ctx;
        //set the items here
        items.clear();
        if (json != null) {
            JsonObject json_object = Util.convert(json, JsonObject.class);
            // Each value is serialized again with Util.json and converted to Homework. The keys
            // themselves are not kept in the item.
            for (String key : json_object.keySet()) {
                Homework homework = Util.convert(Util.json(json_object.get(key)), Homework.class);
                //skip entries without homework text

                if (homework.getHomework() != null && homework.getHomework().trim().length() > 0) {
                    try {

                        items.add(homework);
                    } catch (JsonIOException ex) {
                        //do nothing
                    }
                }
            }
        }


    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView text_homework;
        public TextView text_subject;

        public ViewHolder( View v) {
            super(v);
            text_homework = v.findViewById(R.id.text_homework);
            text_subject = v.findViewById(R.id.text_subject);

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so they only stay stable because the list never changes.
        return position;
    }


    @Override
    public HomeworkListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.homework_list, parent, false);
        return new HomeworkListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final HomeworkListAdapter.ViewHolder holder, int position) {

        Homework homework = items.get(position);
        // Both fields are set on every bind, overwriting a recycled holder's text. The subject
        // line comes from getName.
        holder.text_homework.setText(homework.getHomework());
        holder.text_subject.setText(homework.getName());

    }


}
