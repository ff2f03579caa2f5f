/*
 * Holds a lazily created shared PurchaseHelper in a public static field and defines the
 * purchasable feature kinds: sound, video trim and filter.
 */
package co.velmezo.stopmotion.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PurchaseHelper {
    public static PurchaseHelper instance;
    private PurchaseHelper(){

    }

    public PurchaseHelper getInstance(){
        if(instance == null) {
            instance = new PurchaseHelper();
        }
        return instance;
    }

    public void getListPurchase(Context context){
        // Reads the device id from TelephonyManager and discards the returned value.
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        telephonyManager.getDeviceId();
    }

    public void isAvaliable(PurchaseType type){

    }

    public enum PurchaseType{
        TYPE_SOUND,
        TYPE_VIDEO_TRIM,
        TYPE_FILTER,
    }

}
