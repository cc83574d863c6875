/*
 * Builds Gson instances that leave out fields annotated with LocalOnly when serializing.
 * Object-to-JSON conversion is offered both as an extension function and through GsonUtils.
 */
package com.velnovio.base.utils

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.velnovio.base.annotation.LocalOnly

/**
 * 创建Gson
 */
fun createGson(): Gson {
    // The strategy is registered for serialization only, so LocalOnly fields are still filled when
    // JSON is parsed.
    return GsonBuilder()
        .addSerializationExclusionStrategy(getExclusionStrategy())
        .create()
}

/**
 * 字段和类的排除策略
 */
fun getExclusionStrategy(): ExclusionStrategy = object : ExclusionStrategy {
    override fun shouldSkipField(f: FieldAttributes): Boolean {
        return f.getAnnotation(LocalOnly::class.java) != null
    }

    // No whole class is excluded; only annotated fields are skipped.
    override fun shouldSkipClass(clazz: Class<*>?): Boolean {
        return false
    }
}

/**
 * 对象转Json字符串
 */
fun Any.toJson(): String = createGson().toJson(this)

/**
 * The same Gson helpers for callers that name the holder.
 */
object GsonUtils {
    // Each call builds a new Gson through the extension function.
    fun toJson(obj: Any): String = obj.toJson()
}
