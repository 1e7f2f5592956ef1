package com.ll.yunjian.di;

/**
 * App-wide executors, provided as a singleton by AppModule. Nothing runs work on it yet, so it
 * holds none.
 */
public class AppExecutors {
}
