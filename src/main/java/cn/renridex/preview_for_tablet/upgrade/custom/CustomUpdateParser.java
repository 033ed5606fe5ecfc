/*
 * Maps the update server's JSON reply onto an XUpdate UpdateEntity. Both parseJson overloads
 * deserialize the response into CustomResult through getParseResult and copy its fields across,
 * with ModifyContent becoming the update content and ApkSize the size. The parser is declared
 * synchronous, so the callback overload hands over its result directly on the calling thread.
 */
package cn.renridex.preview_for_tablet.upgrade.custom;

import cn.renridex.preview_for_tablet.upgrade.entity.CustomResult;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.listener.IUpdateParseCallback;
import com.xuexiang.xupdate.proxy.IUpdateParser;
import com.xuexiang.xutil.net.JsonUtil;

public class CustomUpdateParser implements IUpdateParser {
    /**
     * 解析服务端返回的json数据
     */
    @Override
    public UpdateEntity parseJson(String response) throws Exception {
        return getParseResult(response);
    }

    private UpdateEntity getParseResult(String response) {
        CustomResult result = JsonUtil.fromJson(response, CustomResult.class);
        // 自定义解析方式
        if (result != null) {
            return new UpdateEntity()
                    .setHasUpdate(result.HasUpdate)
                    .setIsIgnorable(result.IsIgnorable)
                    .setVersionCode(result.VersionCode)
                    .setVersionName(result.VersionName)
                    .setUpdateContent(result.ModifyContent)
                    .setDownloadUrl(result.DownloadUrl)
                    .setSize(result.ApkSize);
        }
        // A response that deserializes to null yields a null entity, and the callback overload
        // passes that null on as well.
        return null;
    }


    @Override
    public void parseJson(String response, IUpdateParseCallback callback) throws Exception {
        callback.onParseResult(getParseResult(response));
    }

    @Override
    public boolean isAsyncParser() {
        return false;
    }
}
