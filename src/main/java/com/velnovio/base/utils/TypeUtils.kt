/*
 * Uses reflection to find the first class in a superclass's generic arguments that can be assigned
 * to a target type. findGenericSuperArg walks up the superclass chain and asks findGenericTypeArg
 * about each class's direct generic superclass, stopping at the first match.
 */
package com.velnovio.base.utils

import java.lang.reflect.ParameterizedType

/**
 * 类型工具
 */
object TypeUtils {
    /**
     * 从子类开始向上查找，返回父类泛型参数中第一个属于目标类型的类
     * @param subClass 需要检查的类
     * @param targetClass 泛型参数需要属于的类型
     */
    fun findGenericSuperArg(
        subClass: Class<*>?, targetClass: Class<*>
    ): Class<*>? {
        // 从子类开始向上遍历父类
        var currentClass = subClass
        var typeClass: Class<*>? = null
        // The loop stops at the first match, or after Object, whose superclass is null. A null
        // subClass returns null at once.
        while (typeClass == null && currentClass != null) {
            typeClass = findGenericTypeArg(currentClass, targetClass)
            currentClass = currentClass.superclass
        }
        return typeClass
    }

    /**
     * 在一个类的直接父类的泛型参数中，查找第一个属于某一类型的类
     * @param checkClass 需要检查的类
     * @param superClass 泛型参数需要属于的类型
     */
    private fun findGenericTypeArg(
        checkClass: Class<*>?, superClass: Class<*>
    ): Class<*>? {
        val genericSuper = checkClass?.genericSuperclass
        // A superclass without type arguments is a plain Class, not a ParameterizedType, so it
        // yields nothing.
        if (genericSuper is ParameterizedType) {
            val types = genericSuper.actualTypeArguments
            for (type in types) {
                // Arguments are checked left to right. Type variables and wildcards are neither
                // Class nor ParameterizedType, so they are skipped.
                if (type is Class<*>) {
                    if (superClass.isAssignableFrom(type)) {
                        return type
                    }
                } else if (type is ParameterizedType) {
                    // For an argument such as List<String>, the raw List class is tested and
                    // returned.
                    val rawType = type.rawType
                    if (rawType is Class<*> && superClass.isAssignableFrom(rawType)) {
                        return rawType
                    }
                }
            }
        }
        return null
    }
}
