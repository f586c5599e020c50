/*
 * Lists question papers as rows that show the start month and day, the title, and the end date and
 * time. Tapping a row opens QuestionPaperDetailActivity. The status is fixed in the constructor,
 * while the list and the timezone arrive together through setList. All three are forwarded as
 * intent extras together with the tapped paper. The adapter shows no rows until setList is given a
 * non-null list.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldavio.parents.R;
import com.seldavio.parents.activities.QuestionPaperDetailActivity;
import com.seldavio.parents.model.QuestionPaper;
import com.seldavio.parents.util.Util;

import java.util.List;

public class QuestionPaperListAdapter extends RecyclerView.Adapter<QuestionPaperListAdapter.QuestionPaperViewHolder> {

    private Context context;
    List<QuestionPaper> questionPapers;
    /**
     * Neither value is used for formatting here; both are only passed on to the detail screen.
     */
    String timezone, status;

    public QuestionPaperListAdapter(Context context, String status) {
        this.context = context;
        this.status = status;
    }

    public void setList(List<QuestionPaper> questionPapers, String timezone) {
        this.questionPapers = questionPapers;
        this.timezone = timezone;

        notifyDataSetChanged();
    }

    @Override
    public QuestionPaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_question_paper, parent, false);
        return new QuestionPaperViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QuestionPaperViewHolder holder, final int position) {

        holder.tvTitle.setText(questionPapers.get(position).getTitle());

        // The same start_at value is formatted twice, once as MMM for the short month name and
        // once as dd for a two-digit day, so the ninth of a month shows as "09".
        holder.tvMonth.setText(Util.formatDateWithMonthNameAndTime(questionPapers.get(position).getStart_at(), "MMM"));
        holder.tvDate.setText(Util.formatDateWithMonthNameAndTime(questionPapers.get(position).getStart_at(), "dd"));
        // The end time uses a 12-hour clock with an AM/PM marker and no seconds.
        holder.tvEndAt.setText(Util.formatDateWithMonthNameAndTime(questionPapers.get(position).getEnd_at(), "dd-MMM-yyyy hh:mm a"));

        // The paper is looked up when the row is tapped, from whatever list setList last stored,
        // at the position captured at bind time.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, QuestionPaperDetailActivity.class);
                intent.putExtra("question_paper", questionPapers.get(position));
                intent.putExtra("timezone", timezone);
                intent.putExtra("status", status);
                context.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return (questionPapers == null ? 0 : questionPapers.size());
    }


    public static class QuestionPaperViewHolder extends RecyclerView.ViewHolder {
        TextView tvMonth, tvDate, tvTitle, tvEndAt;
        LinearLayout container;

        public QuestionPaperViewHolder(View itemView) {
            super(itemView);
            tvMonth = itemView.findViewById(R.id.tv_month);
            tvDate = itemView.findViewById(R.id.tv_date);

            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvEndAt = itemView.findViewById(R.id.tv_end_at);

            container = itemView.findViewById(R.id.container);

        }
    }
}
