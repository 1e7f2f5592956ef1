/*
 * Reports batch registration progress counts, then final totals, a message and the succeeded ids.
 */
package com.ll.yunjian.ui.callback;

import java.util.List;

public interface BatchRegisterCallback {
    public void onFinish(int successCount, int errorCount, int allCount, String showMessage, List<String> succeedIds);
    public void onProcess(int count, int errorCount, int allCount);
}
