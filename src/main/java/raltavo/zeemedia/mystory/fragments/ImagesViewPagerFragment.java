/*
 * Shows the media of one Feeds object in a ViewPager with previous and next arrow buttons.
 * onActivityCreated reads the Feeds from the arguments under the bundle_media_list key and builds
 * the adapter through setAdapter, which sets the first arrow visibility. After that,
 * onPageSelected updates the arrows on every page change. The arrow clicks move the pager one page
 * at a time, and next() and onPageSelected both rely on the adapter that setAdapter creates.
 */
package raltavo.zeemedia.mystory.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.adapters.ImagesViewPagerAdapter;
import raltavo.zeemedia.mystory.models.response.Feeds;

/**
 * A simple {@link BaseFragment} subclass.
 * A view to host view pager.
 */
public class ImagesViewPagerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

   @Bind(R.id.imagesViewPager)
   ViewPager imagesViewPager;

   @Bind(R.id.previousIV)
   ImageView previousIV;

   @Bind(R.id.nextIV)
   ImageView nextIV;

   /**
    * Holds the Feeds from the arguments; it is null when the bundle lacks them, and setAdapter
    * then hides both arrows.
    */
   private Feeds feeds;

   // Values of image to set the previous and next arrows.
   private final int firstPosition = 0;
   /**
    * A page count at or below this value hides both arrows.
    */
   private final int singlePageCount = 1;
   /**
    * Created in setAdapter; it stays null when no argument bundle is given, and next() and
    * onPageSelected then throw and log inside their try blocks.
    */
   private ImagesViewPagerAdapter imagesViewPagerAdapter = null;

   public ImagesViewPagerFragment() {
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = null;
      try{
         view = inflater.inflate(R.layout.fragment_images_view_pager, container, false);
         ButterKnife.bind(this, view);
      }catch (Exception e){
         e.printStackTrace();
      }
      return view;
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      try{
         // The views are bound in onCreateView, so the pager exists here; this listener sends page
         // changes to onPageSelected for the arrow updates.
         imagesViewPager.addOnPageChangeListener(this);
         Bundle bundle = getArguments();
         if(bundle!= null){
            feeds = (Feeds) bundle.getSerializable(getString(R.string.bundle_media_list));
            setAdapter();
         }
      }catch (Exception e){
         e.printStackTrace();
      }

   }

   /**
    * Moves to the next item in the view pager.
    */
   @OnClick(R.id.nextIV)
   public void next(){
     try{
        // Moves forward only while the current index is below the adapter count; for example, with
        // three pages at index 0 it moves to index 1.
        if(imagesViewPager.getCurrentItem()<imagesViewPagerAdapter.getCount()){
           imagesViewPager.setCurrentItem(imagesViewPager.getCurrentItem() + 1);
        }
     }catch (Exception e){
        e.printStackTrace();
     }
   }

   /**
    * Moves to the previous item in the view pager.
    */
   @OnClick(R.id.previousIV)
   public void previous(){
      try{
         // Index 0 is the first page, so nothing happens there; on any other page it moves one
         // page left.
         if(imagesViewPager.getCurrentItem()>0){
            imagesViewPager.setCurrentItem(imagesViewPager.getCurrentItem() - 1);
         }
      }catch (Exception e){
         e.printStackTrace();
      }
   }

   /**
    * Sets the view pager adapter with data.
    */
   private void setAdapter(){
      try{
         if (feeds != null) {
            imagesViewPagerAdapter = new ImagesViewPagerAdapter(activity, feeds);
            imagesViewPager.setAdapter(imagesViewPagerAdapter);

            //If the item count is 1 then hide the arrows.
            if(imagesViewPagerAdapter.getCount() <= singlePageCount){
               // With a single page (count 1 ≤ singlePageCount) there is nowhere to move, so both
               // arrows go.
               previousIV.setVisibility(View.GONE);
               nextIV.setVisibility(View.GONE);
            }else{
               // With more pages a new adapter starts at index 0, so only the previous arrow is
               // hidden at first.
               previousIV.setVisibility(View.GONE);
            }
         }else{
            // The arguments had no feeds, so there is nothing to page through and both arrows are
            // hidden.
            previousIV.setVisibility(View.GONE);
            nextIV.setVisibility(View.GONE);
         }
      }catch (Exception e){
         e.printStackTrace();
      }
   }

   /**
    * Scroll progress and scroll state are not needed; only onPageSelected drives the arrows.
    */
   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

   }

   @Override
   public void onPageSelected(int position) {
      //Check the position of the item and set the arrow visibility accordingly.
      try{
         // Checked in order: one page hides both arrows, index 0 hides previous, the last index
         // (count − 1) hides next, and a middle page shows both; for example, with 4 pages,
         // position 3 hides next and shows previous.
         if(imagesViewPagerAdapter.getCount() <= singlePageCount){
            previousIV.setVisibility(View.GONE);
            nextIV.setVisibility(View.GONE);
         }else if(position == firstPosition){
            previousIV.setVisibility(View.GONE);
            nextIV.setVisibility(View.VISIBLE);
         }else if(position == imagesViewPagerAdapter.getCount() -1){
            nextIV.setVisibility(View.GONE);
            previousIV.setVisibility(View.VISIBLE);
         }else{
            previousIV.setVisibility(View.VISIBLE);
            nextIV.setVisibility(View.VISIBLE);
         }
      }catch (Exception e){
         e.printStackTrace();
      }
   }

   @Override
   public void onPageScrollStateChanged(int state) {

   }


}
