package com.xuexiang.xupdate.proxy;

import android.content.Context;

import com.xuexiang.xupdate.entity.UpdateEntity;

/**
 * Small working replacement for XUpdate's prompter type (not served): shows an update that was
 * found, on the main thread.
 */
public interface IUpdatePrompter {
    void showPrompt(Context context, UpdateEntity updateEntity);
}
