/*
 * Uploads a list of local media files to the chatbot media endpoint as one multipart POST on a
 * background thread, then removes the matching pending-sync records once the server confirms.
 * doInBackground builds and sends the request, reporting percent progress through publishProgress
 * while the body is written. Its returned string, either the response body or an error text, goes
 * to onPostExecute on the UI thread, which parses it and deletes one sync row per file name the
 * server returned.
 */
package raltavo.zeemedia.mystory.utils;

import android.content.Context;
import android.os.AsyncTask;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.dao.MediaSyncDAO;
import raltavo.zeemedia.mystory.db.DataBaseContext;
import raltavo.zeemedia.mystory.helpers.JsonHelper;
import raltavo.zeemedia.mystory.models.Media;
import raltavo.zeemedia.mystory.models.response.MediaFiles;
import raltavo.zeemedia.mystory.models.response.MultipartResponse;
import raltavo.zeemedia.mystory.multipart.AndroidMultiPartEntity;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class PendingMediaUploadTask extends AsyncTask<Void, Integer, String> {

    private Context context;
    private List<Media> mediaList;
    /**
     * Byte length of the whole multipart body, set just before the request runs so the progress
     * listener can turn written bytes into a percentage.
     */
    private long totalSize = 0;

    public PendingMediaUploadTask(Context context, List<Media> mediaList) {
        this.mediaList = mediaList;
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... voids) {
        Logger.showInfo("doinBackGround Startd ");
        return uploadFile();
    }

    private String uploadFile() {

        String responseString;

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(context.getString(R.string.chatbot_postmedia_url));
        httppost.addHeader(context.getString(R.string.header_guid_key), StorageManager.getUserId(context));
        // The feed id header comes from the first media item only; a null or empty list sends "0".
        httppost.addHeader(context.getString(R.string.header_feed_id), mediaList != null && mediaList.size() > 0 ? (mediaList.get(0).getFeedId() + "") : "0");
        try {
            AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                    new AndroidMultiPartEntity.ProgressListener() {

                        @Override
                        public void transferred(long bytesWritten) {
                            // Percent of the body written so far, e.g. 500 of 2000 bytes gives 25.
                            publishProgress((int) ((bytesWritten / (float) totalSize) * 100));
                        }
                    });
            for (Media media : mediaList) {
                if (media != null) {
                    File sourceFile = new File(media.getMediaUrl());
                    String fileType = "";
                    // The part name is chosen by a substring match on the path, with video checked
                    // first; a path matching neither keeps the blank name.
                    if (media.getMediaUrl().contains(context.getString(R.string.video_format))) {
                        fileType = context.getString(R.string.video);
                    } else if (media.getMediaUrl().contains(context.getString(R.string.image_extension))) {
                        fileType = context.getString(R.string.image);
                    }
                    entity.addPart(fileType,
                            new FileBody(sourceFile));
                }
            }

            // Read only after every part is added, since the length must cover all files.
            totalSize = entity.getContentLength();
            httppost.setEntity(entity);

            HttpResponse response = httpclient.execute(httppost);
            HttpEntity responseEntity = response.getEntity();

            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {

                responseString = EntityUtils.toString(responseEntity);
            } else {

                // A non-200 reply returns this message plus the code instead of the body, so
                // onPostExecute receives plain text rather than the server's JSON.
                responseString = context.getString(R.string.error_occured_http_status_code) + statusCode;
            }

        } catch (ClientProtocolException e) {

            // Transport failures also come back as text rather than being thrown, so the task
            // always completes with a string.
            responseString = e.toString();

        } catch (IOException e) {

            responseString = e.toString();
        } finally {
            // Releases the client's connections whether the request succeeded, got a non-200
            // status or threw.
            httpclient.getConnectionManager().shutdown();
        }

        return responseString;
    }

    @Override
    protected void onPostExecute(String result) {

        if (result != null && !result.isEmpty()) {
            MultipartResponse multipartResponse = JsonHelper.parseJson(result, MultipartResponse.class);
            // Only a parsed reply whose status flag is true leads to any deletion; error strings
            // and failed parses leave the pending records in place.
            if (multipartResponse != null && multipartResponse.isStatus()){
                Logger.showInfo("doinBackGround response status  "+multipartResponse.isStatus());
                List<MediaFiles> mediaResponse = multipartResponse.getMediaFilesList();
                if(mediaResponse != null){
                    for (int i =0 ; i < mediaResponse.size();i++) {
                        // Each file name in the reply removes its pending-sync record, so only
                        // files the server acknowledged are dropped.
                        MediaSyncDAO.getInstance().deleteMediaSync(DataBaseContext.getDBObject(1), mediaResponse.get(i).fileName);
                    }
                }
            }
        }
    }
}
