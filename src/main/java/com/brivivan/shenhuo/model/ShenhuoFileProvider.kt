/*
 * FileProvider subclass with no added behavior, giving the app its own provider class.
 */
package com.brivivan.shenhuo.model

import androidx.core.content.FileProvider

class ShenhuoFileProvider : FileProvider()
