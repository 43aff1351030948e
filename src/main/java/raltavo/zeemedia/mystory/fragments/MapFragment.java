/*
 * Shows a Google MapView centred either on the device's location fix or on a location passed to
 * showSelectedLocation, with one marker at zoom 17. onCreateView starts the MapView, keeps the
 * arguments, asks LocationUtils for a fix and registers this fragment with the application object.
 * When a fix arrives, onLocationReceived sets myLocationEnable and redraws the selected location
 * if one was given. If none was given it draws the fix, which showCurrentLocation also
 * reverse-geocodes unless the arguments turn that off. Addresses come back through GeocoderHandler
 * to the OnAddressReceived callback from init, and the lifecycle overrides pass resume, pause,
 * destroy and low-memory on to the MapView.
 */
package raltavo.zeemedia.mystory.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.customviews.CustomToast;
import raltavo.zeemedia.mystory.interfaces.LocationInterface;
import raltavo.zeemedia.mystory.interfaces.OnAddressReceived;
import raltavo.zeemedia.mystory.utils.Constants;
import raltavo.zeemedia.mystory.utils.LocationUtils;
import raltavo.zeemedia.mystory.utils.Myapplication;

public class MapFragment extends BaseFragment implements LocationInterface{

	@Bind(R.id.map)
	MapView mapView;

	/**
	 * Holds the last marker added; googleMap.clear() runs before each add, so earlier markers are
	 * removed from the map.
	 */
	private Marker marker;
	/**
	 * Receives geocoded addresses from GeocoderHandler; it is set through init and may stay null,
	 * in which case addresses are dropped.
	 */
	private OnAddressReceived onAddressReceived;

  	/**
  	 * Set true by every location fix; both show methods turn on the my-location layer while it is
  	 * true, and showSelectedLocation clears it after doing so.
  	 */
  	private boolean myLocationEnable;

	/**
	 * Holds the fragment arguments read in onCreateView; showCurrentLocation checks them to decide
	 * whether to geocode.
	 */
	private Bundle bundle;
	/**
	 * Runs the delayed map updates of showSelectedLocation on the main looper.
	 */
	private final Handler handler = new Handler();
	/**
	 * The location given to showSelectedLocation, which a later device fix must not replace.
	 */
	private LatLng selectedLatLng;
	/**
	 * Used to zoom when a location is shown.
	 */
	private final int zoomTo = 17;

	/**
	 * Stores the address callback that GeocoderHandler calls; it must be set before a fix is
	 * geocoded or that address is lost.
	 */
	protected void init(OnAddressReceived onAddressReceived){
		this.onAddressReceived = onAddressReceived;
	}

	public MapFragment(){

	}

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = null;
      try{
         view = inflater.inflate(raltavo.zeemedia.mystory.R.layout.fragment_map_layout, container, false);
         ButterKnife.bind(this, view);
         // A MapView needs its lifecycle passed on to it, beginning with onCreate, before the
         // onResume, onPause and onDestroy calls below can act on it.
         mapView.onCreate(savedInstanceState);
         bundle = this.getArguments();
         // Asks LocationUtils for a fix; the result comes back through onLocationReceived or
         // onLocationRetrievalFailed.
         initializeLocation();
         ((Myapplication)activity.getApplication()).setMapFragment(this);
      }catch (Exception e){
         e.printStackTrace();
      }
      return view;
   }



   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
   }

	/**
	 * Method to initialize location manager to find the location.
	 */
	public void initializeLocation() {
		LocationUtils.getInstance().getLocation(activity, this);
	}
	@Override
	public void onLocationReceived(Location location) {
		myLocationEnable = true;
		// A given location stays on the map; the fix then only turns on the my-location layer.
		if (selectedLatLng != null) {
			showSelectedLocation(selectedLatLng);
		} else {
			showCurrentLocation(location);
		}
	}

	/**
	 * Failures are ignored, so no camera move or marker happens unless showSelectedLocation is
	 * called.
	 */
	@Override
	public void onLocationRetrievalFailed(String message) {

	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

		switch (requestCode) {
			// Asks for the location again only when the first grant result is granted; an empty
			// result array, as from a cancelled prompt, throws here and is caught.
			case Constants.PERMISSIONS_REQUEST_LOCATION:
				try {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						initializeLocation();
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
		}
	}

	/**
	 * Method to show current location.
	 * @param location
	 */
	private void showCurrentLocation(final Location location){
		try{
			// getBoolean defaults to false, so reverse geocoding runs unless the arguments set
			// selection_fragment_check to true; the address then comes back through
			// GeocoderHandler.
			if (bundle == null || !bundle.getBoolean(getString(R.string.selection_fragment_check))) {
				LocationUtils.getInstance().getAddressFromLocation(location, activity.getApplicationContext(), new GeocoderHandler());
			}

			final LatLng latLng=new LatLng(location.getLatitude(),location.getLongitude());

			// getMapAsync delivers the map in a later callback; latLng is final so that callback
			// draws this fix.
			mapView.getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(GoogleMap googleMap) {
					if(googleMap!=null){
						googleMap.clear();
					}
					CameraUpdate center =
							CameraUpdateFactory.newLatLng(latLng);
					CameraUpdate zoom = CameraUpdateFactory.zoomTo(zoomTo);
					googleMap.moveCamera(center);
					// Unlike showSelectedLocation, this path never clears the flag, so each later
					// fix turns the layer on again and moves its button again.
					if (myLocationEnable) {
						googleMap.setMyLocationEnabled(true);
						currentLocationPosition();
						googleMap.animateCamera(zoom);
						if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity,
								Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
							return ;
						}
					}
					marker = googleMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory
							.defaultMarker()));
				}
			});

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Shows a chosen location in place of the device fix. The location is stored first, so a fix
	 * that arrives later redraws this point through onLocationReceived.
	 */
	public void showSelectedLocation(final LatLng latLng){
		selectedLatLng = latLng;
		try{
			// The map update runs 1000 ms later; onDestroy drops it if the fragment goes first.
			final Runnable runnable = new Runnable() {
				@Override
				public void run() {
					mapView.getMapAsync(new OnMapReadyCallback() {
						@Override
						public void onMapReady(GoogleMap googleMap) {
							if(googleMap!=null){
								googleMap.clear();
							}
							CameraUpdate center =
									CameraUpdateFactory.newLatLng(latLng);
							CameraUpdate zoom = CameraUpdateFactory.zoomTo(zoomTo);
							googleMap.moveCamera(center);
							if (myLocationEnable) {
								// Cleared so that a later call made without a new fix skips
								// setMyLocationEnabled and the button move.
								myLocationEnable = false;
								googleMap.setMyLocationEnabled(true);
								currentLocationPosition();
								if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity,
										Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
									return ;
								}
							}
							// The zoom runs after the camera is centred, so it zooms to level 17
							// around latLng.
							googleMap.animateCamera(zoom);
							marker = googleMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory
									.defaultMarker()));
						}
					});
					handler.removeCallbacks(this);
				}
			};
			handler.postDelayed(runnable,1000);
		}catch (Exception e){
			e.printStackTrace();
		}

	}
	private void currentLocationPosition(){
		try {
			// Finds the view with id 2 under the parent of the view with id 1 in the MapView; when
			// that view uses RelativeLayout params, it is moved to the bottom-left corner.
			View locationButton = ((View) mapView.findViewById(Integer.parseInt("1"))
					.getParent())
					.findViewById(Integer.parseInt("2"));
			if(locationButton!=null && locationButton.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
				// position on left bottom
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				// addRule with 0 removes a rule, so any right or top anchoring is dropped and
				// cannot pull the view back to those edges.
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP,0);
				//  Adding margin to locationButton of maps
				int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
				// The margin is 10 dp converted to pixels for this screen, for example 20 px at a
				// density of 2.0.
				params.setMargins(margin, margin, margin, margin);
				locationButton.setLayoutParams(params);
			}
		}catch(NumberFormatException e ){
			e.printStackTrace();
		}
	}


	/**
	 * Lifecycle method to govern the map view.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try{
			// Each lifecycle call reaches the MapView whether or not a network is available, so
			// the map resumes and is released offline too.
			if(mapView!= null ) {
				mapView.onResume();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onPause() {
		try{
			if(mapView!= null) {
				mapView.onPause();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Runs first so that no delayed map update reaches the MapView after mapView.onDestroy.
		handler.removeCallbacksAndMessages(null);
		try{
			if(mapView!= null) {
				mapView.onDestroy();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		try{
			if(mapView!= null) {
				mapView.onLowMemory();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Handler to receive the address of the location.
	 */
	private class GeocoderHandler extends Handler {

		@Override
		public void handleMessage(Message message) {
			try {
				// getString below needs an attached fragment, so messages that arrive after
				// detachment are ignored.
				if (MapFragment.this.isAdded()) {
					String locationAddress;
					switch (message.what) {
						// Only what == 1 carries an address in its data bundle; any other code
						// gives an empty address.
						case 1:
							Bundle bundle = message.getData();
							locationAddress = bundle.getString(getString(R.string.address));
							break;
						default:
							locationAddress = "";
					}
					// The unable-to-get-location text becomes a toast and does not reach the
					// callback.
					if (!locationAddress.equalsIgnoreCase(getString(R.string.unable_toget_location))) {
						if(onAddressReceived!=null){
							onAddressReceived.onReceive(locationAddress);
						}
					} else {
						CustomToast.displayToast(MapFragment.this.activity, getString(R.string.unable_toget_location));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
