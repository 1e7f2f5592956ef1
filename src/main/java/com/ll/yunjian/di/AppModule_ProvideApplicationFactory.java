/*
 * Adapts AppModule.provideApplication to a dagger Factory of Context. On every get(), the factory
 * pulls a CustomApplication from its provider and passes it through the module method. It then
 * rejects a null result. The module and the provider are fixed at construction, and create builds
 * the same object as the constructor.
 */
package com.ll.yunjian.di;

import android.content.Context;

import com.ll.yunjian.CustomApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideApplicationFactory implements Factory<Context> {
  private final AppModule module;

  private final Provider<CustomApplication> appProvider;

  public AppModule_ProvideApplicationFactory(
      AppModule module, Provider<CustomApplication> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public Context get() {
    return provideInstance(module, appProvider);
  }

  public static Context provideInstance(
      AppModule module, Provider<CustomApplication> appProvider) {
    // The provider is queried on each call, so the result follows whatever that provider returns,
    // whether shared or fresh.
    return proxyProvideApplication(module, appProvider.get());
  }

  public static AppModule_ProvideApplicationFactory create(
      AppModule module, Provider<CustomApplication> appProvider) {
    return new AppModule_ProvideApplicationFactory(module, appProvider);
  }

  public static Context proxyProvideApplication(AppModule instance, CustomApplication application) {
    // Null is rejected with an explicit message because the provides method is not marked
    // Nullable.
    return Preconditions.checkNotNull(
        instance.provideApplication(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
