/*
 * Receives a face preview value and whether its registration succeeded.
 */
package com.ll.yunjian.ui.callback;

import com.ll.yunjian.util.face.model.FacePreviewInfo;

public interface OnRegisterFinishedCallback {

    void onRegisterFinished (FacePreviewInfo value, boolean result);
}
