package raltavo.zeemedia.mystory.interfaces;

public interface SetImageButtonInterface {

    void callSetImageButtonSetting();

    /**
     * pos is the index of the image path to remove.
     */
    void removeImagePath(int pos);
}
