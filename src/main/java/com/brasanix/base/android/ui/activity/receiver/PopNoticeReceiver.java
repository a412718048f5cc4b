package com.brasanix.base.android.ui.activity.receiver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.PopNoticeModel;
import com.brasanix.forum.android.util.MCLogUtil;
import com.brasanix.forum.android.util.StringUtil;

/**
 * 弹出通知广播接收者
 */

public class PopNoticeReceiver extends BroadcastReceiver implements MCConstant {

    private PopNoticeModel popNoticeModel;

    private LayoutInflater inflater;
    private View view;
    private TextView popNoticeContentText;
    private TextView popNoticeUrlText;
    private MCResource resource;
    private int currentVersionCode;
    private Intent intent;
    private TextView newVersionText;

    public PopNoticeReceiver(Context context) {
        // The view is inflated for each notice, in onReceive.
    }

    private void initView(Context context) {

        inflater = LayoutInflater.from(context);
        view = inflater.inflate(MCResource.getInstance(context).getLayoutId("mc_forum_pop_notice_dialog"), null);
        resource = MCResource.getInstance(context);
        popNoticeContentText = (TextView) view.findViewById(resource.getViewId("mc_forum_pop_notice_content"));
        popNoticeUrlText = (TextView) view.findViewById(resource.getViewId("mc_forum_pop_notice_url"));
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        MCLogUtil.d("PopNoticeReceiver", intent.getAction() + "");
        popNoticeModel = (PopNoticeModel) intent.getSerializableExtra("returnPopNoticeModel");
        if (popNoticeModel == null) {
            return;
        }
        // Each notice gets a view of its own, as an earlier notice's dialog still holds its view.
        initView(context);
        if (StringUtil.isEmpty(popNoticeModel.getUrl())) {
            popNoticeUrlText.setVisibility(View.GONE);
        }
        popNoticeContentText.setText(popNoticeModel.getContent());
        popNoticeUrlText.setText(popNoticeModel.getUrl());
        String action = intent.getAction();
        if ((context.getPackageName() + ".forum.service.pop.notice.notify").equals(action)) {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo;
            try {
                packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                currentVersionCode = packInfo.versionCode;
                MCLogUtil.d("popNotice", "currentVersionCode-->" + currentVersionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (popNoticeModel.getType() == 2) {
                if (popNoticeModel.getVersion() > currentVersionCode) {
                    showDialog(context);
                }
            } else if (popNoticeModel.getType() == 1) {
                if (popNoticeModel.getVersion() == 0) {
                    // 版本为0时不限版本
                    showDialog(context);
                } else if (popNoticeModel.getVersion() == currentVersionCode) {
                    showDialog(context);
                }
            }
        }
    }

    public void showDialog(final Context context) {
        if (StringUtil.isEmpty(popNoticeModel.getUrl())) {
            new AlertDialog.Builder(context).setTitle(MCResource.getInstance(context).getString("mc_forum_pop_notice"))
                    .setView(view).setPositiveButton(resource.getStringId("mc_forum_dialog_confirm"), null)
                    .show();

        } else {
            new AlertDialog.Builder(context).setTitle(MCResource.getInstance(context).getString("mc_forum_pop_notice"))
                    .setView(view).setPositiveButton(resource.getStringId("mc_forum_dialog_confirm"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            String url = popNoticeModel.getUrl();
                            if (!url.contains("http")) {
                                url = "http://" + url;
                            }
                            Uri downuri = Uri.parse(url);
                            intent = new Intent(Intent.ACTION_VIEW, downuri);
                            context.startActivity(intent);
                        }
                    }).setNegativeButton(resource.getStringId("mc_forum_dialog_cancel"), null)
                    .show();
        }
    }

}
