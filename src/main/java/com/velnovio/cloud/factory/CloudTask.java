/*
 * Single-method contract for a cloud-file action started by calling execute.
 */
package com.velnovio.cloud.factory;

public interface CloudTask {
    void execute();

}
