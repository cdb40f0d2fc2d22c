/*
 * An empty view model that adds nothing to BaseViewModel.
 */
package com.gallalor.feed.viewmodel

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class FeedWebViewModel : BaseViewModel()
