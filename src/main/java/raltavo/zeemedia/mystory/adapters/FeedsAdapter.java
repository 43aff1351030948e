/*
 * Shows a list of feed items in a RecyclerView, one card per Feeds entry. onCreateViewHolder
 * inflates the row, and the holder binds its views with ButterKnife, attaches the shared click
 * listener and sizes the image from the width given to setWidth. onBindViewHolder fills the text
 * fields and turns the feed type string into a code. That code decides how the image is filled: a
 * Picasso load of the thumbnail URL, a static map built from the location, a drawable looked up by
 * name, or the story's thumbnail. The context's Resources are kept in a static field, so
 * convertDpToPixel works only after an adapter has been constructed.
 */
package raltavo.zeemedia.mystory.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.models.Media;
import raltavo.zeemedia.mystory.models.response.Feeds;
import raltavo.zeemedia.mystory.utils.Constants;
import raltavo.zeemedia.mystory.utils.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class FeedsAdapter extends RecyclerView.Adapter<FeedsAdapter.MyViewHolder> {
    /**
     * Replaced, not copied, by refreshData; getItemCount and onBindViewHolder read it directly.
     */
    private ArrayList<Feeds> feedsList;
    private Context context;
    /**
     * Width in pixels given by setWidth and read by each new holder to size its image; it stays 0
     * until set.
     */
    private int width;
    private View.OnClickListener onClickListener = null;
    /**
     * Set by refreshData and compared against Constants.FEED_TYPE_MY_FEED while binding.
     */
    public int feedType;
    private LayoutInflater inflater = null;
    /**
     * Static so convertDpToPixel can reach it without an instance; each new adapter overwrites it
     * with its own context's Resources.
     */
    private static Resources resources = null;

    public FeedsAdapter(Context context, ArrayList<Feeds> feedsList, View.OnClickListener clickListener) {
        this.feedsList = feedsList;
        this.context = context;
        this.onClickListener = clickListener;
        inflater = LayoutInflater.from(context);
        resources = this.context.getResources();
    }
    /**
     * Scales by densityDpi over the 160 dpi baseline, so 20dp at 480 dpi gives 20 * 3 = 60 pixels.
     * If no adapter has set resources yet, the failure is caught and 0 is returned.
     */
    public static float convertDpToPixel(float dp) {
        float px = 0;
        try {
            DisplayMetrics metrics = resources.getDisplayMetrics();
            px = dp * (metrics.densityDpi / 160f);
            return px;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return px;
    }

    /**
     * Inner rather than static because its constructor reads the adapter's onClickListener and
     * getWidth.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.authorTV)
        TextView authorTV;
        @Bind(R.id.placeTV)
        TextView placeTV;
        @Bind(R.id.dateTV)
        TextView dateTV;
        @Bind(R.id.videoDescTV)
        TextView videoDescTV;
        @Bind(R.id.feedIV)
        ImageView feedIV;
        @Bind(R.id.feedtypeTv)
        TextView feedtypeTv;
        @Bind(R.id.typeImageTag)
        ImageView typeImageTag;
        @Bind(R.id.playIV)
        ImageView playIV;
        @Bind(R.id.typeRL)
        RelativeLayout typeRL;
        @Bind(R.id.feedPublishedStatus)
        TextView feedPublishedStatus;

        public MyViewHolder(View view) {
            super(view);
            try {
                // Every row shares the one listener given to the adapter's constructor.
                view.setOnClickListener(onClickListener);
                // Must run before feedIV is touched below; otherwise feedIV is null and the sizing
                // is abandoned through the catch.
                ButterKnife.bind(this, view);
                // Image fills the item width less a 20dp margin, at a 25:12 aspect ratio
                feedIV.getLayoutParams().width=(int) (getWidth() - convertDpToPixel(20f));
                // Integer division runs before the multiply, so a width of 1000 gives 1000 / 25 =
                // 40, then 40 * 12 = 480 pixels high.
                feedIV.getLayoutParams().height=(feedIV.getLayoutParams().width / 25 * 12);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Rows are inflated against the RecyclerView as parent but not attached, so their layout
     * params match the parent's type.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        try {
            itemView = inflater
                    .inflate(R.layout.feeds_recycler, parent, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new MyViewHolder(itemView);
    }

    /**
     * Swaps in the caller's list and mode, then rebinds every row.
     */
    public void refreshData(ArrayList<Feeds> feeds, int feedtype) {
        feedsList = feeds;
        feedType = feedtype;
        notifyDataSetChanged();
    }

    /**
     * A null feed type makes the string switch below throw. The catch then leaves the row with the
     * text fields already set.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            Feeds feedsModel = feedsList.get(position);
            holder.dateTV.setText(feedsModel.getPostedDate());
            holder.videoDescTV.setText(feedsModel.getContent() != null ? Html.fromHtml(feedsModel.getContent()) : "");
            holder.placeTV.setText(feedsModel.getPostedLocation());
            holder.authorTV.setText(feedsModel.getPostedBy());
            // Shows the raw type string; only the Image case below replaces it, with the
            // R.string.photo text.
            holder.feedtypeTv.setText(feedsModel.getFeedType());
            // The feed and its position ride on the views' tags, so code holding the views can
            // recover which item they show.
            holder.authorTV.setTag(feedsModel);
            holder.dateTV.setTag(position);
            // Views are recycled, so the type badge and image are made visible on every bind
            // before the Emoticon and Story cases, or a story without media, hide them again.
            holder.typeRL.setVisibility(View.VISIBLE);
            holder.feedIV.setVisibility(View.VISIBLE);
            if (feedType == Constants.FEED_TYPE_MY_FEED) {
                holder.feedPublishedStatus.setVisibility(View.INVISIBLE);
            } else {
                holder.feedPublishedStatus.setVisibility(View.INVISIBLE);

            }
            String value = feedsModel.getThumbnailUrl();
            String feedTypeStr = feedsModel.getFeedType();
            // Codes 0 to 5 follow the order of the cases below. Any other string gets -1, which
            // the second switch ignores.
            int feedTypeCode = -1;

            // Matching is exact and case sensitive, so "image" falls to the default.
            switch (feedTypeStr) {
                case "Image": {
                    feedTypeCode = 0;
                }
                break;
                case "Video": {
                    feedTypeCode = 1;
                }
                break;
                case "VideoOpinion": {
                    feedTypeCode = 2;
                }
                break;
                case "Location": {
                    feedTypeCode = 3;
                }
                break;
                case "Emoticon": {
                    feedTypeCode = 4;
                }
                break;
                case "Story": {
                    feedTypeCode = 5;
                }
                break;
                default: {
                    feedTypeCode = -1;
                }
                break;
            }

            switch (feedTypeCode) {
                case 0: {
                    holder.playIV.setVisibility(View.GONE);
                    holder.feedtypeTv.setText(context.getString(R.string.photo));
                    holder.typeImageTag.setImageResource(R.drawable.photo_tag);
                    setImageResource(value, holder.feedIV, R.drawable.image_placeholder);
                }
                break;
                case 1: {
                    // Video and VideoOpinion bind identically: play overlay and play badge, with
                    // the thumbnail loaded through setVideoThumbResource.
                    holder.playIV.setVisibility(View.VISIBLE);
                    holder.typeImageTag.setImageResource(R.drawable.play_tag);
                    setVideoThumbResource(value, holder.feedIV, R.drawable.video_placeholder);
                }
                break;

                case 2: {
                    holder.playIV.setVisibility(View.VISIBLE);
                    holder.typeImageTag.setImageResource(R.drawable.play_tag);
                    setVideoThumbResource(value, holder.feedIV, R.drawable.video_placeholder);
                }
                break;

                case 3: {
                    holder.playIV.setVisibility(View.GONE);
                    holder.typeImageTag.setImageResource(R.drawable.location_tag);
                    try {
                        // The location text is URL-encoded with the charset named by R.string.utf
                        // before it goes into the query string.
                        String encodedLocation = URLEncoder.encode(feedsModel.getPostedLocation(), context.getString(R.string.utf));
                        // Builds a Google Static Maps request centred on the encoded place text at
                        // zoom 15 and 500x200 pixels, with a red marker labelled S at the feed's
                        // latitude and longitude; %7C is an encoded vertical bar separating the
                        // marker options.
                        String locationUrl = "http://maps.googleapis.com/maps/api/staticmap?center=" + encodedLocation + "&size=500x200&maptype=roadmap" + "&markers=color:red%7Clabel:S%7C" + feedsModel.getLatitude() + "," + feedsModel.getLongitude() + "&zoom=15";
                        // fit() scales the map to the ImageView's laid-out size; the thumbnail
                        // value is not used in this case.
                        Picasso.with(context).load(locationUrl).placeholder(R.drawable.location_placeholder).fit().into(holder.feedIV);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
                break;

                case 4: {
                    holder.playIV.setVisibility(View.GONE);
                    holder.typeRL.setVisibility(View.GONE);
                    // Here the thumbnail value is a drawable resource name, not a URL, so a load
                    // still pending for a recycled row is cancelled. getIdentifier returns 0 when
                    // no match exists, and then the placeholder is shown.
                    Picasso.with(context).cancelRequest(holder.feedIV);
                    // Resolves the thumbnail value as a drawable name in this app's package, with
                    // the resource type name taken from R.string.drawable.
                    int resID = resources.getIdentifier(value, context.getString(R.string.drawable), context.getPackageName());
                    if (resID != 0) {
                        holder.feedIV.setImageDrawable(ContextCompat.getDrawable(context, resID));
                    } else {
                        holder.feedIV.setImageResource(R.drawable.image_placeholder);
                    }


                }
                break;

                case 5: {
                    holder.playIV.setVisibility(View.GONE);
                    holder.typeRL.setVisibility(View.GONE);
                    // Only the first media item decides the placeholder; the image itself is
                    // loaded from the feed's thumbnail, not from that media item.
                    if (feedsModel.getMediaList() != null && feedsModel.getMediaList().size() > 0) {
                        Media media = feedsModel.getMediaList().get(0);
                        if (TextUtils.isNotEmptyNull(value)) {
                            holder.feedIV.setVisibility(View.VISIBLE);
                            if (media.getMediaType().equals("video")) {
                                setImageResource(value, holder.feedIV, R.drawable.video_placeholder);
                            } else if (media.getMediaType().equals("photo")) {
                                setImageResource(value, holder.feedIV, R.drawable.image_placeholder);
                            } else {
                                // A media type other than "video" or "photo" still loads the
                                // thumbnail, with story_placeholder shown while it loads.
                                setImageResource(value, holder.feedIV, R.drawable.story_placeholder);
                            }
                        } else {
                            // With media but no thumbnail, or with no media at all, the image view
                            // is removed from the layout instead of showing a placeholder.
                            holder.feedIV.setVisibility(View.GONE);
                        }
                    } else {
                        holder.feedIV.setVisibility(View.GONE);
                    }


                }
                break;
                default: {
                }
                break;
            }
        } catch (Exception e) {
            // Any failure while binding is printed and swallowed, leaving the row partly filled.
            e.printStackTrace();
        }
    }

    /**
     * With an empty value, image_placeholder is shown whatever placeholder was passed, and a
     * load still pending for a recycled row is cancelled.
     */
    private void setImageResource(String value, ImageView feedIV, int placeholder) {

        try {
            if (TextUtils.isNotEmptyNull(value)) {
                // A non-empty value is loaded as a URL by Picasso, which shows the given
                // placeholder until the image arrives.
                Picasso.with(context).load(value).placeholder(placeholder).into(feedIV);
            } else {
                Picasso.with(context).cancelRequest(feedIV);
                feedIV.setImageResource(R.drawable.image_placeholder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With an empty value, video_placeholder is shown whatever placeholder was passed, and a
     * load still pending for a recycled row is cancelled.
     */
    private void setVideoThumbResource(String value, ImageView feedIV, int placeholder) {


        try {
            if (TextUtils.isNotEmptyNull(value)) {
                // Same shape as setImageResource; only the empty-value fallback differs.
                Picasso.with(context).load(value).placeholder(placeholder).into(feedIV);
            } else {
                Picasso.with(context).cancelRequest(feedIV);
                feedIV.setImageResource(R.drawable.video_placeholder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Counts the list last given to the constructor or to refreshData.
        return feedsList.size();
    }

    /**
     * Read by each MyViewHolder constructor, so setWidth has no effect on holders already built.
     */
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
