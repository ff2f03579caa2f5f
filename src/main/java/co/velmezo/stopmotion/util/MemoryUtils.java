/*
 * Reports the VM's heap limit in whole megabytes; 268435456 bytes gives 256.
 */
package co.velmezo.stopmotion.util;

public class MemoryUtils {
    /**
     * The most heap this app may use, in MB.
     */
    public static long getMaxMemoryInMB() {
        return Runtime.getRuntime().maxMemory() / 1024 / 1024;
    }
}
