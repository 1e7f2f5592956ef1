/*
 * Activates the ArcFace face engine, either online with app credentials or offline from a file,
 * and posts the integer result code to a LiveData that observers read through getActiveResult.
 */
package com.ll.yunjian.ui.viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.arcsoft.face.FaceEngine;

public class ActiveViewModel extends ViewModel {
    private MutableLiveData<Integer> activeResult;

    public ActiveViewModel() {
        activeResult = new MutableLiveData<>();
    }

    public void activeOnline(Context context, String appId, String appKey, String sdkKey) {
        int result = FaceEngine.activeOnline(context, appId, appKey, sdkKey);
        // postValue can be called from a background thread; observers get the code on the main
        // thread.
        activeResult.postValue(result);
    }

    public void activeOffline(Context context, String filePath) {
        int result = FaceEngine.activeOffline(context, filePath);
        activeResult.postValue(result);
    }

    public MutableLiveData<Integer> getActiveResult() {
        return activeResult;
    }
}
