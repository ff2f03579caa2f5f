// Stand-in for cn.finalteam.toolsfinal.io.FileUtils (toolsfinal): copyFile hands on to commons-io.
package cn.finalteam.toolsfinal.io;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    public static void copyFile(File src, File dest) throws IOException {
        org.apache.commons.io.FileUtils.copyFile(src, dest);
    }
}
