/*
 * Shows a list of DayActivity entries as a timeline, where each row is either a date header or an
 * event with title, time, HTML description and an icon. onBindViewHolder picks the layout for each
 * entry. It looks the icon up by name among the app's drawables and falls back to a fixed upload
 * icon.
 */
package raltavo.zeemedia.mystory.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.models.DayActivity;

import java.util.ArrayList;
import java.util.List;

public class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.ViewHolder> {
    private Context context;
    private List<DayActivity> activities;
    private LayoutInflater inflater = null;


    /**
     * @param context
     * @param activities timeline entries to show
     */
    public TimelineAdapter(Context context, ArrayList<DayActivity> activities) {
        this.context = context;
        this.activities = activities;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = inflater.inflate(R.layout.time_line_list_item, parent, false);
        return new ViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            DayActivity dayActivity = activities.get(position);
            if (dayActivity.getEventTitle() == null && dayActivity.getDescription() == null) {
                // Entry without title and description is shown as a date header
                holder.dateLL.setVisibility(View.VISIBLE);
                holder.descriptionLL.setVisibility(View.GONE);
                holder.dayTV.setText(dayActivity.getEventDay());
                holder.dateTV.setText(dayActivity.getEventDate());
            } else {
                // Event rows hide the header, so day and date text left over from a recycled
                // header is never visible.
                holder.dateLL.setVisibility(View.GONE);
                holder.descriptionLL.setVisibility(View.VISIBLE);
            }
            // These run for headers too, clearing any title, time and description left by a
            // recycled event row. A null description becomes empty text because Html.fromHtml is
            // only given non-null input.
            holder.descriptionTitleTV.setText(dayActivity.getEventTitle());
            holder.timeTV.setText(dayActivity.getEventTime());
            final String eventTitle = dayActivity.getEventTitle();
            holder.descriptionTV.setText(dayActivity.getDescription() != null ? Html.fromHtml(dayActivity.getDescription()) : "");
            if (eventTitle != null) {
                // Builds the drawable name from the R.string.timeline_ prefix plus the lower-cased
                // title; for example, a title "Upload" appends "upload". getIdentifier returns 0
                // when no such drawable exists, which selects the fallback icon.
                int res = context.getResources().getIdentifier(context.getString(R.string.timeline_) + eventTitle.toLowerCase(), context.getString(R.string.drawable), context.getPackageName());
                holder.iconIV.setImageResource(res > 0 ? res : R.drawable.timeline_media_upload);


            } else {
                holder.iconIV.setImageResource(R.drawable.timeline_media_upload);
            }

        } catch (Exception e) {
            // Any failure mid-bind is only logged, leaving the row with whatever was set before
            // it.
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null.
        return activities.size();
    }

    /*ViewHolder inner class*/
    public class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.dayTV)
        TextView dayTV;

        @Bind(R.id.dateTV)
        TextView dateTV;

        @Bind(R.id.descriptionTitleTV)
        TextView descriptionTitleTV;

        @Bind(R.id.descriptionTV)
        TextView descriptionTV;

        @Bind(R.id.timeTV)
        TextView timeTV;

        @Bind(R.id.dateLL)
        LinearLayout dateLL;

        @Bind(R.id.descriptionLL)
        LinearLayout descriptionLL;

        @Bind(R.id.iconIV)
        ImageView iconIV;

        /**
         * Fills the annotated fields through TimelineAdapter$ViewHolder$$ViewBinder.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
}
