// Stand-in for Fast Android Networking's request priority (downloads here run in submission order).
package com.androidnetworking.common;

public enum Priority {
    LOW, MEDIUM, HIGH, IMMEDIATE
}
