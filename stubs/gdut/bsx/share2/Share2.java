// Stand-in for gdut.bsx.share2.Share2: opens the system share sheet (ACTION_SEND with EXTRA_STREAM) for one file.
package gdut.bsx.share2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Share2 {
    private final Builder b;

    private Share2(Builder b) {
        this.b = b;
    }

    public void shareBySystem() {
        Intent send = new Intent(Intent.ACTION_SEND).setType(b.contentType)
                .putExtra(Intent.EXTRA_STREAM, b.uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        b.activity.startActivity(Intent.createChooser(send, b.title));
    }

    public static class Builder {
        private final Activity activity;
        private String contentType, title;
        private Uri uri;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setShareFileUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Share2 build() {
            return new Share2(this);
        }
    }
}
