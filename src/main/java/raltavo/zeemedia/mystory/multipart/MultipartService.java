/*
 * Uploads queued media rows to the server in the background, one feed batch at a time.
 * onStartCommand loads the first batch into mediaList and calls onUpload, which records the
 * batch's feedId and has uploadFile start a multipart upload with metadata headers. When the
 * upload library broadcasts completion or an error, the receiver registered in onCreate calls
 * uploadResponse. That method loads the following batch, deletes the files the server confirmed
 * and calls onUpload again. The mediaList and feedId fields carry state between these steps, and
 * the loop ends with stopSelf once a load returns no rows.
 */
package raltavo.zeemedia.mystory.multipart;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.dao.MediaSyncDAO;
import raltavo.zeemedia.mystory.db.DBHandler;
import raltavo.zeemedia.mystory.db.DataBaseContext;
import raltavo.zeemedia.mystory.helpers.JsonHelper;
import raltavo.zeemedia.mystory.models.Media;
import raltavo.zeemedia.mystory.models.requests.Metadata;
import raltavo.zeemedia.mystory.models.response.MediaFiles;
import raltavo.zeemedia.mystory.models.response.MultipartResponse;
import raltavo.zeemedia.mystory.utils.StorageManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadNotificationConfig;
import net.gotev.uploadservice.UploadServiceBroadcastReceiver;

import org.json.JSONArray;

public class MultipartService extends Service {

    /**
     * Created and registered in onCreate, before any upload starts, so that its callbacks hear
     * each upload's result. It is unregistered in onDestroy.
     */
    private UploadServiceBroadcastReceiver uploadServiceBroadcastReceiver;
    /**
     * The current batch of rows. It is null until the first load and is replaced by each later
     * load.
     */
    private List<Media> mediaList = null;
    /**
     * The feed of the batch being sent. onUpload sets it, uploadFile sends it as a header, and
     * uploadResponse uses it to load the next batch.
     */
    private int feedId = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        this.uploadServiceBroadcastReceiver = new UploadServiceBroadcastReceiver() {

            @Override
            public void onProgress(Context context, UploadInfo uploadInfo) {
            }

            @Override
            public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                // An empty result skips parsing and deletion, so the failed batch's rows stay
                // queued while the next batch is tried.
                uploadResponse("");
            }

            @Override
            public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                // Passes the raw reply body on to be parsed in uploadResponse.
                uploadResponse(serverResponse.getBodyAsString());
            }

            // A cancelled upload does not call uploadResponse, so no further batch is started from
            // this callback.
            @Override
            public void onCancelled(Context context, UploadInfo uploadInfo) {
            }
        };
        this.uploadServiceBroadcastReceiver.register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // Called with this service's context before the DAO is used. The returned instance is
            // not kept.
            DBHandler.getInstance(this);
            // Passes 0 where uploadResponse passes the last sent feedId, so loading starts from
            // the front of the queue.
            mediaList = MediaSyncDAO.getInstance().getMediaList(DataBaseContext.getDBObject(0), 0);
           onUpload();
        } catch (Exception e) {
            // A failure here is printed and swallowed, and onUpload is not reached.
            e.printStackTrace();
        }
        // If the system kills the service it is not recreated. Rows the server has not confirmed
        // stay in the table for a later start.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.uploadServiceBroadcastReceiver.unregister(this);
    }

    private void uploadResponse(String result) {

        try {
            // Loads the rows of the next feed after the one just sent (the feedId that onUpload
            // stored), so the sent feed is not sent again and a failed one waits for the next start.
            mediaList = MediaSyncDAO.getInstance().getMediaList(DataBaseContext.getDBObject(0), feedId);

            // Null or empty input, as from onError, skips straight to sending the next batch.
            if (result != null && !result.isEmpty()) {
                MultipartResponse multipartResponse = JsonHelper.parseJson(result, MultipartResponse.class);
                // Rows are deleted only for a reply that parses and reports a true status.
                if (multipartResponse != null && multipartResponse.isStatus()) {
                    // Every file the server confirms leaves media_sync, keyed by its bare name.
                    for (MediaFiles mediaFile : multipartResponse.getMediaFilesList()) {
                        MediaSyncDAO.getInstance().deleteMediaSync(DataBaseContext.getDBObject(1), mediaFile.fileName);
                    }

                }

            }
            //post another feed
            onUpload();

        } catch (Exception e) {
            // An exception here is printed, and the onUpload call above is skipped for this round.
            e.printStackTrace();
        }
    }

    private void uploadFile(List<Media> mediaList) {
        try {

            // Multipart part name for each file: the video or image resource string, set by the
            // branch that matched.
            String elementKey = "";

            MultipartUploadRequest multiPartRequest = new MultipartUploadRequest(this, getString(R.string.chatbot_postmedia_url));

            multiPartRequest.addHeader(this.getString(R.string.header_guid_key), StorageManager.getUserId(MultipartService.this));
            // Turns the int feedId into header text, for example 42 into "42". onUpload must have
            // set feedId before this call.
            multiPartRequest.addHeader(this.getString(R.string.header_feed_id), "" + feedId);
            // Only the first row's path goes into this header. onUpload calls this method only
            // with a non-empty list.
            multiPartRequest.addHeader(this.getString(R.string.header_media_path), mediaList.get(0).getMediaUrl());

            List<Metadata> metadataList = new ArrayList<Metadata>();

            for (Media mediaModel : mediaList) {

                // Sorts each file by a substring of its path, checking the video marker first. A
                // file that matches neither adds no metadata entry.
                if (mediaModel.getMediaUrl().contains(getString(R.string.video_format))) {
                    metadataList.add(getMediaMetada(mediaModel.getMediaUrl()));
                    elementKey = this.getString(R.string.video);

                } else if (mediaModel.getMediaUrl().contains(getString(R.string.image_extension))) {

                    elementKey = this.getString(R.string.image);
                    metadataList.add(getImageMetada(mediaModel.getMediaUrl()));
                }

                // Each file in the list is attached, whichever branch ran above.
                multiPartRequest.addFileToUpload(mediaModel.getMediaUrl(), elementKey);
            }

            // Builds one JSON element per recognised file, in list order. The header is left out
            // when the array comes back null.
            JSONArray headerMetadataArray = JsonHelper.buildJsonArray(metadataList);
            if (headerMetadataArray != null) {
                multiPartRequest.addHeader(this.getString(R.string.header_metadata), headerMetadataArray.toString());
            }
            multiPartRequest.setNotificationConfig(getNotificationConfig());
            // The library retries a failed upload up to 2 more times before broadcasting an error.
            multiPartRequest.setMaxRetries(2);

            // Returns at once. The result arrives later through the receiver's onCompleted or
            // onError.
            multiPartRequest.startUpload();


        } catch (final FileNotFoundException exc) {
            exc.printStackTrace();
        } catch (MalformedURLException exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Method to retrieve Media Metadata.
     */
    public Metadata getMediaMetada(String filepath) {

        // Returned as created when the path is empty, when the API level is below the check, or
        // when setDataSource throws.
        Metadata metadata = new Metadata();

        try {

            if (filepath != null && !filepath.equalsIgnoreCase("")) {

                MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();

                // Throws IllegalArgumentException for a path it cannot open, which the outer catch
                // handles.
                metaRetriever.setDataSource(filepath);

                // The rotation key needs API 17. On older devices the method returns the empty
                // Metadata.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    String orientationStr = metaRetriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    String locationStr = metaRetriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
                    String heightStr = metaRetriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    String widthStr = metaRetriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

                    String latitude = "";
                    String longitude = "";
                    String orientation = "";
                    // The raw location string from the container, passed on without splitting it
                    // into latitude and longitude.
                    String location = locationStr;

                    // Rotation 0 or 180 maps to landscape and 90 or 270 to portrait. Any other
                    // value, or none, leaves orientation empty.
                    if ("0".equals(orientationStr) || "180".equals(orientationStr))
                        orientation = this.getString(R.string.landscape);
                    else if ("90".equals(orientationStr) || "270".equals(orientationStr))
                        orientation = this.getString(R.string.portrait);


                    // The name is the text after the last "/": "/storage/emulated/0/DCIM/clip.mp4"
                    // gives "clip.mp4". A path with no slash is kept whole, since -1 + 1 is 0.
                    if (filepath != null && !filepath.equals(""))
                        metadata.setFileName(filepath.substring(filepath.lastIndexOf("/") + 1));
                    if (orientation == null) {
                        orientation = this.getString(R.string.no_metadata_found);
                    }

                    metadata.setOrientation(orientation);
                    if (latitude == null) {
                        latitude = this.getString(R.string.no_metadata_found);
                    }

                    metadata.setLatitude(latitude);
                    if (longitude == null) {
                        longitude = this.getString(R.string.no_metadata_found);
                    }

                    metadata.setLongitude(longitude);
                    if (location == null) {
                        location = this.getString(R.string.no_metadata_found);
                    }

                    metadata.setLocation(location);
                    // A missing height or width tag is replaced by the no_metadata_found text
                    // instead of being stored as null.
                    if (heightStr == null) {
                        heightStr = this.getString(R.string.no_metadata_found);
                    }

                    metadata.setHeight(heightStr);
                    if (widthStr == null) {
                        widthStr = this.getString(R.string.no_metadata_found);
                    }

                    metadata.setWidth(widthStr);
                    // The others field always gets the placeholder text for videos.
                    metadata.setOthers(this.getString(R.string.no_metadata_found));

                }
            }
        } catch (IllegalArgumentException exc) {
            exc.printStackTrace();
        }

        return metadata;
    }

    /**
     * Get metadata of Input Image
     */
    public Metadata getImageMetada(String filepath) {

        Metadata metadata = new Metadata();

        try {
            if (filepath != null && !filepath.equalsIgnoreCase("")) {

                ExifInterface exifInterface = null;

                // The ExifInterface constructor throws IOException for an unreadable file. That is
                // caught below, leaving only an empty Metadata.
                try {
                    exifInterface = new ExifInterface(filepath);

                    if (exifInterface != null) {

                        String orientation = "";
                        String location = "";


                        // Takes the file name after the last "/", in the same way as for videos.
                        metadata.setFileName(filepath.substring(filepath.lastIndexOf("/") + 1));
                        // getAttribute returns null for a missing tag, and that null is stored as
                        // it is.
                        metadata.setWidth(exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
                        metadata.setHeight(exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));
                        // Images always get an empty location string.
                        metadata.setLocation(location);
                        metadata.setLatitude(exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
                        metadata.setLongitude(exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));


                        // A missing orientation tag reads as ORIENTATION_UNDEFINED, which the next
                        // check maps to landscape.
                        int exifOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                        // Mirrored or transposed EXIF values match neither branch and leave
                        // orientation empty.
                        if (exifOrientation == ExifInterface.ORIENTATION_UNDEFINED || exifOrientation == ExifInterface.ORIENTATION_NORMAL || exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)
                            orientation = this.getString(R.string.landscape);
                        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90 || exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
                            orientation = this.getString(R.string.portrait);

                        metadata.setOrientation(orientation);
                       metadata.setOthers(this.getString(R.string.no_metadata_found));
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IllegalArgumentException exc) {
            exc.printStackTrace();
        }

        return metadata;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound and runs only when started.
        return null;
    }

    private void onUpload() {
        try {

            // A null or empty batch means the queue is drained, so the else branch stops the
            // service.
            if (mediaList != null && mediaList.size() > 0) {
                if (mediaList.size() > 0) {
                    // Takes the feed id of the first row for the whole batch. It is used in the
                    // header and in the next load.
                    feedId = mediaList.get(0).getFeedId();

                }

              uploadFile(mediaList);

            } else {
                // Ends this run of the service, and onDestroy then unregisters the receiver.
                stopSelf();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private UploadNotificationConfig getNotificationConfig() {

        // Gives the progress notification the same title in every upload state.
        return new UploadNotificationConfig()
                .setTitleForAllStatuses(getString(R.string.story_upload));
    }
}
