/*
 * An empty view model that extends BaseViewModel and adds no state or methods.
 */
package com.gallalor.common.event

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class AppViewModel: BaseViewModel() {
}
