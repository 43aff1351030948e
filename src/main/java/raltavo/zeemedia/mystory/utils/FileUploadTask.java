package raltavo.zeemedia.mystory.utils;

import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.lzyzsd.circleprogress.DonutProgress;

import raltavo.zeemedia.mystory.activities.ChatBotActivity;
import raltavo.zeemedia.mystory.dao.ChatDataDAO;
import raltavo.zeemedia.mystory.db.DataBaseContext;
import raltavo.zeemedia.mystory.models.ChatMessageInfo;

/**
 * Drives the upload progress for one chat media item. The progress comes from a timed loop, not
 * from bytes sent: 1001 steps at 16 ms take about 16 s.
 */
public class FileUploadTask extends AsyncTask<Void, Integer, Void> {
    //initializing chat message info
    final ChatMessageInfo chatMessageInfo;
    private RelativeLayout uploadProgressBarRL;
    //constructor
    public FileUploadTask(ChatMessageInfo chatMessageInfo, RelativeLayout uploadProgressRL) {
        //initializing to this
        this.chatMessageInfo = chatMessageInfo;
        this.uploadProgressBarRL = uploadProgressRL;
    }
    /**
     * values[0] runs from 0 to 1000, matching the max set on the progress bar.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        //initializing progress based on update progress
        chatMessageInfo.setProgress(values[0]);
        //creating progress bar instance
        DonutProgress donutProgress = chatMessageInfo.getmProgressBar();
        if (donutProgress != null) {
            //if progress is not nul
            if (chatMessageInfo.getProgress() != null) {
                //if progress bar is not null
                if (chatMessageInfo.getmProgressBar() != null) {
                    //setting progress to progress bar
                    donutProgress.setProgress(chatMessageInfo.getProgress());
                    //setting max progress to 1000
                    donutProgress.setMax(1000);
                }
            }
        }
    }
    /**
     * Runs on a worker thread, so it touches no views and only publishes progress.
     */
    @Override
    protected Void doInBackground(Void... params) {
        //initializing upload state to uploading
        chatMessageInfo.setUploadState(ChatMessageInfo.UploadState.UPLOADING);
        //simulating upload progress in steps
        for (int i = 0; i <= 1000; i++) {
            //delay settings for upload
            try {
                //delay thread content
                Thread.sleep(16);
            }
            //catch exception
            catch (InterruptedException throwable) {
                //printing stack trace
                throwable.printStackTrace();
            }

            // An interrupt doesn't stop the loop; it is printed and counting continues.
            publishProgress(i);
        }
        chatMessageInfo.setUploadState(ChatMessageInfo.UploadState.COMPLETE);
        return null;
    }

    /**
     * Runs on the UI thread, so it can hide the layout and refresh the adapter. The stored state
     * name is keyed by the message datetime.
     */
    @Override
    protected void onPostExecute(Void result) {
        //upload state to complete
        chatMessageInfo.setUploadState(ChatMessageInfo.UploadState.COMPLETE);
        uploadProgressBarRL.setVisibility(View.GONE);
        //updating media status
        ChatDataDAO.getInstance().updateMediaUploadStatus(DataBaseContext.getDBObject(1), chatMessageInfo.getmUploadState().name(), chatMessageInfo.getDatetime());
        //refreshing chat list
        ChatBotActivity.adapter.notifyDataSetChanged();
    }

    /**
     * Runs on the UI thread before doInBackground and shows the progress layout.
     */
    @Override
    protected void onPreExecute() {
        //initializing upload status to uploading
        chatMessageInfo.setUploadState(ChatMessageInfo.UploadState.UPLOADING);
        uploadProgressBarRL.setVisibility(View.VISIBLE);
    }
}
