/*
 * Adapts AppModule.provideOkHttp to a dagger Factory of OkHttpClient. Each get() obtains a
 * TokenManager from the stored provider, passes it to the module method, and null-checks the
 * client it returns. The factory itself caches nothing, so any single-instance behaviour comes
 * from the component using it.
 */
package com.ll.yunjian.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AppModule_ProvideOkHttpFactory implements Factory<OkHttpClient> {
  private final AppModule module;

  private final Provider<TokenManager> tokenManagerProvider;

  public AppModule_ProvideOkHttpFactory(AppModule module,
      Provider<TokenManager> tokenManagerProvider) {
    this.module = module;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(module, tokenManagerProvider);
  }

  public static OkHttpClient provideInstance(AppModule module,
      Provider<TokenManager> tokenManagerProvider) {
    // The TokenManager provider is resolved before the module builds the client, so a failure
    // there surfaces first.
    return proxyProvideOkHttp(module, tokenManagerProvider.get());
  }

  public static AppModule_ProvideOkHttpFactory create(AppModule module,
      Provider<TokenManager> tokenManagerProvider) {
    return new AppModule_ProvideOkHttpFactory(module, tokenManagerProvider);
  }

  public static OkHttpClient proxyProvideOkHttp(AppModule instance, TokenManager tokenManager) {
    // A null client fails here with this message rather than being handed to dependents.
    return Preconditions.checkNotNull(
        instance.provideOkHttp(tokenManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
