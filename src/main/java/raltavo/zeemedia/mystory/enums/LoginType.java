package raltavo.zeemedia.mystory.enums;

/**
 * This enum class contains different login types.
 */
public enum LoginType
{
    /**
     * getType returns the stored label, which can differ from name(); for example GOOGLE gives
     * "GooglePlus".
     */
    CJAPP("CJApp"), GOOGLE("GooglePlus"), FACEBOOK("Facebook");

    private final String type;

    LoginType(String type)
    {
        this.type = type;
    }

    public String getType()
    {
        return this.type;
    }
}
