/*
 * Lists the files of one academic category, showing each file's title, a reformatted date and an
 * icon that depends on whether FileFinder finds the file on the device. Rows are bound from the
 * array passed to addItems, and each bind resets the visibility of the views it toggles because
 * holders are recycled. Tapping the icon starts a DownloadFileAsync for that row's file path, with
 * a progress notification built here. The row id and the "AcademicFiles" label given to the task
 * are the same values FileFinder.findFile receives when the icon is chosen.
 */
package com.seldavio.parents.adapter;

import android.app.NotificationManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seldavio.parents.R;
import com.seldavio.parents.model.AcademicFile;
import com.seldavio.parents.util.DownloadFileAsync;
import com.seldavio.parents.util.FileFinder;
import com.seldavio.parents.util.Util;

public class AcademicFileDownloadsAdapter extends RecyclerView.Adapter<AcademicFileDownloadsAdapter.MyViewHolder> {

    private final Context context;
    /**
     * Null until addItems is called; getItemCount then reports zero rows.
     */
    AcademicFile.File[] files;

    public AcademicFileDownloadsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public AcademicFileDownloadsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_download, parent, false);
        return new AcademicFileDownloadsAdapter.MyViewHolder(rootView, context);
    }

    @Override
    public void onBindViewHolder(AcademicFileDownloadsAdapter.MyViewHolder holder, int position) {
        AcademicFile.File download = files[position];
        updateDownloadFileView(holder, download);
    }


    /**
     * The icon and date are made visible first because a recycled holder may still carry the
     * hidden state left by an "Empty Attachment" row.
     */
    private void updateDownloadFileView(AcademicFileDownloadsAdapter.MyViewHolder holder, AcademicFile.File download) {
        holder.youTubeThumbnailView.setVisibility(View.GONE);
        holder.iconView.setVisibility(View.VISIBLE);
        holder.dateView.setVisibility(View.VISIBLE);
        holder.openLinkView.setVisibility(View.GONE);
        holder.titleView.setText(download.getTitle());
        // A missing date clears the text so a recycled row never shows the previous file's date.
        if (download.getDate() != null) {
            holder.dateView.setText(Util.formatDate(download.getDate(), "yyyy-MM-dd", "dd-MMM-yyyy"));
        } else {
            holder.dateView.setText("");
        }
        // Without a file path there is nothing to fetch, so the icon is hidden; since only the
        // icon has a click listener, such a row cannot start a download.
        if (download.getFile_path() != null) {
            // The lookup uses the file name, the row id and the "AcademicFiles" label; true
            // selects the open icon, false the download icon.
            boolean available = FileFinder.findFile(context, download.getFile_name(), download.getId(), "AcademicFiles");
            if (available) {
                holder.iconView.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_open_archive));
            } else {
                holder.iconView.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_download));
            }
        } else {
            holder.iconView.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText("Empty Attachment");
        }


    }


    public void addItems(AcademicFile.File[] list) {
        this.files = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return files == null ? 0 : files.length;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView iconView;
        private final TextView titleView;
        private final TextView dateView;
        private final ImageView youTubeThumbnailView;
        private final View openLinkView;
        private final View infoView;
        private final Context context;

        public MyViewHolder(View view, Context context) {
            super(view);
            this.context = context;
            iconView = view.findViewById(R.id.download_file);
            titleView = view.findViewById(R.id.title);
            dateView = view.findViewById(R.id.date);
            youTubeThumbnailView = view.findViewById(R.id.youtube_thumbnail);
            openLinkView = view.findViewById(R.id.open_link_view);
            infoView = view.findViewById(R.id.info_content);
            // infoView gets no listener, but being clickable it takes taps on the text area
            // itself, so only the icon starts a download.
            infoView.setClickable(true);
            infoView.setFocusable(true);
            // The icon alone is wired to onClick.
            iconView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION while the row is being removed or the data has just been swapped.
            if (position == RecyclerView.NO_POSITION) return;
            AcademicFile.File item = files[position];
            int downloadId = item.getId();
            String file_name = item.getFile_name();
            String file_path = item.getFile_path();
            String file_type = item.getFile_type();

            // The manager and builder are handed to the download task, which owns the notification
            // from here on.
            NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setContentTitle("Download")
                    .setContentText("Download in progress")
                    .setSmallIcon(R.mipmap.ic_launcher);

            // file_name.hashCode() turns the name into an int, so two files with the same name
            // give the same value; the path is the single argument passed to execute.
            new DownloadFileAsync(context, file_name, file_type, mNotifyManager, mBuilder, file_name.hashCode(), downloadId, "AcademicFiles").execute(file_path);
        }
    }
}
