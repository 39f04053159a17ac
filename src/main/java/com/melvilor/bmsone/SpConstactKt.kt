/*
 * Holds the string values used to tell device, group and user logins apart.
 */
@file:JvmName("SpConstactKt")

package com.melvilor.bmsone

val loginTypeDevice = "device"

val loginTypeGroup = "group"

val loginTypeUser="user"
