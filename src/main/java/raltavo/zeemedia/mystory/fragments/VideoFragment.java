/*
 * Plays one video from a feed inside a fragment and keeps its playback position through pause,
 * resume, full screen and configuration changes. onCreate works out the URL from the fragment
 * arguments, and onActivityCreated starts loading it. The buttons and lifecycle calls then switch
 * between videoPauseHandle, which records seekPosition, and videoPlayHandle, which seeks back to
 * it. Full screen passes the position to VideoActivity, and onActivityResult reads back the one it
 * returns. The VideoView and the completion flag are static, so getVideoSeekPosition can read them
 * without an instance.
 */
package raltavo.zeemedia.mystory.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.ButterKnife;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.activities.VideoActivity;
import raltavo.zeemedia.mystory.customviews.CustomToast;
import raltavo.zeemedia.mystory.models.response.Feeds;
import raltavo.zeemedia.mystory.utils.Constants;

public class VideoFragment extends BaseFragment implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, View.OnClickListener{

    private String videoURL;
    private Feeds feeds;

    /**
     * Static so the static getVideoSeekPosition can read it. Each onCreateView overwrites it, so
     * it holds the most recently created fragment's view, until onDestroyView of that fragment.
     */
    public static VideoView videoView;
    @Bind(R.id.videoProgressBar)
    public ProgressBar progressBar;
    @Bind(R.id.fullScreenButton)
    ImageView fullScreenButton;
    @Bind(R.id.playButton)
    ImageView playButton;
    @Bind(R.id.pauseButton)
    ImageView pauseButton;

    /**
     * Shared by all instances. onCompletion sets it and videoPlayHandle clears it. While it is
     * set, a saved position falls back to zero.
     */
    private static boolean isVideoPlayCompleted;
    /**
     * Position in milliseconds to seek to on the next play. Zero means the start.
     */
    private int seekPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createVideoUrl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try{
            view = inflater.inflate(R.layout.fragment_video, container, false);
            // ButterKnife does not bind static fields, so this view is looked up directly.
            videoView = (VideoView) view.findViewById(R.id.videoView);
            ButterKnife.bind(this, view);
            playButton.setOnClickListener(this);
            pauseButton.setOnClickListener(this);
            fullScreenButton.setOnClickListener(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.playButton :
                videoPlayHandle();
                break;
            case R.id.pauseButton :
                videoPauseHandle();
                break;
            case R.id.fullScreenButton:
                try {
                    // Pausing first stores the current position in seekPosition, so the
                    // full-screen activity starts from the same point.
                    videoPauseHandle();
                    Intent intent = new Intent();
                    intent.setClass(activity, VideoActivity.class);
                    intent.putExtra(activity.getString(R.string.seek_position), seekPosition);
                    intent.putExtra(activity.getString(R.string.video_key), videoURL);
                    startActivityForResult(intent, Constants.VIDEO_REQUEST_CODE);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply to this fragment's request with the expected result code updates the
        // position. If the extra is missing, the position becomes 0. The next videoPlayHandle
        // call, from onResume, seeks to it.
        if(requestCode == Constants.VIDEO_REQUEST_CODE && resultCode == Constants.VIDEO_RESULT_CODE){
            if(data != null){
                try {
                    seekPosition = data.getIntExtra(activity.getString(R.string.seek_position), 0);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try{
            // A positive configSeekPosition replaces the default start of zero.
            if(Constants.configSeekPosition > 0)
                seekPosition = Constants.configSeekPosition;
            loadVideo();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void createVideoUrl(){
        try{
            Bundle bundle = getArguments();
            if(bundle != null){
                feeds = (Feeds) bundle.getSerializable(getString(R.string.bundle_media_list));
                if(feeds.getMediaList() != null && feeds.getMediaList().size()>0){
                    videoURL = feeds.getMediaList().get(0).getMediaUrl();
                    // Replaces the extension with "-c.mp4", so "clip.mov" becomes "clip-c.mp4". If
                    // there is no dot, or the only dot is at index 0, the URL stays unchanged.
                    // Only the first media item is used.
                    int index = videoURL.lastIndexOf(".");
                    if(index > 0)
                        videoURL = videoURL.substring(0, index)+"-c.mp4";
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void loadVideo(){
        try{
            // Any exception while setting up the player below is caught and shown as a generic
            // toast.
            progressBar.setVisibility(View.VISIBLE);
            videoView.setVideoURI(Uri.parse(videoURL));
            videoView.requestFocus();
            videoView.setOnPreparedListener(this);
            videoView.setOnCompletionListener(this);
            videoView.setOnErrorListener(this);
            videoView.start();
        }catch (Exception e){
            CustomToast.displayToast(activity, getString(R.string.error_something_went_wrong));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts playback at seekPosition when the video is not already playing. It also runs on
        // first show, after loadVideo.
        videoPlayHandle();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores the position when the fragment leaves the foreground, so onResume can restart
        // from it.
        videoPauseHandle();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the static view when it is this fragment's, so the view and its activity can go.
        if (getView() != null && videoView == getView().findViewById(R.id.videoView))
            videoView = null;
    }

    private void videoPauseHandle(){
        try{
            if(videoView != null){
                // After completion the current position is at the end of the video, so zero is
                // stored to replay from the start.
                if(!isVideoPlayCompleted)
                    seekPosition = videoView.getCurrentPosition();
                else
                    seekPosition = 0;
                videoView.pause();
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the static view's current position. It returns 0 when there is no view, when the
     * video has completed, or when reading the position throws.
     */
    public static int getVideoSeekPosition(){
        int configSeekPosition = 0;
        try{
            if(videoView != null){
                if(!isVideoPlayCompleted)
                    configSeekPosition = videoView.getCurrentPosition();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return configSeekPosition;
    }

    private void videoPlayHandle(){
        try{
            if(videoView != null && !videoView.isPlaying()){
                isVideoPlayCompleted = false;
                // Clearing the flag before playing means a later pause records a real position
                // again.
                videoView.seekTo(seekPosition);
                videoView.start();
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        try{
            isVideoPlayCompleted = true;
            // Resetting to zero and showing the play button lets the next play start over.
            seekPosition = 0;
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        CustomToast.displayToast(activity, getString(R.string.cannot_play_video));
        // Returning true marks the error as handled, so the player neither shows its own dialog
        // nor calls onCompletion.
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try{
            // Restarts at the shared configSeekPosition, not at this fragment's seekPosition.
            videoView.seekTo(Constants.configSeekPosition);
            videoView.start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
