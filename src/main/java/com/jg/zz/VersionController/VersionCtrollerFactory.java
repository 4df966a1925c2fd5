/*
 * Fetches the server's version record and compares it with the client's version, offering an
 * update dialog when the server is newer. A controller comes from the factory method and holds the
 * Context used for the dialog and the download. getServerVersion returns a VersionModel or null.
 * checkVersion then compares the two versions and, when the user taps the positive button, hands
 * the server URL to UpdateServer.
 */
package com.jg.zz.VersionController;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jg.zz.util.GsonUtils;
import com.pelsalix.didiketang.utils.HttpUtil;

import java.util.LinkedHashMap;

public class VersionCtrollerFactory {

    public static final int GetVersionSucc = 0;
    //获取服务器端版本信息失败
    public static final int GetVersionFail = 1;

    /**
     * Each call returns a new controller bound to the given context.
     */
    public static VerSionController createVersionControllerFromFactory(Context context) {
        VerSionController versionController = new VerSionController(context);
        return versionController;
    }

    public static class VerSionController {

        private Context context;

        private VerSionController(Context context) {
            this.context = context;
        }

        /**
         * Sends a JSON body with clientid "2" through HttpUtil.getSoap and treats a null reply, or
         * any reply containing "Error", as no result.
         */
        public VersionModel getServerVersion() {
            LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
            param.put("clientid", "2");
            String json = GsonUtils.toJson(param);
            String result = HttpUtil.getSoap("AppGetClientInfo", "clientinfo", json);
            if (result == null || result.contains("Error")) {
                return null;
            } else {
                return GsonUtils.getFromGson(result, VersionModel.class);
            }
        }

        /**
         * Removes the dots and compares the rest as integers: "1.2.3" becomes 123, "1.2.4" becomes
         * 124, so the server is newer. Throws if either Version is null or has non-digits once the
         * dots are gone.
         */
        public boolean checkVersion(VersionModel clientModel, final VersionModel serverVersion) {
            Integer client_version = Integer.parseInt(clientModel.Version.replace(".", ""));
            Integer server_version = Integer.parseInt(serverVersion.Version.replace(".", ""));
            if (server_version > client_version) {
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setTitle("软件升级")
                        .setMessage("发现新版本,建议立即更新使用.")
                        .setPositiveButton("更新", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final UpdateServer updateServer = new UpdateServer(context);
                                // The download starts only from this button; checkVersion has
                                // already returned true by then.
                                updateServer.setDown_url(serverVersion.URL);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                alert.create().show();
                // True means the dialog was shown, not that the user accepted the update.
                return true;
            }else {
                return false;
            }
        }
    }

}
