package com.common.entity;

/**
 * A KV key split into its kind and ids, for the kv logs; the same split as EncodedObjectId.
 */
public class KvKeyInfo extends EncodedObjectId {

    public KvKeyInfo(int key) {
        super(key);
    }
}
