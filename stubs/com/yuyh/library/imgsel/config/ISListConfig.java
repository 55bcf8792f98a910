// Replacement for the yuyh image selector: the picker options; the picker picks one file, uncropped, so only the title is kept.
package com.yuyh.library.imgsel.config;

public class ISListConfig {
    public final String title;

    private ISListConfig(Builder builder) {
        title = builder.title;
    }

    public static class Builder {
        private String title;

        /**
         * Ignored, as is every setter but title; the yuyh builder stores each option for its
         * picker.
         */
        public Builder multiSelect(boolean multiSelect) {
            return this;
        }

        public Builder rememberSelected(boolean rememberSelected) {
            return this;
        }

        public Builder btnBgColor(int color) {
            return this;
        }

        public Builder btnTextColor(int color) {
            return this;
        }

        public Builder statusBarColor(int color) {
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleColor(int color) {
            return this;
        }

        public Builder titleBgColor(int color) {
            return this;
        }

        public Builder allImagesText(String text) {
            return this;
        }

        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            return this;
        }

        public Builder needCrop(boolean needCrop) {
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            return this;
        }

        /**
         * The yuyh picker caps a multi-selection at maxNum; here the value is dropped, and one tap
         * returns one path.
         */
        public Builder maxNum(int maxNum) {
            return this;
        }

        public ISListConfig build() {
            return new ISListConfig(this);
        }
    }
}
