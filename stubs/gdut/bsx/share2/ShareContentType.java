// Stand-in for gdut.bsx.share2.ShareContentType (Share2): MIME types of shared content.
package gdut.bsx.share2;

public class ShareContentType {
    public static final String VIDEO = "video/*";
}
