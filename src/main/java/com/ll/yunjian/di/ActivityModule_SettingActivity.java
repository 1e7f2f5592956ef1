/*
 * Registers an injector for SettingActivity. An ActivityScope subcomponent's Builder is bound into
 * the injector-factory map under SettingActivity.class, which lets dagger-android find it by the
 * activity's class. With no modules installed, injection draws only on the parent component's
 * bindings.
 */
package com.ll.yunjian.di;

import android.app.Activity;

import com.ll.yunjian.di.scope.ActivityScope;
import com.ll.yunjian.ui.activity.SettingActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ActivityModule_SettingActivity.SettingActivitySubcomponent.class)
public abstract class ActivityModule_SettingActivity {
  /**
   * Never instantiated; the class exists only to carry its annotations.
   */
  private ActivityModule_SettingActivity() {}

  @Binds
  @IntoMap
  @ClassKey(SettingActivity.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(SettingActivitySubcomponent.Builder builder);

  /**
   * Bindings scoped to ActivityScope are shared within this subcomponent only.
   */
  @ActivityScope
  @Subcomponent
  public interface SettingActivitySubcomponent extends AndroidInjector<SettingActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<SettingActivity> {}
  }
}
