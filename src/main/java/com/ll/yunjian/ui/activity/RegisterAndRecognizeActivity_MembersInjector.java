/*
 * Injects a RegisterAndRecognizeActivity with the two fragment injectors DaggerAppCompatActivity
 * needs and the UserRepo held in its repo field. Providers are stored at construction and read
 * only inside injectMembers, so every injection asks each one again. injectRepo writes the field
 * directly, so repo must be reachable from this package.
 */
package com.ll.yunjian.ui.activity;

import androidx.fragment.app.Fragment;

import com.ll.yunjian.api.repo.UserRepo;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class RegisterAndRecognizeActivity_MembersInjector implements MembersInjector<RegisterAndRecognizeActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  private final Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider;

  /**
   * Source of the UserRepo assigned to the activity's repo field.
   */
  private final Provider<UserRepo> repoProvider;

  public RegisterAndRecognizeActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<UserRepo> repoProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
    this.repoProvider = repoProvider;
  }

  public static MembersInjector<RegisterAndRecognizeActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<UserRepo> repoProvider) {
    // Only wraps the three providers; nothing is fetched until injectMembers.
    return new RegisterAndRecognizeActivity_MembersInjector(supportFragmentInjectorProvider, frameworkFragmentInjectorProvider, repoProvider);
  }

  @Override
  public void injectMembers(RegisterAndRecognizeActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, supportFragmentInjectorProvider.get());
    DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, frameworkFragmentInjectorProvider.get());
    // Runs after the superclass injectors; the repo instance is taken from repoProvider at this
    // point.
    injectRepo(instance, repoProvider.get());
  }

  /**
   * Public and static so other injection code can set repo from an existing instance; it assigns
   * whatever it is given, with no null check.
   */
  public static void injectRepo(RegisterAndRecognizeActivity instance, UserRepo repo) {
    instance.repo = repo;
  }
}
