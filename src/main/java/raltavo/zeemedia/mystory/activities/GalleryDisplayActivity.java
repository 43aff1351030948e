/*
 * Full-screen viewer that pages through a media list passed in the launching intent. onCreate
 * reads the serialized list and a start position from the extras and builds a
 * GalleryDisplayAdapter over the list. It then moves the pager straight to that position without
 * animation. Without extras the pager gets no adapter. A tap on the back view finishes the
 * activity.
 */
package raltavo.zeemedia.mystory.activities;

import android.os.Bundle;
import android.view.WindowManager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.adapters.GalleryDisplayAdapter;
import raltavo.zeemedia.mystory.customviews.CJViewPager;
import raltavo.zeemedia.mystory.models.Media;

import java.util.ArrayList;

public class GalleryDisplayActivity extends BaseActivity {


    @Bind(R.id.feedGalleryVP)
    public CJViewPager feedGalleryVP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_gallery_display);
            ButterKnife.bind(this);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                ArrayList<Media> imagesList = (ArrayList<Media>) bundle.getSerializable(getString(R.string.bundle_media_list));
                // A missing position key yields 0, so the first item is shown.
                int showImagePosition = getIntent().getExtras().getInt(getString(R.string.bundle_media_position));
                GalleryDisplayAdapter adapter = new GalleryDisplayAdapter(this, imagesList);
                feedGalleryVP.setAdapter(adapter);
                feedGalleryVP.setCurrentItem(showImagePosition, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @OnClick(R.id.backTV)
    public void onBackTap(){
        finish();
    }
}
