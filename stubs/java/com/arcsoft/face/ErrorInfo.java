// Stand-in for the licensed face engine SDK: the result codes FaceEngine returns (ErrorCodeUtil reads their names).
package com.arcsoft.face;

public class ErrorInfo {
    public static final int MOK = 0;
    public static final int MERR_INVALID_PARAM = 2;
    public static final int MERR_BAD_STATE = 5;
    public static final int MERR_ASF_ALREADY_ACTIVATED = 90114;
    /** Every activation gets this: the stand-in has no licence and reaches no licence server. */
    public static final int MERR_ASF_ACTIVATION_REFUSED = 90120;
    public static final int MERR_ASF_ACTIVEKEY_ACTIVATED = 98309;
}
