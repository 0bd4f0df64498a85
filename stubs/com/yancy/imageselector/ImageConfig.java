// Stand-in for the image selector library (com.yancy.imageselector), not served by any registry: what
// ImageSelector.open is asked to pick. The title-bar colours are taken and not used, since the picking
// is handed on to the system's picker, which has its own.
package com.yancy.imageselector;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageConfig implements Serializable {
    final boolean mutiSelect;
    final int maxSize;
    final String filePath;
    final ArrayList<String> pathList;
    final int requestCode;

    private ImageConfig(Builder builder) {
        mutiSelect = builder.mutiSelect;
        maxSize = builder.maxSize;
        filePath = builder.filePath;
        pathList = builder.pathList;
        requestCode = builder.requestCode;
    }

    public static class Builder {
        private boolean mutiSelect;
        private int maxSize = 9;
        private String filePath;
        private ArrayList<String> pathList = new ArrayList<String>();
        private int requestCode;

        public Builder(ImageLoader imageLoader) {
        }

        public Builder steepToolBarColor(int color) {
            return this;
        }

        public Builder titleBgColor(int color) {
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            return this;
        }

        public Builder titleTextColor(int color) {
            return this;
        }

        public Builder mutiSelect() {
            mutiSelect = true;
            return this;
        }

        public Builder mutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder singleSelect() {
            mutiSelect = false;
            return this;
        }

        /** The system's picker offers the camera where the device has one. */
        public Builder showCamera() {
            return this;
        }

        /** The folder that picked images are copied into. */
        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        /** The images already picked, which come back first. */
        public Builder pathList(ArrayList<String> pathList) {
            this.pathList = pathList;
            return this;
        }

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
