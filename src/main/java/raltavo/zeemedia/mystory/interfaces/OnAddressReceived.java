/*
 * Callback delivering one address as a plain String.
 */
package raltavo.zeemedia.mystory.interfaces;

public interface OnAddressReceived {

    void onReceive(String address);

}
