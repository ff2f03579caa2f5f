/*
 * Robolectric shadow of dalvik.system.DexFile. Its constructor and close do nothing, so no real
 * dex file is opened, and entries() walks the directory of compiled classes to produce the
 * class-name list that would otherwise come from the dex.
 */
package co.velmezo.stopmotion.testing;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import co.velmezo.stopmotion.application.STApplication;

/**
 * The host part of classes.dex under Robolectric: Sugar ORM 1.3 finds its tables by listing the
 * classes of the app's dex, so entries() lists the class names under the build's classes folder
 * (the folder STApplication.class was loaded from).
 */
@Implements(className = "dalvik.system.DexFile", isInAndroidSdk = false)
public class ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() {
        // Builds the relative resource path of STApplication's class,
        // co/velmezo/stopmotion/application/STApplication.class; cutting it off the resolved URL
        // path leaves the classes root.
        String self = STApplication.class.getName().replace('.', '/') + ".class";
        URL url = STApplication.class.getClassLoader().getResource(self);
        List<String> names = new ArrayList<>();
        // Only a directory on disk can be walked; a class loaded from a jar or other URL gives an
        // empty list.
        if (url != null && "file".equals(url.getProtocol())) {
            String path = url.getPath();
            File root = new File(path.substring(0, path.length() - self.length()));
            collect(root, "", names);
        }
        return Collections.enumeration(names);
    }

    @Implementation
    protected void close() {
    }

    private static void collect(File dir, String pkg, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                // Each folder level adds its name and a dot, so a/b/C.class becomes a.b.C.
                collect(f, pkg + f.getName() + ".", names);
            } else if (f.getName().endsWith(".class")) {
                // 6 is the length of ".class"; nested classes keep their $ names.
                names.add(pkg + f.getName().substring(0, f.getName().length() - 6));
            }
        }
    }
}
