// Stand-in for cn.finalteam.galleryfinal.FunctionConfig (GalleryFinal): the picker options the app sets.
package cn.finalteam.galleryfinal;

public class FunctionConfig {
    final int maxSize;
    final boolean enableRotate;

    private FunctionConfig(Builder b) {
        maxSize = b.maxSize;
        enableRotate = b.enableRotate;
    }

    public static class Builder {
        private int maxSize = Integer.MAX_VALUE;
        private boolean enableRotate;

        public Builder setMutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setEnableRotate(boolean enableRotate) {
            this.enableRotate = enableRotate;
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
