/*
 * Holds one chat message for display and upload: sender, chat id, time and message type, plus
 * content that depends on the kind of message. Each constructor fills one kind: media with bitmap,
 * path and cache path; a posted location with coordinates; plain text; or emoji text with its
 * selection flag. Fields a constructor does not take stay null, zero or false. Media messages also
 * track an upload through an UploadState, a progress value and a progress view. These are
 * volatile, so a write on one thread is seen by readers on another.
 */
package raltavo.zeemedia.mystory.models;

import android.graphics.Bitmap;

import com.github.lzyzsd.circleprogress.DonutProgress;

public class ChatMessageInfo {

    /**
     * No constructor sets mappingId, so it stays 0 until setMappingId is called.
     */
    private int sender, chatId, mappingId;
    private String message, datetime,messageType,bitmapCachePath;
    private volatile String media_path;
    private Bitmap bitmap;
    private String postedLocation;
    private String locationLattitude;
    private String locationLongitude;
    private volatile UploadState mUploadState;
    /**
     * Boxed, so it is null until a progress value is set, unlike the int fields.
     */
    private volatile Integer mProgress;
    /**
     * Holds a reference to a progress view, letting the message drive its own bar.
     */
    private volatile DonutProgress mProgressBar;
    private boolean isEmojiSelected;
    private String emojiText;

    public ChatMessageInfo() {

    }

    /**
     * Media constructor, and the only one that sets an upload state, NOT_STARTED; messages built
     * any other way return null from getUploadState.
     */
    public ChatMessageInfo(int sender, Bitmap bitmap,String messageType, int chatId, String media_path, String datetime,String bitmapCachePath) {
        this.chatId = chatId;
        this.media_path = media_path;
        this.datetime = datetime;
        this.sender = sender;
        this.bitmap = bitmap;
        this.messageType=messageType;
        this.bitmapCachePath=bitmapCachePath;
        mUploadState = UploadState.NOT_STARTED;
    }

    /**
     * Location constructor: coordinates are strings, media_path is set here as well, and bitmap
     * stays null.
     */
    public ChatMessageInfo(int sender,String messageType, String postedLocation,String locationLattitude,String locationLongitude, int chatId,String media_path, String datetime) {
        this.chatId = chatId;
        this.media_path = media_path;
        this.datetime = datetime;
        this.sender = sender;
        this.messageType=messageType;
        this.postedLocation=postedLocation;
        this.locationLattitude=locationLattitude;
        this.locationLongitude=locationLongitude;
    }

    /**
     * Text constructor; media, location and emoji fields stay null or false.
     */
    public ChatMessageInfo(int sender,String message, String messageType, int chatId, String datetime) {
        this.chatId = chatId;
        this.datetime = datetime;
        this.sender = sender;
        this.message=message;
        this.messageType=messageType;
    }


    /**
     * Emoji constructor; message stays null and the content is in emojiText.
     */
    public ChatMessageInfo(int sender, String emojiText, String messageType,boolean isEmojiSelected,int chatId, String datetime) {
        this.chatId = chatId;
        this.datetime = datetime;
        this.sender = sender;
        this.messageType=messageType;
        this.emojiText =emojiText;
        this.isEmojiSelected=isEmojiSelected;

    }

    public boolean isEmojiSelected() {
        return isEmojiSelected;
    }

    public void setEmojiSelected(boolean emojiSelected) {
        isEmojiSelected = emojiSelected;
    }

    public String getEmojiText() {
        return emojiText;
    }

    public void setEmojiText(String emojiText) {
        this.emojiText = emojiText;
    }

    /**
     * setProgressBar and setmProgressBar write the same field, and the UploadState and progress
     * getter and setter pairs likewise share their fields.
     */
    public void setProgressBar(DonutProgress progressBar) {
        mProgressBar = progressBar;
    }

    public UploadState getUploadState() {
        return mUploadState;
    }

    public void setUploadState(UploadState state) {
        mUploadState = state;
    }

    public Integer getProgress() {
        return mProgress;
    }
    public void setProgress(Integer progress) {
        mProgress = progress;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getPostedLocation() {
        return postedLocation;
    }

    public void setPostedLocation(String postedLocation) {
        this.postedLocation = postedLocation;
    }

    public String getLocationLattitude() {
        return locationLattitude;
    }

    public void setLocationLattitude(String locationLattitude) {
        this.locationLattitude = locationLattitude;
    }

    public String getLocationLongitude() {
        return locationLongitude;
    }

    public void setLocationLongitude(String locationLongitude) {
        this.locationLongitude = locationLongitude;
    }

    public int getSender() {
        return sender;
    }

    public void setSender(int sender) {
        this.sender = sender;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public String getMedia_path() {
        return media_path;
    }

    public void setMedia_path(String media_path) {
        this.media_path = media_path;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getMappingId() {
        return mappingId;
    }

    public void setMappingId(int mappingId) {
        this.mappingId = mappingId;
    }

    public String getBitmapCachePath() {
        return bitmapCachePath;
    }

    public void setBitmapCachePath(String bitmapCachePath) {
        this.bitmapCachePath = bitmapCachePath;
    }

    /**
     * Same field as getUploadState and setUploadState.
     */
    public UploadState getmUploadState() {
        return mUploadState;
    }

    public void setmUploadState(UploadState mUploadState) {
        this.mUploadState = mUploadState;
    }

    public Integer getmProgress() {
        return mProgress;
    }

    public void setmProgress(Integer mProgress) {
        this.mProgress = mProgress;
    }

    public DonutProgress getmProgressBar() {
        return mProgressBar;
    }

    public void setmProgressBar(DonutProgress mProgressBar) {
        this.mProgressBar = mProgressBar;
    }

    /**
     * States of a media upload; this class only stores the current one and enforces no order
     * between them.
     */
    public static enum UploadState {
        NOT_STARTED,
        QUEUED,
        UPLOADING,
        COMPLETE
    }
}
