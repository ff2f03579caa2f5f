/*
 * One lazily created shared instance reached through getInstance; the constructor is private, so
 * other classes cannot create one with new.
 */
package co.velmezo.stopmotion.util;

public class FrameEditUtil {

    private static FrameEditUtil instance;
    private FrameEditUtil(){

    }

    public static FrameEditUtil getInstance(){
        if (instance==null){
            instance=new FrameEditUtil();
        }
        return instance;
    }

    public void copy(){

    }

    public void paste(){

    }
}
