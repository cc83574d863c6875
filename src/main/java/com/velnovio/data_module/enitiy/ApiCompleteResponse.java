package com.velnovio.data_module.enitiy;

import kotlin.Metadata;

@Metadata
public final class ApiCompleteResponse<T> extends ApiResponse<T> {
    public ApiCompleteResponse() {
        // The mask 15 leaves all four constructor arguments at their defaults, so the nulls passed
        // here are not used.
        super(null, null, null, null, 15, null);
    }
}
