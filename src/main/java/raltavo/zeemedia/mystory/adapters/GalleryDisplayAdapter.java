/*
 * Feeds a ViewPager with one page per Media item. To build a page, instantiateItem inflates the
 * item layout and loads the media URL through Picasso, using a placeholder chosen by the media
 * type. It then attaches the page to the container and returns that same view as the page's key,
 * and destroyItem later detaches it.
 */
package raltavo.zeemedia.mystory.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.models.Media;
import raltavo.zeemedia.mystory.utils.TextUtils;

import java.util.ArrayList;

/**
 * One full-screen page per media item of the gallery. Pages keep the positions of the list they
 * are given, so the tapped index opens the same item.
 */
public class GalleryDisplayAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<Media> mediaList;
    private LayoutInflater inflater = null;

    public GalleryDisplayAdapter(Context context, ArrayList<Media> mediaList) {
        this.context = context;
        this.mediaList = mediaList;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager shows no pages.
        return mediaList == null ? 0 : mediaList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The keys are the page views themselves, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        try {
            view = inflater.inflate(R.layout.gallery_display_item, container, false);
            ImageView galleryIV = (ImageView) view.findViewById(R.id.galleryIV);
            Media media = mediaList.get(position);
            // Video items of a story show the video placeholder, photos their own placeholder.
            int placeholder = "video".equals(media.getMediaType()) ? R.drawable.video_placeholder : R.drawable.image_placeholder;
            // With no URL, the placeholder is shown as the final image and no load starts.
            if (TextUtils.isNotEmptyNull(media.getMediaUrl())) {
                Picasso.with(context).load(media.getMediaUrl()).placeholder(placeholder).into(galleryIV);
            } else {
                galleryIV.setImageResource(placeholder);
            }
            // The pager expects the page to be attached here; the returned view is its key.
            container.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // The key is the page view, so it is removed from the container directly.
            container.removeView((View) object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
