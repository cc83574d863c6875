package com.velnovio.data_module.enitiy;

import kotlin.Metadata;

@Metadata
public final class ApiCompleteResponse<T> extends ApiResponse<T> {
    public ApiCompleteResponse() {
        super();
    }
}
