/*
 * Registers an injector for RegisterAndRecognizeActivity. An ActivityScope subcomponent's Builder
 * is bound into the injector-factory map under RegisterAndRecognizeActivity.class, so
 * dagger-android can resolve it from the activity's class at injection time. No modules are
 * installed, so every dependency this activity needs must come from the parent component.
 */
package com.ll.yunjian.di;

import android.app.Activity;

import com.ll.yunjian.di.scope.ActivityScope;
import com.ll.yunjian.ui.activity.RegisterAndRecognizeActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ActivityModule_RegisterAndRecognizeActivity.RegisterAndRecognizeActivitySubcomponent.class)
public abstract class ActivityModule_RegisterAndRecognizeActivity {
  /**
   * Never instantiated; the class exists only to carry its annotations.
   */
  private ActivityModule_RegisterAndRecognizeActivity() {}

  @Binds
  @IntoMap
  @ClassKey(RegisterAndRecognizeActivity.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(RegisterAndRecognizeActivitySubcomponent.Builder builder);

  /**
   * Scoped bindings here last for one subcomponent, which serves one injected activity instance.
   */
  @ActivityScope
  @Subcomponent
  public interface RegisterAndRecognizeActivitySubcomponent extends AndroidInjector<RegisterAndRecognizeActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<RegisterAndRecognizeActivity> {}
  }
}
