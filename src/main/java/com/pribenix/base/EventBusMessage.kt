package com.pribenix.base

/**
 * EventBus 消息：msgType 区分消息，data 为附带数据
 */
class EventBusMessage<T>(val msgType: Int, val data: T?)

fun EventBusMessage(msgType: Int): EventBusMessage<Any?> = EventBusMessage(msgType, null)
