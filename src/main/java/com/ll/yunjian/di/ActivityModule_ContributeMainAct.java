/*
 * Registers an injector for MainActivity. The Builder of an ActivityScope subcomponent is bound
 * into a map keyed by MainActivity.class, so dagger-android can look up the factory by the
 * activity's class and inject the activity. This subcomponent also installs MainModule, so
 * MainActivity receives bindings beyond those of the parent component.
 */
package com.ll.yunjian.di;

import android.app.Activity;

import com.ll.yunjian.di.scope.ActivityScope;
import com.ll.yunjian.ui.activity.MainActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ActivityModule_ContributeMainAct.MainActivitySubcomponent.class)
public abstract class ActivityModule_ContributeMainAct {
  /**
   * Never instantiated; the class exists only to carry its annotations.
   */
  private ActivityModule_ContributeMainAct() {}

  @Binds
  @IntoMap
  @ClassKey(MainActivity.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(MainActivitySubcomponent.Builder builder);

  /**
   * Bindings scoped to ActivityScope live as long as one subcomponent, which serves one injected
   * activity instance.
   */
  @ActivityScope
  @Subcomponent(modules = MainModule.class)
  public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<MainActivity> {}
  }
}
