/*
 * Holds one cut flag, false until setCut(true) is called.
 */
package co.velmezo.stopmotion.util;

public class CutHelper {
    boolean isCut = false;
    public boolean isCut() {
        return isCut;
    }
    public void setCut(boolean cut) {
        isCut = cut;
    }
}
