/*
 * Registers an injector for UserSearchActivity. An ActivityScope subcomponent's Builder is bound
 * into the injector-factory map under UserSearchActivity.class, so dagger-android can resolve it
 * from the activity's class. The subcomponent installs no modules, so it relies entirely on
 * bindings from the parent component.
 */
package com.ll.yunjian.di;

import android.app.Activity;

import com.ll.yunjian.di.scope.ActivityScope;
import com.ll.yunjian.ui.activity.UserSearchActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ActivityModule_UserSearchActivity.UserSearchActivitySubcomponent.class)
public abstract class ActivityModule_UserSearchActivity {
  /**
   * Never instantiated; the class exists only to carry its annotations.
   */
  private ActivityModule_UserSearchActivity() {}

  @Binds
  @IntoMap
  @ClassKey(UserSearchActivity.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(UserSearchActivitySubcomponent.Builder builder);

  /**
   * ActivityScope bindings live for one subcomponent, which serves one injected activity.
   */
  @ActivityScope
  @Subcomponent
  public interface UserSearchActivitySubcomponent extends AndroidInjector<UserSearchActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<UserSearchActivity> {}
  }
}
