/*
 * Receives a payment outcome as a message plus an integer status.
 */
package com.gallalor.pay

interface PayCallback{

    fun onSuccess(message: String,status: Int)
    fun onFailure(message: String,status: Int)
    fun onPending(message: String,status: Int)
}
