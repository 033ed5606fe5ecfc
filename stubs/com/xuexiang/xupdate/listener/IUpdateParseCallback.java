package com.xuexiang.xupdate.listener;

import com.xuexiang.xupdate.entity.UpdateEntity;

/**
 * Small working replacement for XUpdate's parse callback (not served): an asynchronous parser
 * hands its result here.
 */
public interface IUpdateParseCallback {
    void onParseResult(UpdateEntity updateEntity);
}
