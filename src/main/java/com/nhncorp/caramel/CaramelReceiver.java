package com.nhncorp.caramel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.singular.sdk.SingularInstallReceiver;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Passes one install broadcast to three SDK receivers, then writes its "referrer" extra, when it
 * has one, to a file in the external cache dir.
 */
public class CaramelReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		com.ixrorio.hsp.referrer.InstallReceiver hspReceiver = new com.ixrorio.hsp.referrer.InstallReceiver();
		hspReceiver.onReceive(context,intent);
		
		com.igaworks.IgawReceiver igawReceiver = new com.igaworks.IgawReceiver();
		igawReceiver.onReceive(context, intent);
		
		SingularInstallReceiver singularReceiver = new SingularInstallReceiver();
		singularReceiver.onReceive(context, intent);
		
		String tempFileName = context.getExternalCacheDir()+"/__temporary_referrer.data";
		String referrer = intent.getStringExtra("referrer");
		Log.i("Caramel","CaramelReceiver.onReceive,intent="+intent+",extra="+(intent.getExtras() != null ? intent.getExtras().keySet() : null));
		// An IOException is swallowed; by then the other receivers have already run. A broadcast
		// without a referrer leaves the file as it was.
		if (referrer != null) {
			try (FileWriter fw = new FileWriter(tempFileName)) {
				fw.write(referrer);
			} catch (IOException e) {
			}
		}
	} 
}
