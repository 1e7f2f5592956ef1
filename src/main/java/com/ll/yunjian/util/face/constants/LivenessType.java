/*
 * Enum of the two liveness frame sources; RGB has ordinal 0 and IR has ordinal 1.
 */
package com.ll.yunjian.util.face.constants;

/**
 * Which camera's frames the liveness check uses.
 */
public enum LivenessType {
    RGB, IR
}
