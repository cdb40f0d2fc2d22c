// Stand-in for JetpackMvvm (me.hgj.jetpackmvvm), which no Maven registry serves: the view model base the app's
// view models and screens are typed on.
package me.hgj.jetpackmvvm.base.viewmodel

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
