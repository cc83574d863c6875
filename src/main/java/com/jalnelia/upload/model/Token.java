/*
 * Serializable holder for one integer result, which stays zero until setResult changes it.
 */
package com.jalnelia.upload.model;

import java.io.Serializable;

public class Token implements Serializable
{
    private int mResult = 0;
    public int getResult()
    {
        return mResult;
    }
    public void setResult(int result)
    {
        this.mResult = result;
    }
}
