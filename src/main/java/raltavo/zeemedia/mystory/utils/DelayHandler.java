/*
 * An Android Handler whose delayThread Runnable calls the supplied HandlerInterface's delayCall
 * and prints any exception it throws; DELAY_TIME is a mutable static shared by all instances.
 */
package raltavo.zeemedia.mystory.utils;

import android.os.Handler;

import raltavo.zeemedia.mystory.interfaces.HandlerInterface;

public class DelayHandler extends Handler {
    private HandlerInterface handlerInterface;
    public static int DELAY_TIME = 2500;

    public DelayHandler(HandlerInterface handlerInterface){
        this.handlerInterface = handlerInterface;
    }

    public Runnable delayThread = new Runnable() {
        @Override
        public void run() {
            try {
                handlerInterface.delayCall();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
