package com.velnovio.event;

/**
 * Push 118/119: the server's notice about an upload task, passed on over the EventBus.
 */
public class UploadTaskInfo {
}
