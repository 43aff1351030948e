/*
 * Runs a chat media upload as an AsyncTask. onPreExecute shows the progress layout, doInBackground
 * posts the file on a worker thread, onProgressUpdate feeds percentages to the donut view, and
 * onPostExecute reads the server reply. The message object is shared with the chat screen, so its
 * upload state and progress are changed in place, and the adapter is refreshed on success. The
 * file path is read once, in the constructor.
 */
package raltavo.zeemedia.mystory.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.lzyzsd.circleprogress.DonutProgress;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.activities.ChatBotActivity;
import raltavo.zeemedia.mystory.dao.ChatDataDAO;
import raltavo.zeemedia.mystory.dao.MediaSyncDAO;
import raltavo.zeemedia.mystory.db.DataBaseContext;
import raltavo.zeemedia.mystory.helpers.JsonHelper;
import raltavo.zeemedia.mystory.models.ChatMessageInfo;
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

/**
 * Uploads a chat message's media file as a multipart POST and shows progress in the donut view. On
 * a successful reply it marks the message COMPLETE in memory and in the database; otherwise it hides
 * the progress and leaves the message QUEUED, so the story's post queues the file for the media sync.
 */
public class MediaUploadTask extends AsyncTask<Void, Integer, String> {

    final ChatMessageInfo chatMessageInfo;
    private final String filepath;
    private Context context;
    /**
     * Shown in onPreExecute and hidden in onPostExecute on both success and failure.
     */
    private RelativeLayout uploadProgressBarRL;
    private DonutProgress donutProgressBar;

    public MediaUploadTask(Context context, ChatMessageInfo chatMessageInfo, RelativeLayout uploadProgressBarRL, DonutProgress donutProgressBar) {
        this.chatMessageInfo = chatMessageInfo;
        this.context = context;
        this.uploadProgressBarRL = uploadProgressBarRL;
        filepath = chatMessageInfo.getMedia_path();
        this.donutProgressBar = donutProgressBar;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        try {
            // Only new values that are multiples of 3 are applied, to cut view updates: e.g. 42 is
            // applied, 43 is skipped, and a repeated 42 is skipped; currentProgress starts at 0,
            // so an initial 0 is skipped too.
            if (currentProgress != progress[0] && progress[0] % 3 == 0) {
                currentProgress = progress[0];
                chatMessageInfo.setProgress(progress[0]);
                if (donutProgressBar != null && chatMessageInfo.getProgress() != null) {
                    donutProgressBar.setProgress(chatMessageInfo.getProgress());
                    donutProgressBar.setMax(100);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * totalSize is set in uploadFile before the request runs and is the divisor for progress
     * percentages; currentProgress is the last value shown.
     */
    private long totalSize = 0;
    private int currentProgress = 0;

    @Override
    protected String doInBackground(Void... params) {
        try {
            chatMessageInfo.setUploadState(ChatMessageInfo.UploadState.UPLOADING);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uploadFile();
    }

    private String uploadFile() {
        String responseString = null;

        // Each task gets its own client, and its connection manager is shut down in the finally
        // block whatever the outcome.
        HttpClient httpclient = new DefaultHttpClient();
        //URL goes here.
        HttpPost httppost = new HttpPost(context.getString(R.string.chatbot_postmedia_url));
        // The user id and the chat id travel as headers, not as multipart fields.
        httppost.addHeader(context.getString(R.string.header_guid_key), StorageManager.getUserId(context));
        httppost.addHeader(context.getString(R.string.header_feed_id), "" + chatMessageInfo.getChatId());

        try {
            AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                    new AndroidMultiPartEntity.ProgressListener() {

                        @Override
                        public void transferred(long bytesWritten) {
                            // E.g. 512000 of 2048000 bytes gives 0.25 * 100 = 25; publishProgress
                            // hands the value to onProgressUpdate on the UI thread.
                            publishProgress((int) ((bytesWritten / (float) totalSize) * 100));
                        }
                    });

            File sourceFile = new File(filepath);

            String fileType = "";
            // The part name comes from substrings of the path: the video marker is checked first,
            // then the image extension, and if neither matches, the name stays empty.
            if (chatMessageInfo.getMedia_path().contains(context.getString(R.string.video_format))) {
                //videouri
                fileType = context.getString(R.string.video);

            } else if (chatMessageInfo.getMedia_path().contains(context.getString(R.string.image_extension))) {
                //imageuri
                fileType = context.getString(R.string.image);
            }

            entity.addPart(fileType, new FileBody(sourceFile));
            // Read after the file part is added, so the length covers the whole body.
            totalSize = entity.getContentLength();

            httppost.setEntity(entity);
            // Making server call
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity responseEntity = response.getEntity();

            int statusCode = response.getStatusLine().getStatusCode();
            // Only a 200 returns the response body; other codes and thrown exceptions return a
            // text that onPostExecute will also try to parse.
            if (statusCode == HttpStatus.SC_OK) {
                responseString = EntityUtils.toString(responseEntity);

            } else {
                responseString = context.getString(R.string.error_occured_http_status_code) + statusCode;
            }

        } catch (ClientProtocolException e) {
            responseString = e.toString();
        } catch (IOException e) {
            responseString = e.toString();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }

        return responseString;

    }

    @Override
    protected void onPostExecute(String result) {

        /*Response on post of posturl*/
        try {
            // Unless the result yields a MultipartResponse with status true, nothing below runs,
            // and the failure is handled after the catch.
            if (null != result && !result.isEmpty()) {

                // The parser sees error text as well as real replies; a null result or a false
                // status skips down to the QUEUED handling below.
                MultipartResponse multipartResponse = JsonHelper.parseJson(result, MultipartResponse.class);
                if (null != multipartResponse && multipartResponse.isStatus()) {
                    List<MediaFiles> mediaFilesList = multipartResponse.getMediaFilesList();
                    // Only the first entry's file name is used for the delete.
                    if (null != mediaFilesList) {
                        //remove the uploaded file from the media sync table
                        MediaSyncDAO.getInstance().deleteMediaSync(DataBaseContext.getDBObject(1),
                                mediaFilesList.get(0).fileName);

                    }

                    // Set before the database write because the stored value is read back from
                    // this state; the row is matched by the message's datetime.
                    chatMessageInfo.setUploadState(ChatMessageInfo.UploadState.COMPLETE);

                    uploadProgressBarRL.setVisibility(View.GONE);
                    //update the table for complete upload state
                    ChatDataDAO.getInstance().updateMediaUploadStatus(DataBaseContext.getDBObject(1),
                            chatMessageInfo.getmUploadState().name(),
                            chatMessageInfo.getDatetime());
                    // The adapter is a static field on the chat activity, hence the null check
                    // before refreshing.
                    if (null != ChatBotActivity.adapter)
                        ChatBotActivity.adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any outcome other than COMPLETE, including an exception caught midway, resets the
        // message to QUEUED and hides the progress.
        if (chatMessageInfo.getUploadState() != ChatMessageInfo.UploadState.COMPLETE) {
            chatMessageInfo.setUploadState(ChatMessageInfo.UploadState.QUEUED);
            uploadProgressBarRL.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPreExecute() {
        try {
            chatMessageInfo.setUploadState(ChatMessageInfo.UploadState.UPLOADING);
            uploadProgressBarRL.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
