/*
 * Empty injectable type; Dagger builds it through its @Inject constructor.
 */
package com.ll.yunjian.di;

import javax.inject.Inject;

/**
 * Handed to AppModule.provideOkHttp. The backend takes no token, so it holds nothing.
 */
public class TokenManager {

    @Inject
    public TokenManager() {
    }
}
