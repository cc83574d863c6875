/*
 * Parameters for choosing a resource: a size type, a count and a source type, with getters only
 * for the first two.
 */
package com.common.entity;

import com.velnovio.data_module.enitiy.BaseEntity;

public class ChooseResourceParams extends BaseEntity
{
    private String sizeType;
    private int count;
    private String sourceType;

    public int getCount()
    {
        return count;
    }

    public String getSizeType()
    {
        return sizeType;
    }

}
