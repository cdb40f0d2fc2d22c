/*
 * A class with no fields or methods, so all of its instances are alike except for identity.
 */
package com.gallalor.common.event

class EmptyPageEvent
