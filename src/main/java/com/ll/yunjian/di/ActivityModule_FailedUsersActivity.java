/*
 * Registers an injector for FailedUsersActivity. The Builder of an ActivityScope subcomponent is
 * bound into the injector-factory map under FailedUsersActivity.class, so dagger-android can find
 * it by the activity's class. The subcomponent lists no modules, so injection uses only bindings
 * from the parent component.
 */
package com.ll.yunjian.di;

import android.app.Activity;

import com.ll.yunjian.di.scope.ActivityScope;
import com.ll.yunjian.ui.activity.FailedUsersActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ActivityModule_FailedUsersActivity.FailedUsersActivitySubcomponent.class)
public abstract class ActivityModule_FailedUsersActivity {
  /**
   * Never instantiated; the class exists only to carry its annotations.
   */
  private ActivityModule_FailedUsersActivity() {}

  @Binds
  @IntoMap
  @ClassKey(FailedUsersActivity.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(FailedUsersActivitySubcomponent.Builder builder);

  /**
   * ActivityScope bindings are shared within one subcomponent, meaning one injected activity
   * instance.
   */
  @ActivityScope
  @Subcomponent
  public interface FailedUsersActivitySubcomponent extends AndroidInjector<FailedUsersActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<FailedUsersActivity> {}
  }
}
