package com.ss.ammmmmm.socialbase.downloader.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

/**
 * Checks a package's declared services through PackageManager.
 */
public class ServiceUtils {

    /**
     * @param service The service class name.
     * @return Whether the given service of the package is exported, enabled and needs no permission.
     */
    public static boolean isServiceExported(Context context, String packageName, String service) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(packageName, PackageManager.GET_SERVICES);
            ServiceInfo[] services = info.services;

            // Null services, an unknown package or any other error is caught and gives false.
            for (ServiceInfo si : services) {
                // A service guarded by any permission counts as not exported.
                if (si.exported && si.enabled && si.permission == null) {
                    if (si.name.equals(service)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
