/*
 * Each call returns a new default Gson instance.
 */
package com.gallalor.ai.music

import com.google.gson.Gson

class GsonFactory : () -> Gson {
    override fun invoke(): Gson {
        return Gson()
    }
}
