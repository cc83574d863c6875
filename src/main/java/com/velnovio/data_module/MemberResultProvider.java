/*
 * Holds one fixed int constant that other code reads statically.
 */
package com.velnovio.data_module;

public final class MemberResultProvider {
   public static final int resId = 2131887229;
}
