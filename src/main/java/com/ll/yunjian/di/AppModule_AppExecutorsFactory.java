/*
 * Wraps AppModule.appExecutors as a dagger Factory. get() and the static helpers all end in the
 * module call, which is null-checked. Each call creates a new AppExecutors; any single-instance
 * guarantee comes from the component that uses this factory.
 */
package com.ll.yunjian.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_AppExecutorsFactory implements Factory<AppExecutors> {
  private final AppModule module;

  public AppModule_AppExecutorsFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AppExecutors get() {
    return provideInstance(module);
  }

  public static AppExecutors provideInstance(AppModule module) {
    return proxyAppExecutors(module);
  }

  public static AppModule_AppExecutorsFactory create(AppModule module) {
    return new AppModule_AppExecutorsFactory(module);
  }

  public static AppExecutors proxyAppExecutors(AppModule instance) {
    // A null return fails immediately with this message instead of being injected.
    return Preconditions.checkNotNull(
        instance.appExecutors(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
