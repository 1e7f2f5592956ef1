package com.ll.yunjian.di.scope;

import java.lang.annotation.Retention;

import javax.inject.Scope;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/**
 * Scope of one activity's subcomponent.
 */
@Scope
@Retention(RUNTIME)
public @interface ActivityScope {
}
