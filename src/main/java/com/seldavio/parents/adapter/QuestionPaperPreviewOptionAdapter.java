/*
 * Read-only view of one question's options for the preview grid. Each row shows the option title,
 * an optional image, and a checkbox or radio icon that reflects the option's selected flag. Unlike
 * QuestionOptionsAdapter, it sets no click listeners and changes no state. setQuestion supplies
 * the question and its options and must run before binding, because onBindViewHolder reads
 * question.getSelection_type().
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.seldavio.parents.R;
import com.seldavio.parents.model.Question;
import com.seldavio.parents.util.Util;

public class QuestionPaperPreviewOptionAdapter extends RecyclerView.Adapter<QuestionPaperPreviewOptionAdapter.QuestionOptionsViewHolder> {

    private Context context;
    Question.Options[] options;
    String answer;
    Question question;

    public QuestionPaperPreviewOptionAdapter(Context context) {
        this.context = context;
    }

    public void setQuestion(Question question) {
        this.question = question;
        this.options = question.getOptions();
        this.answer = question.getAnswer();

        // Every row is redrawn because the whole option array has been replaced.
        notifyDataSetChanged();
    }

    @Override
    public QuestionOptionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_option_preview, parent, false);
        return new QuestionOptionsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final QuestionOptionsViewHolder holder, final int position) {

        holder.tvOption.setText(options[position].getTitle());

        // A null file path hides the image. Otherwise the path is appended to the base URL from
        // Util, and visibility is reset in both branches so a recycled row can't keep an old
        // image.
        if (options[position].getFile_path() != null) {
            String image_url = Util.getFileBaseUrl(context) + options[position].getFile_path();

            holder.imgOption.setVisibility(View.VISIBLE);
            // thumbnail(0.5f) shows a copy at half the target size first, and ALL keeps both the
            // source and the resized image in the disk cache.
            Glide.with(context).load(image_url).thumbnail(0.5f).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into((holder.imgOption));
        } else {
            holder.imgOption.setVisibility(View.GONE);
        }

        // A "many" question gets the checkbox icon and a "one" question gets the radio icon,
        // compared ignoring case. Any other value sets no drawable.
        if (question.getSelection_type().equalsIgnoreCase("many")) {
            holder.imgSelect.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_checkbox_selector));
        } else if (question.getSelection_type().equalsIgnoreCase("one")) {
            holder.imgSelect.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_radio_button_selector));
        }


        // Set on every bind so a recycled row never shows the previous option's selection.
        if (options[position].isSelected()) {
            holder.imgSelect.setSelected(true);
        } else {
            holder.imgSelect.setSelected(false);
        }

    }

    @Override
    public int getItemCount() {
        // No rows show until setQuestion supplies an option array.
        return (options == null ? 0 : options.length);
    }

    @Override
    public long getItemId(int position) {
        // Each item's id is simply its position in the option array.
        return position;
    }

    public static class QuestionOptionsViewHolder extends RecyclerView.ViewHolder {
        ImageView imgSelect, imgOption;
        TextView tvOption;
        LinearLayout llSelect;

        public QuestionOptionsViewHolder(View itemView) {
            super(itemView);
            imgSelect = itemView.findViewById(R.id.imgSelect);
            imgOption = itemView.findViewById(R.id.imgOption);
            tvOption = itemView.findViewById(R.id.tvOption);
            llSelect = itemView.findViewById(R.id.ll_select);
        }
    }
}
