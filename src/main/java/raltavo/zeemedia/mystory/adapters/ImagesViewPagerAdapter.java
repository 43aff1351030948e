/*
 * Pages through the media of one feed, one page per media item, each page an inflated layout
 * holding an image and a play icon. instantiateItem picks a placeholder from the feed type and
 * media type, loads the media URL with Picasso, tags the image with its page index and registers
 * the adapter itself as click listener. onClick reads that tag back. A video opens VideoActivity
 * with a derived path, a photo opens GalleryDisplayActivity with the index and the whole media
 * list, and an empty list shows a toast.
 */
package raltavo.zeemedia.mystory.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.activities.GalleryDisplayActivity;
import raltavo.zeemedia.mystory.activities.VideoActivity;
import raltavo.zeemedia.mystory.customviews.CustomToast;
import raltavo.zeemedia.mystory.models.Media;
import raltavo.zeemedia.mystory.models.response.Feeds;
import raltavo.zeemedia.mystory.utils.TextUtils;

public class ImagesViewPagerAdapter extends PagerAdapter implements View.OnClickListener {
    /**
     * Overwritten by each instantiateItem call, so it refers only to the image of the page built
     * last; onClick works from the clicked view instead.
     */
    private ImageView viewPagerIV;
    private Context context;
    private Feeds feeds;
    private LayoutInflater inflater = null;

    public ImagesViewPagerAdapter(Context context, Feeds feeds) {
        this.context = context;
        this.feeds = feeds;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // One page per media item; the feed's media list is read again on each call.
        return feeds.getMediaList().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object that instantiateItem returns.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        try {

            // Inflated without a parent, then added to the container by hand below.
            view = inflater.inflate(R.layout.view_image_viewpager_item, null);
            ImageView playIV = (ImageView) view.findViewById(R.id.playIV);
            viewPagerIV = (ImageView) view.findViewById(R.id.viewPagerIV);
            if (feeds.getMediaList() != null && feeds.getMediaList().size() > 0) {
                Media media = feeds.getMediaList().get(position);
                try {
                    String mediaUrl = feeds.getMediaList().get(position).getMediaUrl();

                    // The play icon follows the media item's own type, independent of the feed
                    // type used below.
                    if (media.getMediaType().equals("video")) {
                        playIV.setVisibility(View.VISIBLE);
                    } else {
                        playIV.setVisibility(View.GONE);
                    }
                    switch (feeds.getFeedType()) {
                        case "Image": {
                            setImage(viewPagerIV, mediaUrl, R.drawable.image_placeholder);
                        }
                        break;
                        case "Video": {
                            setImage(viewPagerIV, mediaUrl, R.drawable.video_placeholder);
                        }
                        break;
                        // A Story's items may mix types, so the placeholder follows each item; any
                        // other media type in a Story gets no image set.
                        case "Story": {
                            if (media.getMediaType().equals("video")) {
                                setImage(viewPagerIV, mediaUrl, R.drawable.video_placeholder);
                            } else if (media.getMediaType().equals("photo")) {
                                setImage(viewPagerIV, mediaUrl, R.drawable.image_placeholder);
                            }
                        }
                        break;
                        default: {
                        }
                        break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The tag carries the page index that onClick uses to find the media item.
                viewPagerIV.setTag(position);
                // The page is added to the container only when the media list has items.
                container.addView(view);
                viewPagerIV.setOnClickListener(this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void setImage(ImageView viewPagerIV, String value, int placeholder) {
        // An empty URL shows the placeholder that was passed in.
        if (TextUtils.isNotEmptyNull(value)) {
            Picasso.with(context).load(value).placeholder(placeholder).into(viewPagerIV);
        } else {
            viewPagerIV.setImageResource(placeholder);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // The cast requires the page layout's root to be a LinearLayout; any other root
            // throws, the exception is caught, and the page stays in the container.
            container.removeView((LinearLayout) object);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        int index = (int) view.getTag();
        if (feeds.getMediaList().size() > 0) {
            Media media = feeds.getMediaList().get(index);
            if (media.getMediaType().equals("video")) {
                Intent videoIntent = new Intent();
                String path = media.getMediaUrl();
                // The extension after the last dot is replaced, so "media/clip.mov" becomes
                // "media/clip-c.mp4". A path with no dot, or with its only dot at index 0, is
                // passed on unchanged.
                int dotIndex = path.lastIndexOf(".");
                if (dotIndex > 0) {
                    // Play the compressed rendition of the video
                    path = path.substring(0, dotIndex) + "-c.mp4";
                }
                videoIntent.setClass(context, VideoActivity.class);
                videoIntent.putExtra(context.getString(R.string.video_key), path);
                context.startActivity(videoIntent);
            } else if (media.getMediaType().equals("photo")) {
                Intent photoIntent = new Intent();
                photoIntent.setClass(context, GalleryDisplayActivity.class);
                // The index and the whole list go to the gallery so it can open at the tapped
                // photo.
                photoIntent.putExtra(context.getString(R.string.bundle_media_position), index);
                photoIntent.putExtra(context.getString(R.string.bundle_media_list), feeds.getMediaList());
                context.startActivity(photoIntent);
            }

        } else {
            // Reached only when the list is empty; media types other than video and photo do
            // nothing.
            CustomToast.displayToast(context, context.getString(R.string.no_items_to_display));
        }
    }
}
