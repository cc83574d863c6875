/*
 * A final, generic subclass of ApiResponse that adds no members. Its constructor only calls
 * super().
 */
package com.velnovio.data_module.enitiy;


public final class ApiCompleteResponse<T> extends ApiResponse<T> {
    public ApiCompleteResponse() {
        super();
    }
}
