package net.torleza.flex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm that getInformation("service") sets. It checks the CPI records that savecpi
 * keeps ("appId|subId|revenue|cpi|date#", appId being the advertised app's package): a record whose
 * app is installed now is done and leaves the list; the others wait for the next check.
 */
public class FlexInstallReceiver extends BroadcastReceiver {

    public static final String FLEXOFFERWALL_APPINSTALL_SERVICE = "net.torleza.flex.FLEXOFFERWALL_APPINSTALL_SERVICE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!FLEXOFFERWALL_APPINSTALL_SERVICE.equals(intent.getAction())) {
            return;
        }
        String pending = "";
        for (String record : FlexTools.loadCpiData(context).split("\\#")) {
            String[] data = record.split("\\|");
            if (data.length == 5 && !String.valueOf(StringTable.get(5)).equals(FlexTools.checkAppInstall(context, data[0]))) {
                pending += record + "#";
            }
        }
        FlexTools.saveCpiData(context, pending);
    }
}
