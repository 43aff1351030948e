package raltavo.zeemedia.mystory.interfaces;

public interface SetImageButtonInterface {

    void callSetImageButtonSetting();

    /**
     * pos is the index of the removed thumbnail in the adapter's list.
     */
    void removeImagePath(int pos);
}
