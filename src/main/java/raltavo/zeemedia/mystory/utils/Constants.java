/*
 * Holds the app's shared constants: feed types, post and media type strings, request codes for
 * activity results and permission prompts, media limits, upload stage values and timing numbers.
 * Every field is final except configSeekPosition, a mutable static shared by every class that
 * reads or writes it.
 */
package raltavo.zeemedia.mystory.utils;

public final class Constants {

    //Fragment Feed Type
    public static final int FEED_TYPE_NORMAL = 117,
            FEED_TYPE_MY_FEED = 118,
            FEED_TYPE_FAVOURITE = 119;

    //Post share
    public static final String FEED_STORY = "Story", FEED_EMOTICON = "Emoticon", FEED_VIDEO = "Video",
            FEED_LOCATION = "Location",FEED_VIDEO_OPINION = "VideoOpinion", FEED_IMAGE = "Image";

    //Location string
    public static final String LOCATION1 = "http://maps.googleapis.com/maps/api/staticmap?center=",
     LOCATION2 = "&size=500x200&maptype=roadmap&markers=color:red%7Clabel:S%7C";

    //Opinion
    public static final String USER_SAYS_NO = "NO",
    USER_SAYS_PHOTO = "PHOTO",
    USER_SAYS_STORY = "STORY",
    USER_SAYS_VIDEO = "VIDEO",
    USER_SAYS_EMOTICON = "EMOTICON",
    USER_SAYS_LOCATION = "LOCATION";

    /**
     * MEDIA_TYPE_VIDEOS and MEDIA_TYPE_VIDEO differ only in letter case, so String.equals treats
     * them as different values.
     */
    public static final String MEDIA_TYPE_TEXT = "TEXT",
    MEDIA_TYPE_VIDEOS = "VIDEO",
    MEDIA_TYPE_EMOJI = "EMOJI",
    MEDIA_TYPE_IMAGE = "IMAGE",
    MEDIA_TYPE_PHOTO="photo",
    MEDIA_TYPE_EMOTICON = "EMOTICON",
    MEDIA_TYPE_LOCATION = "LOCATION",
     MEDIA_TYPE_VIDEO = "video";

    //Play services permission
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 107;

    //Camera photo and vide desired std
    public static final int REQUEST_CAPTURE_PHOTO = 108;
    /**
     * None of the request codes in this class repeats another, so a result or permission callback
     * can tell which request it answers; a new code should keep them unique.
     */
    public static final int REQUEST_CODE_ASK_PERMISSIONS_IN = 103;
    public static final int REQUEST_CODE_ASK_PERMISSIONS_UP = 104;

    //Gallery photo std
    public static final int REQUEST_GALLERY_PHOTO = 109;

    public static final int PERMISSIONS_REQUEST_WRITE_STORAGE = 120,
            PERMISSIONS_REQUEST_READ_STORAGE = 121;

    /**
     * The video codes 113 and 114 are kept apart from the photo codes 108 and 109.
     */
    public static final int REQUEST_CAPTURE_VIDEO = 113,REQUEST_GALLERY_VIDEO = 114;

    //Media limit
    public static final int STORY_MEDIA_LIMIT = 1,PHOTO_MEDIA_LIMIT = 3,VIDEO_MEDIA_LIMIT = 1;

    //Maximum Video capture duration
    public static final int MAX_VIDEO_DURATION = 180;

    //Location std
    public static final int PERMISSIONS_REQUEST_LOCATION = 106,REQUEST_GALLERY_PHOTO_VIDEO = 122;
    /**
     * CommonMethods.shareData passes this as the request code when it opens the share chooser.
     */
    public static final int HIDE_KEYBOARD = 123;

    //Video request and result codes
    public static final int VIDEO_REQUEST_CODE = 124,VIDEO_RESULT_CODE = 125;

    //Screen size margin
    public static final int MARGIN_7_INCH = 300;
    public static final int MARGIN_10_INCH = 400;

    public static final int REQUEST_CODE_TERMS_AND_CONDITIONS = 126;
    public static final String DEFAULT_SOCIAL_ID = "";

    //Location model std
    public static final int LOCATION_MODEL_REQUEST_CODE = 128;
    public static final int ADD_MEDIA_INDEX = 0;

    //Media upload type
    public static final int BEFORE_MEDIA_UPLOAD = 0,ON_MEDIA_UPLOAD = 1,ON_DESCRIPTION_UPLOAD = 2,ON_LOCATION_UPLOAD = 3,ON_FINAL_SUBMIT = 4;
    public static final int SWIPE_TIME_OUT = 2000;
    //Call STD
    public static final int CALL_PERMISSION = 105;
    public static final int RC_SIGN_IN = 127;


    //Pause video
    public static int configSeekPosition = 0;

    public static final int SLEEP_TIME = 1000,CHAT_MESSAGE_DELAY = 30;
}
