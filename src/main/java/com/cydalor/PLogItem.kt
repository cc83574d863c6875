/*
 * Holds one log entry: a type code, a title and the sink that decides whether it logs.
 */
package com.cydalor

data class PLogItem(var type: Int, var title: String, var penLogProxy: LogSink)
