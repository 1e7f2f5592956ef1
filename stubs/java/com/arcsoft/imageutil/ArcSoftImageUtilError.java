// Stand-in for the licensed face engine SDK's image utility: its result codes (ErrorCodeUtil reads their names).
package com.arcsoft.imageutil;

public class ArcSoftImageUtilError {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_INVALID_PARAM = 1;
}
