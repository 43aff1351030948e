package raltavo.zeemedia.mystory.enums;

/**
 * This enum contains different get media resources.
 */
public enum Media
{
    /**
     * Declaration order sets ordinal() and the order of values(), so reordering changes both.
     */
    PHOTO, VIDEO, GALLERY, LOCATION
}
