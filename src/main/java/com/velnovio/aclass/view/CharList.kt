package com.velnovio.aclass.view

/**
 * Splits into single UTF-16 chars, so a surrogate pair becomes two entries; an empty string gives
 * an empty list.
 */
fun splitChars(value: String): List<String> {
    val list = ArrayList<String>()
    for (i in value.indices) {
        list.add(value[i].toString())
    }
    return list
}

fun getLetters() :List<String> {
    return listOf("A", "B", "C", "D")
}
