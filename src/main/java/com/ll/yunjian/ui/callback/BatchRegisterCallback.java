package com.ll.yunjian.ui.callback;

import java.util.List;

/**
 * Reports the progress and the final tally of a batch registration run.
 */
public interface BatchRegisterCallback {
    public void onFinish(int totalNum, int successNum, int failNum, String logs, List<String> failList);
    public void onProcess(int currentNum, int totalNum, int rate);
}
