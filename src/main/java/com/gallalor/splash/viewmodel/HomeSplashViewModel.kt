/*
 * Adds nothing to BaseViewModel, and all its behaviour is inherited.
 */
package com.gallalor.splash.viewmodel

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class HomeSplashViewModel : BaseViewModel()
