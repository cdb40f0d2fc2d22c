// Stand-in for JetpackMvvm (me.hgj.jetpackmvvm), which no Maven registry serves: its system-service extensions.
package me.hgj.jetpackmvvm.ext.util

import android.content.Context
import android.view.LayoutInflater

val Context.layoutInflater: LayoutInflater?
    get() = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
