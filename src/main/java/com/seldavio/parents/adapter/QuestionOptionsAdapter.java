/*
 * Shows the answer options of one Question as selectable rows, with a checkbox icon for "many"
 * selection, a radio icon for "one", and an optional image for each option. setQuestion must run
 * before binding, because binding reads the question's selection type. A tap flips selection flags
 * on the Option objects taken from getOptions and rebuilds the Question's answer as a
 * comma-terminated list of selected indices. It then redraws every row and calls submitAttempt so
 * the owner can act on the new answer.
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

public class QuestionOptionsAdapter extends RecyclerView.Adapter<QuestionOptionsAdapter.QuestionOptionsViewHolder> {

    QuestionOptionsAdapterListener questionOptionsAdapterListener;
    private Context context;
    Question.Options[] options;
    String answer;
    Question question;

    public QuestionOptionsAdapter(Context context, QuestionOptionsAdapterListener questionOptionsAdapterListener) {
        this.context = context;
        this.questionOptionsAdapterListener = questionOptionsAdapterListener;
    }

    public void setQuestion(Question question) {
        this.question = question;
        this.options = question.getOptions();
        this.answer = question.getAnswer();

        // The whole option array is replaced, so every row is redrawn.
        notifyDataSetChanged();
    }

    @Override
    public QuestionOptionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_options, parent, false);
        return new QuestionOptionsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final QuestionOptionsViewHolder holder, final int position) {

        holder.tvOption.setText(options[position].getTitle());

        // Visibility is set in both branches because a recycled holder may still show a previous
        // option's image. A non-null path is appended to the base URL from Util.
        if (options[position].getFile_path() != null) {
            String image_url = Util.getFileBaseUrl(context) + options[position].getFile_path();

            holder.imgOption.setVisibility(View.VISIBLE);
            Glide.with(context).load(image_url).thumbnail(0.5f).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into((holder.imgOption));
        } else {
            holder.imgOption.setVisibility(View.GONE);
        }

        // The selection type is compared ignoring case. Any other value sets no drawable here.
        if (question.getSelection_type().equalsIgnoreCase("many")) {
            holder.imgSelect.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_checkbox_selector));
        } else if (question.getSelection_type().equalsIgnoreCase("one")) {
            holder.imgSelect.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_radio_button_selector));
        }


        // The icon's selected state is written on every bind, so a recycled row always shows this
        // option's flag.
        if (options[position].isSelected()) {
            this.options[position].setSelected(true);
            holder.imgSelect.setSelected(true);
        } else {
            this.options[position].setSelected(false);
            holder.imgSelect.setSelected(false);
        }


        // A new listener is set on each bind and captures this bind's position. The
        // notifyDataSetChanged after each tap rebinds every row, which refreshes that captured
        // value.
        holder.llSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The answer is cleared on every tap and rebuilt below from the selected options.
                question.setAnswer(null);


                // Example with 4 options and a tap on index 2: options 0, 1 and 3 are cleared,
                // option 2 is set, and the answer becomes "2,".
                if (question.getSelection_type().equalsIgnoreCase("one")) {
                    for (int i = 0; i < options.length; i++) {

                        if (i == position) {
                            options[i].setSelected(true);

                            if (question.getAnswer() == null) {
                                question.setAnswer(position + ",");
                            } else {
                                question.setAnswer(question.getAnswer() + (position + ","));
                            }

                        } else {
                            options[i].setSelected(false);

                        }

                    }
                } else {
                    // With "many", only the tapped option flips, and the others keep their state.
                    // The answer lists every selected option, e.g. "2,5,".
                    options[position].setSelected(!options[position].isSelected());
                    // Indices are appended in ascending order. If the tap clears the last selected
                    // option, no index is added and the answer stays null.
                    for (int i = 0; i < options.length; i++) {
                        if (options[i].isSelected()) {
                            question.setAnswer((question.getAnswer() == null ? "" : question.getAnswer()) + i + ",");
                        }
                    }
                }

                // Redrawing all rows is needed for "one", where the row that was selected before
                // must lose its mark. The listener runs only after the answer is complete.
                notifyDataSetChanged();
                questionOptionsAdapterListener.submitAttempt();
            }
        });

    }

    @Override
    public int getItemCount() {
        // No rows show until setQuestion supplies an option array.
        return (options == null ? 0 : options.length);
    }

    @Override
    public long getItemId(int position) {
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

    /**
     * Called once per tap, after the Question's answer has been rebuilt.
     */
    public interface QuestionOptionsAdapterListener {
        void submitAttempt();
    }

}
