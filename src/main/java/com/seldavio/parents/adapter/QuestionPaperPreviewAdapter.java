/*
 * Shows a review list of every question in a paper, numbered from 1, and marks which ones have an
 * answer. Unanswered questions are greyed out and get an "attempt this" link. The link reports the
 * question's position through QuestionPaperPreviewListener.index so the owner can return to that
 * question. Subjective questions show their answer text, and other types get a nested two-column
 * grid of options drawn by a fresh QuestionPaperPreviewOptionAdapter. No rows show until
 * setQuestions supplies a list.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldavio.parents.R;
import com.seldavio.parents.model.Question;

import java.util.List;

public class QuestionPaperPreviewAdapter extends RecyclerView.Adapter<QuestionPaperPreviewAdapter.QuestionViewHolder> {
    private Context context;
    List<Question> questions;
    QuestionPaperPreviewListener questionPaperPreviewListener;

    public QuestionPaperPreviewAdapter(Context context, QuestionPaperPreviewListener questionPaperPreviewListener) {
        this.context = context;
        this.questionPaperPreviewListener = questionPaperPreviewListener;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
        notifyDataSetChanged();
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_question_paper_preview, parent, false);
        return new QuestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, final int position) {
        final Question question = questions.get(position);
        // Numbering is one-based: position 0 is shown as "1. " followed by the title.
        holder.tvQuestion.setText((position + 1) + ". " + question.getTitle());

        // An answer counts only if it has text after trimming, so an answer of "  " is treated as
        // unanswered.
        if (question.getAnswer() != null && question.getAnswer().trim().length() > 0) {
            holder.tvQuestion.setTextColor(context.getResources().getColor(R.color.black));
            // The listener is removed as well as hidden, because holders are recycled and an
            // answered row could otherwise keep a listener from an unanswered one.
            holder.tv_attempt_this.setOnClickListener(null);
            holder.tv_attempt_this.setVisibility(View.GONE);
        } else {
            holder.tv_attempt_this.setVisibility(View.VISIBLE);
            holder.tvQuestion.setTextColor(context.getResources().getColor(R.color.material_grey_500));
            holder.tv_attempt_this.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    questionPaperPreviewListener.index(position);
                }
            });
        }

        //Special case for subjective type
        if (question.getType().equalsIgnoreCase("subjective")) {
            holder.tv_subjectIveAnswer.setText(question.getAnswer());
            holder.tv_subjectIveAnswer.setVisibility(View.VISIBLE);
            holder.optionRecyclerView.setVisibility(View.GONE);
        } else {
            // Cleared so that a recycled holder shows no stale subjective answer while hidden.
            holder.tv_subjectIveAnswer.setText("");
            holder.tv_subjectIveAnswer.setVisibility(View.GONE);
            holder.optionRecyclerView.setVisibility(View.VISIBLE);

            // A new two-column layout manager and a new option adapter are created on every bind
            // of a non-subjective row, so the nested list never reuses the state of another
            // question.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
            holder.optionRecyclerView.setLayoutManager(layoutManager);
            // This tells the nested RecyclerView that changes to its adapter's content don't
            // change its own size.
            holder.optionRecyclerView.setHasFixedSize(true);

            QuestionPaperPreviewOptionAdapter questionPaperOptionPreviewAdapter = new QuestionPaperPreviewOptionAdapter(context);
            holder.optionRecyclerView.setAdapter(questionPaperOptionPreviewAdapter);
            // setQuestion runs after setAdapter and calls notifyDataSetChanged, which fills the
            // grid that was just attached.
            questionPaperOptionPreviewAdapter.setQuestion(question);
        }
    }

    @Override
    public int getItemCount() {
        return (questions == null ? 0 : questions.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class QuestionViewHolder extends RecyclerView.ViewHolder {
        TextView tvQuestion, tv_attempt_this, tv_subjectIveAnswer;
        ImageView imgQuestion;
        RecyclerView optionRecyclerView;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            imgQuestion = itemView.findViewById(R.id.imgQuestion);
            tvQuestion = itemView.findViewById(R.id.tvQuestion);
            tv_attempt_this = itemView.findViewById(R.id.tv_attempt_this);
            tv_subjectIveAnswer = itemView.findViewById(R.id.tv_subjectIveAnswer);
            optionRecyclerView = itemView.findViewById(R.id.optionRecyclerView);
        }
    }

    public interface QuestionPaperPreviewListener {
        void index(int position);
    }
}
