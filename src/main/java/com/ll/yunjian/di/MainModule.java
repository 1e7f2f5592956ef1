package com.ll.yunjian.di;

import dagger.Module;

/**
 * Module of MainActivity's subcomponent; MainActivity needs no bindings of its own.
 */
@Module
public abstract class MainModule {
}
