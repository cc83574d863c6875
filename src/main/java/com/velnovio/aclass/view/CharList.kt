/*
 * Two string-list helpers: one splits text into one-character strings, the other builds the list
 * A–D.
 */
package com.velnovio.aclass.view

object AnswerOptionContainer {

fun splitChars(value: String): MutableList<String> {
    val list = ArrayList<String>()
    for (i in value.indices) {
        list.add(value[i].toString())
    }
    return list
}

fun getLetters() :MutableList<String> {
    return mutableListOf("A", "B", "C", "D")
}
}
