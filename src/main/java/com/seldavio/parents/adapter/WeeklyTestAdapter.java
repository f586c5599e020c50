/*
 * Lists tests under sticky headers that group them by the month and year of the test date. Each
 * row shows the title, teacher name, day, short month and a status badge. Rows and headers reuse
 * convertView, with a holder kept in the view's tag. The header id is the hash of the same
 * month-year text the header displays, so tests in one month share an id. Once results are
 * declared, the badge shows marks out of the maximum, or AB or NT for the codes -1 and -2.
 * Otherwise the badge is hidden. Item ids are the test ids and are reported as stable.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldavio.parents.R;
import com.seldavio.parents.model.Test;
import com.seldavio.parents.util.Util;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class WeeklyTestAdapter extends ArrayAdapter<Test> implements StickyListHeadersAdapter {
    private final Context mContext;
    private LayoutInflater mInflater;
    private List<Test> tests;

    public WeeklyTestAdapter(Context context, List<Test> tests) {
        // The list is handed to the base class, and getItem reads items from it.
        super(tests);
        this.mContext = context;
        this.tests = tests;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        // Uses the test's own id rather than its position, which is what allows hasStableIds to
        // report true.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new view and holder are built only when no view is recycled. Otherwise the holder is
        // read back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.weekly_test_item, parent, false);
            holder = new ViewHolder();
            holder.testName = convertView.findViewById(R.id.test_name);
            holder.teacher = convertView.findViewById(R.id.teacher);
            holder.status = convertView.findViewById(R.id.status);
            holder.dateView = convertView.findViewById(R.id.txt_date);
            holder.monthView = convertView.findViewById(R.id.txt_month);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Test item = getItem(position);
        // The test date is read as yyyy-MM-dd and reformatted to the two-digit day and, on the
        // next line, the short month name.
        String date = Util.formatDate(item.getTest_date(), "yyyy-MM-dd", "dd");
        String month = Util.formatDate(item.getTest_date(), "yyyy-MM-dd", "MMM");
        holder.testName.setText(item.getTitle());
        // Visibility is reset first because a recycled row may have been hidden earlier.
        holder.status.setVisibility(View.VISIBLE);
        // Marks show only when both the status and the marks are present and the trimmed status
        // equals result_declared, ignoring case.
        if (item.getStatus() != null && item.getMarks() != null && item.getStatus().trim().equalsIgnoreCase("result_declared")) {
            String marks = item.getMarks();
            // The codes -1 and -2 become AB and NT. Any other value is kept as the score.
            switch (item.getMarks()) {
                case "-1":
                    marks = "AB";
                    break;
                case "-2":
                    marks = "NT";
                    break;
            }
            if (marks.equals("AB") || marks.equals("NT")) {
                // AB and NT are written only when the student status is non-empty; otherwise the
                // status is hidden, as it is before results.
                if (item.getStudent_status() != null && item.getStudent_status().length() > 0) {
                    holder.status.setText(marks);
                    holder.status.setBackgroundResource(R.drawable.square_view_red);
                } else {
                    holder.status.setVisibility(View.INVISIBLE);
                }
            } else {
                // For example, marks 18 with a maximum of 20 show as 18/20 on a green background.
                holder.status.setText(String.format("%s/%s", marks, item.getMaximum_marks()));
                holder.status.setBackgroundResource(R.drawable.square_view_green);
            }
        } else {
            holder.status.setVisibility(View.INVISIBLE);
        }

        // The teacher, day and month are set on every bind, so reused rows never keep stale text.
        holder.teacher.setText(item.getUser_name());
        holder.dateView.setText(date);
        holder.monthView.setText(month);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            // Headers use their own layout and holder type, separate from the rows.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.weekly_test_list_header, parent, false);
            holder.title = convertView.findViewById(R.id.weekly_test_list_title);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // header text is the month and year of the test date
        Test item = getItem(position);
        String monthYear = Util.formatDate(item.getTest_date(), "yyyy-MM-dd", "MMM") + " " + Util.formatDate(item.getTest_date(), "yyyy-MM-dd", "yyyy");
        holder.title.setText(monthYear);

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        Test item = getItem(position);
        String monthYear = Util.formatDate(item.getTest_date(), "yyyy-MM-dd", "MMM") + " " + Util.formatDate(item.getTest_date(), "yyyy-MM-dd", "yyyy");
        // Hashing the same text the header shows ties the id to the label, so every test in one
        // month and year gets the same header id.
        return monthYear.hashCode();
    }

    @Override
    public boolean hasStableIds() {
        // True is backed by getItemId returning each test's own id rather than a position.
        return true;
    }

    private static class HeaderViewHolder {
        public TextView title;
    }

    public static class ViewHolder {
        TextView testName;
        TextView teacher;
        TextView status;
        TextView dateView;
        TextView monthView;
    }
}
