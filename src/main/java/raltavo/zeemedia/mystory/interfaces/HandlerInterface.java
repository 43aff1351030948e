/*
 * Single no-argument callback, delayCall, run by whoever holds the implementer.
 */
package raltavo.zeemedia.mystory.interfaces;

public interface HandlerInterface {
    void delayCall();
}
