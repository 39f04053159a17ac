/*
 * Event with no fields, so only its type tells receivers apart.
 */
package com.melvilor.bmsone.bean.event

class NotifyEvent
