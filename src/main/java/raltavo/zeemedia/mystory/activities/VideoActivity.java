/*
 * Plays a video full screen from a URI passed in the intent, starting at a seek position that is
 * also passed in. The current position is saved on pause and used again on resume. Leaving by
 * Back, or reaching the end of the video, returns the position to the caller with
 * VIDEO_RESULT_CODE, and the position is 0 once playback has finished. On a playback error, a
 * toast is shown and the activity closes without setting that result.
 */
package raltavo.zeemedia.mystory.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.ButterKnife;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.customviews.CustomToast;
import raltavo.zeemedia.mystory.utils.Constants;

public class VideoActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    @Bind(R.id.videoView)
    public VideoView videoView;
    /**
     * Playback position in milliseconds. It is restored on resume and returned to the caller.
     */
    private int currentPosition;
    /**
     * Set when playback reaches the end. It makes the saved or returned position 0 instead of the
     * end time.
     */
    private boolean isVideoPlayCompleted;
    @Bind(R.id.videoProgressBar)
    public
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_video);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ButterKnife.bind(this);
            loadVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>This method handles loading the video from the uri passed in the intent extras.</p>
     */
    private void loadVideo() {
        try {
            progressBar.setVisibility(View.VISIBLE);
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // A missing seek_position extra reads as 0, so playback starts from the beginning.
                currentPosition = bundle.getInt(getString(R.string.seek_position));
                MediaController mediacontroller = new MediaController(this);
                mediacontroller.setAnchorView(videoView);
                mediacontroller.setMediaPlayer(videoView);
                Uri video = Uri.parse(getIntent().getExtras().getString(getString(R.string.video_key)));
                videoView.setMediaController(mediacontroller);
                videoView.setVideoURI(video);
                videoView.requestFocus();
                videoView.setOnPreparedListener(this);
                videoView.setOnCompletionListener(this);
                videoView.setOnErrorListener(this);
                // Seeking before start makes playback resume at the position the caller passed in.
                videoView.seekTo(currentPosition);
                videoView.start();
            }

        } catch (Exception e) {
            CustomToast.displayToast(this, getString(R.string.error_something_went_wrong));
            // Any failure while setting up playback hides the spinner and shows a generic error
            // toast.
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // A completed video reports position 0 so the caller starts over next time. Otherwise
            // the live position is reported.
            if (isVideoPlayCompleted)
                currentPosition = 0;
            else
                currentPosition = videoView.getCurrentPosition();
            Intent intent = new Intent();
            intent.putExtra(getString(R.string.seek_position), currentPosition);
            // The result is set before super.onBackPressed, which closes the activity and delivers
            // the intent to the caller.
            setResult(Constants.VIDEO_RESULT_CODE, intent);
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayHandle();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The completed flag must be set before onBackPressed so that it returns position 0.
        isVideoPlayCompleted = true;
        onBackPressed();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the position before pausing so onResume can seek back to it.
        videoPauseHandle();
    }

    /**
     * <p>This method handles video pause.</p>
     */
    private void videoPauseHandle() {
        try {
            if (videoView != null) {
                if (!isVideoPlayCompleted)
                    currentPosition = videoView.getCurrentPosition();
                else
                    currentPosition = 0;
                videoView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>This method handles video play.</p>
     */
    private void videoPlayHandle() {
        try {
            // Only a stopped video is restarted. Clearing the completed flag lets later pauses
            // save a real position again.
            if (videoView != null && !videoView.isPlaying()) {
                isVideoPlayCompleted = false;
                videoView.seekTo(currentPosition);
                videoView.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        try {
            CustomToast.displayToast(this, getString(R.string.cannot_play_video));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }
}
