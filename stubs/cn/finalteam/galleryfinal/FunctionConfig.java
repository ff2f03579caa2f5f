// Stand-in for cn.finalteam.galleryfinal.FunctionConfig (GalleryFinal): the picker options the app sets.
package cn.finalteam.galleryfinal;

public class FunctionConfig {
    final int maxSize;

    private FunctionConfig(Builder b) {
        maxSize = b.maxSize;
    }

    public static class Builder {
        private int maxSize = Integer.MAX_VALUE;

        public Builder setMutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        /**
         * The rotate flag is dropped here, while GalleryFinal's builder keeps it to allow rotating
         * in its editor.
         */
        public Builder setEnableRotate(boolean enableRotate) {
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
