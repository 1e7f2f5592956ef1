// Stand-in for the licensed face engine SDK: the similarity (0..1) of two face features.
package com.arcsoft.face;

public class FaceSimilar {
    float score;

    public float getScore() {
        return score;
    }
}
