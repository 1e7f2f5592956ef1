/*
 * Builds the object graph once for the application. Builder.build creates AppModule and the
 * component, initialize wires every provider, and inject(CustomApplication) gives the application
 * its dispatching injectors. When an activity is injected, the activity injector looks up its
 * class in the map, gets that activity's subcomponent builder, seeds the builder with the activity
 * and builds it. The subcomponent's inject then runs the activity's MembersInjector with the
 * shared fragment injectors and, for the Setting and RegisterAndRecognize screens, the UserRepo
 * provider. OkHttpClient, Retrofit, ApiService, AppExecutors and the application Context are
 * memoised; UserRepo and the fragment injectors are created anew on each request.
 */
package com.ll.yunjian.di;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.ll.yunjian.CustomApplication;
import com.ll.yunjian.api.ApiService;
import com.ll.yunjian.api.repo.UserRepo;
import com.ll.yunjian.ui.activity.FailedUsersActivity;
import com.ll.yunjian.ui.activity.FailedUsersActivity_MembersInjector;
import com.ll.yunjian.ui.activity.MainActivity;
import com.ll.yunjian.ui.activity.MainActivity_MembersInjector;
import com.ll.yunjian.ui.activity.RegisterAndRecognizeActivity;
import com.ll.yunjian.ui.activity.RegisterAndRecognizeActivity_MembersInjector;
import com.ll.yunjian.ui.activity.SettingActivity;
import com.ll.yunjian.ui.activity.SettingActivity_MembersInjector;
import com.ll.yunjian.ui.activity.UserSearchActivity;
import com.ll.yunjian.ui.activity.UserSearchActivity_MembersInjector;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * The application's Dagger graph (AppModule + ActivityModule), written by hand in the form Dagger
 * 2.22 generates, since no annotation processor runs in this build. Bindings without a committed
 * factory (TokenManager, Retrofit, ApiService, UserRepo, the subcomponent builders) are inline
 * providers. The five activities are injected through their subcomponents and *_MembersInjector;
 * no fragment, service, receiver or provider is injected, so those injectors have empty maps.
 */
public final class DaggerAppComponent implements AndroidInjector<CustomApplication> {
  /**
   * Each builder provider returns a new builder on every call, so every activity instance gets its
   * own subcomponent.
   */
  private Provider<ActivityModule_ContributeMainAct.MainActivitySubcomponent.Builder> mainActivitySubcomponentBuilderProvider;

  private Provider<ActivityModule_SettingActivity.SettingActivitySubcomponent.Builder> settingActivitySubcomponentBuilderProvider;

  private Provider<ActivityModule_UserSearchActivity.UserSearchActivitySubcomponent.Builder> userSearchActivitySubcomponentBuilderProvider;

  private Provider<ActivityModule_RegisterAndRecognizeActivity.RegisterAndRecognizeActivitySubcomponent.Builder> registerAndRecognizeActivitySubcomponentBuilderProvider;

  private Provider<ActivityModule_FailedUsersActivity.FailedUsersActivitySubcomponent.Builder> failedUsersActivitySubcomponentBuilderProvider;

  /**
   * Both fragment injector providers build a new, empty DispatchingAndroidInjector on each get(),
   * for androidx and framework fragments alike.
   */
  private Provider<DispatchingAndroidInjector<Fragment>> dispatchingAndroidInjectorOfFragmentProvider;

  private Provider<DispatchingAndroidInjector<android.app.Fragment>> dispatchingAndroidInjectorOfFragmentProvider2;

  /**
   * OkHttpClient, then Retrofit, then ApiService: each is created on its first get() and reused
   * after that.
   */
  private Provider<OkHttpClient> provideOkHttpProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<ApiService> provideApiServiceProvider;

  private Provider<UserRepo> userRepoProvider;

  private Provider<AppExecutors> appExecutorsProvider;

  /**
   * The memoised application Context from AppModule, backed by the CustomApplication given to the
   * builder.
   */
  private Provider<Context> provideApplicationProvider;

  /**
   * Private, so only Builder.build creates the component, and only after checking that the
   * application was supplied.
   */
  private DaggerAppComponent(AppModule appModuleParam, CustomApplication applicationParam) {
    initialize(appModuleParam, applicationParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Keys are activity classes. Each builder provider is cast to a raw Provider because it is typed
   * to its own subcomponent builder, which dagger.android treats as an AndroidInjector.Factory.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
    // Capacity 5 matches the five puts; a new activity needs a provider field, a put here and a
    // builder and Impl pair below.
    return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(5)
        .put(MainActivity.class, (Provider) mainActivitySubcomponentBuilderProvider)
        .put(SettingActivity.class, (Provider) settingActivitySubcomponentBuilderProvider)
        .put(UserSearchActivity.class, (Provider) userSearchActivitySubcomponentBuilderProvider)
        .put(RegisterAndRecognizeActivity.class, (Provider) registerAndRecognizeActivitySubcomponentBuilderProvider)
        .put(FailedUsersActivity.class, (Provider) failedUsersActivitySubcomponentBuilderProvider)
        .build();
  }

  /**
   * Built fresh on each call; the string-keyed map is empty, so no activity is registered by class
   * name.
   */
  private DispatchingAndroidInjector<Activity> getDispatchingAndroidInjectorOfActivity() {
    return DispatchingAndroidInjector_Factory.newInstance(
        getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
        Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  /**
   * Generic, so one method serves the Fragment, Service, BroadcastReceiver and ContentProvider
   * injectors; with both maps empty, every lookup through them finds no factory.
   */
  private static <T> DispatchingAndroidInjector<T> getEmptyDispatchingAndroidInjector() {
    return DispatchingAndroidInjector_Factory.newInstance(
        Collections.<Class<?>, Provider<AndroidInjector.Factory<?>>>emptyMap(),
        Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  /**
   * The lambdas read sibling fields such as provideOkHttpProvider when get() runs, not when they
   * are created, so every field must be assigned before the first request. initialize runs inside
   * the constructor, before the component is returned, which keeps that rule.
   */
  private void initialize(final AppModule appModuleParam, final CustomApplication applicationParam) {
    this.mainActivitySubcomponentBuilderProvider = MainActivitySubcomponentBuilder::new;
    this.settingActivitySubcomponentBuilderProvider = SettingActivitySubcomponentBuilder::new;
    this.userSearchActivitySubcomponentBuilderProvider = UserSearchActivitySubcomponentBuilder::new;
    this.registerAndRecognizeActivitySubcomponentBuilderProvider = RegisterAndRecognizeActivitySubcomponentBuilder::new;
    this.failedUsersActivitySubcomponentBuilderProvider = FailedUsersActivitySubcomponentBuilder::new;
    this.dispatchingAndroidInjectorOfFragmentProvider = DaggerAppComponent::getEmptyDispatchingAndroidInjector;
    this.dispatchingAndroidInjectorOfFragmentProvider2 = DaggerAppComponent::getEmptyDispatchingAndroidInjector;
    // TokenManager is passed as a constructor reference, so the factory creates it rather than the
    // component holding one; DoubleCheck ensures the OkHttpClient factory result is computed once.
    this.provideOkHttpProvider = DoubleCheck.provider(AppModule_ProvideOkHttpFactory.create(appModuleParam, TokenManager::new));
    // DoubleCheck memoises the first result with locking, so concurrent first calls still share
    // one Retrofit; a null from provideRetrofit fails at once with the message given here.
    this.provideRetrofitProvider = DoubleCheck.provider(() -> Preconditions.checkNotNull(
        appModuleParam.provideRetrofit(provideOkHttpProvider.get()), "Cannot return null from a non-@Nullable @Provides method"));
    this.provideApiServiceProvider = DoubleCheck.provider(() -> Preconditions.checkNotNull(
        appModuleParam.provideApiService(provideRetrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method"));
    // Unscoped: each injection gets a new UserRepo built around the single ApiService.
    this.userRepoProvider = () -> new UserRepo(provideApiServiceProvider.get());
    // AppExecutors is memoised, so every screen receives the same instance.
    this.appExecutorsProvider = DoubleCheck.provider(AppModule_AppExecutorsFactory.create(appModuleParam));
    // InstanceFactory wraps the application, which already exists, so the module factory can take
    // it as a Provider.
    this.provideApplicationProvider = DoubleCheck.provider(
        AppModule_ProvideApplicationFactory.create(appModuleParam, InstanceFactory.create(applicationParam)));
  }

  @Override
  public void inject(CustomApplication arg0) {
    // Activities get their injector from the fields set here, so this must run before the first
    // activity is injected.
    injectCustomApplication(arg0);
  }

  private CustomApplication injectCustomApplication(CustomApplication instance) {
    // Only the activity injector has entries; the four below are empty.
    DaggerApplication_MembersInjector.injectActivityInjector(instance, getDispatchingAndroidInjectorOfActivity());
    DaggerApplication_MembersInjector.injectBroadcastReceiverInjector(instance, getEmptyDispatchingAndroidInjector());
    DaggerApplication_MembersInjector.injectFragmentInjector(instance, getEmptyDispatchingAndroidInjector());
    DaggerApplication_MembersInjector.injectServiceInjector(instance, getEmptyDispatchingAndroidInjector());
    DaggerApplication_MembersInjector.injectContentProviderInjector(instance, getEmptyDispatchingAndroidInjector());
    // Marks the application as injected, and only after every injector field has been set.
    DaggerApplication_MembersInjector.injectSetInjected(instance);
    return instance;
  }

  public static final class Builder {
    private CustomApplication application;

    private Builder() {
    }

    public Builder application(CustomApplication application) {
      // A null application is rejected here, before build is reached.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    public AndroidInjector<CustomApplication> build() {
      // Throws IllegalStateException if application() was never called.
      Preconditions.checkBuilderRequirement(application, CustomApplication.class);
      // AppModule is always created here with its no-arg constructor; callers cannot supply their
      // own.
      return new DaggerAppComponent(new AppModule(), application);
    }
  }

  private final class MainActivitySubcomponentBuilder extends ActivityModule_ContributeMainAct.MainActivitySubcomponent.Builder {
    private MainActivity seedInstance;

    @Override
    public void seedInstance(MainActivity arg0) {
      // Stored only so build can check it; the subcomponent never reads it.
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public ActivityModule_ContributeMainAct.MainActivitySubcomponent build() {
      // dagger.android calls seedInstance before build, and build fails if that step was skipped.
      Preconditions.checkBuilderRequirement(seedInstance, MainActivity.class);
      return new MainActivitySubcomponentImpl();
    }
  }

  private final class MainActivitySubcomponentImpl implements ActivityModule_ContributeMainAct.MainActivitySubcomponent {
    @Override
    public void inject(MainActivity arg0) {
      // MainActivity receives only the two fragment injectors and no UserRepo.
      MainActivity_MembersInjector.create(dispatchingAndroidInjectorOfFragmentProvider,
          dispatchingAndroidInjectorOfFragmentProvider2).injectMembers(arg0);
    }
  }

  private final class SettingActivitySubcomponentBuilder extends ActivityModule_SettingActivity.SettingActivitySubcomponent.Builder {
    private SettingActivity seedInstance;

    @Override
    public void seedInstance(SettingActivity arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public ActivityModule_SettingActivity.SettingActivitySubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, SettingActivity.class);
      return new SettingActivitySubcomponentImpl();
    }
  }

  private final class SettingActivitySubcomponentImpl implements ActivityModule_SettingActivity.SettingActivitySubcomponent {
    @Override
    public void inject(SettingActivity arg0) {
      // SettingActivity also receives userRepoProvider and resolves a UserRepo from it for its
      // backend calls.
      SettingActivity_MembersInjector.create(dispatchingAndroidInjectorOfFragmentProvider,
          dispatchingAndroidInjectorOfFragmentProvider2, userRepoProvider).injectMembers(arg0);
    }
  }

  private final class UserSearchActivitySubcomponentBuilder extends ActivityModule_UserSearchActivity.UserSearchActivitySubcomponent.Builder {
    private UserSearchActivity seedInstance;

    @Override
    public void seedInstance(UserSearchActivity arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public ActivityModule_UserSearchActivity.UserSearchActivitySubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, UserSearchActivity.class);
      return new UserSearchActivitySubcomponentImpl();
    }
  }

  private final class UserSearchActivitySubcomponentImpl implements ActivityModule_UserSearchActivity.UserSearchActivitySubcomponent {
    @Override
    public void inject(UserSearchActivity arg0) {
      // Like MainActivity, this screen gets only the fragment injectors.
      UserSearchActivity_MembersInjector.create(dispatchingAndroidInjectorOfFragmentProvider,
          dispatchingAndroidInjectorOfFragmentProvider2).injectMembers(arg0);
    }
  }

  private final class RegisterAndRecognizeActivitySubcomponentBuilder extends ActivityModule_RegisterAndRecognizeActivity.RegisterAndRecognizeActivitySubcomponent.Builder {
    private RegisterAndRecognizeActivity seedInstance;

    @Override
    public void seedInstance(RegisterAndRecognizeActivity arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public ActivityModule_RegisterAndRecognizeActivity.RegisterAndRecognizeActivitySubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, RegisterAndRecognizeActivity.class);
      return new RegisterAndRecognizeActivitySubcomponentImpl();
    }
  }

  private final class RegisterAndRecognizeActivitySubcomponentImpl implements ActivityModule_RegisterAndRecognizeActivity.RegisterAndRecognizeActivitySubcomponent {
    @Override
    public void inject(RegisterAndRecognizeActivity arg0) {
      // Receives the UserRepo provider, as SettingActivity does.
      RegisterAndRecognizeActivity_MembersInjector.create(dispatchingAndroidInjectorOfFragmentProvider,
          dispatchingAndroidInjectorOfFragmentProvider2, userRepoProvider).injectMembers(arg0);
    }
  }

  private final class FailedUsersActivitySubcomponentBuilder extends ActivityModule_FailedUsersActivity.FailedUsersActivitySubcomponent.Builder {
    private FailedUsersActivity seedInstance;

    @Override
    public void seedInstance(FailedUsersActivity arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public ActivityModule_FailedUsersActivity.FailedUsersActivitySubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, FailedUsersActivity.class);
      return new FailedUsersActivitySubcomponentImpl();
    }
  }

  private final class FailedUsersActivitySubcomponentImpl implements ActivityModule_FailedUsersActivity.FailedUsersActivitySubcomponent {
    @Override
    public void inject(FailedUsersActivity arg0) {
      // Fragment injectors only; this screen takes no UserRepo.
      FailedUsersActivity_MembersInjector.create(dispatchingAndroidInjectorOfFragmentProvider,
          dispatchingAndroidInjectorOfFragmentProvider2).injectMembers(arg0);
    }
  }
}
