/*
 * Declares one ActivityScope-annotated method for each of the five activities: main, setting, user
 * search, register-and-recognize, and failed users. The interface only names these types for the
 * module and holds no state.
 */
package com.ll.yunjian.di;

import com.ll.yunjian.di.scope.ActivityScope;
import com.ll.yunjian.ui.activity.FailedUsersActivity;
import com.ll.yunjian.ui.activity.MainActivity;
import com.ll.yunjian.ui.activity.RegisterAndRecognizeActivity;
import com.ll.yunjian.ui.activity.SettingActivity;
import com.ll.yunjian.ui.activity.UserSearchActivity;

import dagger.Module;

@Module
public interface ActivityModule {

    @ActivityScope
    MainActivity contributeMainAct();

    @ActivityScope
    SettingActivity settingActivity();

    @ActivityScope
    UserSearchActivity userSearchActivity();

    @ActivityScope
    RegisterAndRecognizeActivity registerAndRecognizeActivity();

    @ActivityScope
    FailedUsersActivity failedUsersActivity();
}
