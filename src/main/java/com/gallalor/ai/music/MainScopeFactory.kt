/*
 * Each call returns a new MainScope, a supervised coroutine scope on the main dispatcher.
 */
package com.gallalor.ai.music

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

class MainScopeFactory : () -> CoroutineScope {
    override fun invoke(): CoroutineScope {
        return MainScope()
    }
}
