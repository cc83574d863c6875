/*
 * Adds nothing to BaseDownloadListener; it is a concrete class with only inherited behavior.
 */
package com.base.common.download.listener;

public class SimpleDownloadListener extends BaseDownloadListener {

}
