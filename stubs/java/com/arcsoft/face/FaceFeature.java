// Stand-in for the licensed face engine SDK: a face feature (see FacePixels.feature).
package com.arcsoft.face;

public class FaceFeature {
    byte[] featureData;

    public FaceFeature() {
    }

    public FaceFeature(byte[] featureData) {
        this.featureData = featureData;
    }

    public byte[] getFeatureData() {
        return featureData;
    }
}
