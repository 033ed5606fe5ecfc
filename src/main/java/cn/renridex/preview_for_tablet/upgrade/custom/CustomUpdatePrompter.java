package cn.renridex.preview_for_tablet.upgrade.custom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;

/**
 * Shows the new version and its content; confirming opens the download url. An update that is not
 * ignorable has no cancel button and can't be dismissed.
 */
public class CustomUpdatePrompter implements IUpdatePrompter {
    @Override
    public void showPrompt(Context context, UpdateEntity updateEntity) {
        // Not cancelable when the update is not ignorable: back and outside taps do nothing, and
        // the positive button is the only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + updateEntity.getVersionName())
                .setMessage(updateEntity.getUpdateContent())
                .setCancelable(updateEntity.isIgnorable())
                .setPositiveButton("立即更新", (dialog, which) -> context.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(updateEntity.getDownloadUrl()))));
        // Only an ignorable update gets a cancel button; its null listener just closes the dialog.
        if (updateEntity.isIgnorable()) {
            builder.setNegativeButton("取消", null);
        }
        builder.show();
    }
}
