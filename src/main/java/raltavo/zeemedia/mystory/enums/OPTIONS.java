package raltavo.zeemedia.mystory.enums;

/**
 * This enum class contains different get options.
 */
public enum OPTIONS
{
    /**
     * ADDEMOTICON goes into the sign-in bundle by AddEmotionFragment, so the pending emoticon post
     * can be linked to this option.
     */
    VIDEO, LOCATION, PHOTO, STORY, EMOTICON, CALL, SKIP, ADDEMOTICON, STORYDETAILS, STORYLIKE, STORYCOMMENT
}
