/*
 * Declares an application view model that adds nothing to BaseViewModel.
 */
package com.gallalor.feed.app

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class FeedAppViewModel : BaseViewModel()
