package com.velnovio.data_module.enitiy;

import java.io.Serializable;

import kotlin.Metadata;

/**
 * Every entity extends this so it can be passed wherever a Serializable is required.
 */
@Metadata
public class BaseEntity implements Serializable {
}
