/*
 * Holds one installed application, identified only by its package name.
 */
package com.dalsalia.huyusdk.bean

data class AppBean(val packageName: String)
