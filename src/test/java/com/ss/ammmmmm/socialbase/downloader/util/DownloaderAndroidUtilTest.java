/*
 * Checks three Android-side helpers under Robolectric: a dispatcher that turns a download status
 * code into listener callbacks, per-download optimize switches read from stored settings JSON, and
 * a check that counts another package's service only when it is exported and unguarded. The
 * dispatch test sends every code in STATUSES to two listeners and compares the callback names each
 * one received, in order: a recorder that also takes extra-status callbacks, and a proxy of the
 * plain listener interface. The service test installs a package into Robolectric's package manager
 * whose three services differ only in exported flag and permission.
 */
package com.ss.ammmmmm.socialbase.downloader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.util.SparseArray;

import com.ss.ammmmmm.socialbase.downloader.depend.AbsDownloadListener;
import com.ss.ammmmmm.socialbase.downloader.depend.IDownloadListener;
import com.ss.ammmmmm.socialbase.downloader.depend.IExtraStatusListener;
import com.ss.ammmmmm.socialbase.downloader.exception.BaseException;
import com.ss.ammmmmm.socialbase.downloader.model.DownloadInfo;
import com.ss.ammmmmm.socialbase.downloader.setting.DownloadSetting;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloaderAndroidUtilTest {
    /**
     * Fifteen codes, but the recorder is expected to log fourteen names and the proxy twelve. So
     * at least one code reaches no callback, and two callbacks reach only the recorder. The order
     * here fixes the order of the expected lists.
     */
    private static final int[] STATUSES = {-7, -6, -5, -4, -3, -2, -1, 1, 2, 4, 5, 6, 7, 11, 3};

    @Test
    public void eachStatusReachesItsCallback() {
        Recorder recorder = new Recorder();
        final List<String> plainCalls = new ArrayList<>();
        // The proxy implements only the plain interface, and its handler logs each invoked
        // method's name. It shows which callbacks get through to a listener without the recorder's
        // extra types. The Boolean the handler returns is ignored for void methods.
        IDownloadListener plain = (IDownloadListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IDownloadListener.class}, (proxy, method, args) -> plainCalls.add(method.getName()));
        SparseArray<IDownloadListener> listeners = new SparseArray<>();
        listeners.put(1, recorder);
        listeners.put(2, plain);
        for (int status : STATUSES) {
            ListenerDispatcher.dispatch(status, listeners, true, new DownloadInfo(1), new BaseException());
        }
        // Names both listeners are expected to receive, in the order their codes come in STATUSES.
        List<String> common = Arrays.asList("onFirstSuccess", "onPause", "onCanceled", "onSuccessed", "onPause",
                "onFailed", "onPrepare", "onStart", "onProgress", "onRetry", "onFirstStart", "onRetryDelay");
        List<String> expected = new ArrayList<>(common);
        // The recorder also gets onIntercept before everything else and onExtraStatus after
        // everything else; the proxy gets neither.
        expected.add(0, "onIntercept");
        expected.add("onExtraStatus");
        assertEquals(expected, recorder.calls);
        assertEquals(common, plainCalls);

        // Three calls expected to change nothing: the flag false, an empty array and a null array.
        // They also pass a null info and a null exception, so these paths must return before using
        // them, or the test fails with an exception.
        ListenerDispatcher.dispatch(2, listeners, false, null, null);
        ListenerDispatcher.dispatch(2, new SparseArray<IDownloadListener>(), true, null, null);
        ListenerDispatcher.dispatch(2, null, true, null, null);
        assertEquals(expected.size(), recorder.calls.size());
    }

    @Test
    public void optimizeSettingsAreReadPerDownload() throws JSONException {
        // Settings are stored for download id 7 only. Head request 1 is expected on and save path
        // 2 off, so a value other than 1 does not switch that option on.
        DownloadSetting.putSettings(7, new JSONObject().put("optimize_head_request", 1).put("optimize_save_path", 2));
        assertTrue(OptimizeUtils.isHeadRequestOptimized(new DownloadInfo(7)));
        assertFalse(OptimizeUtils.isSavePathOptimized(new DownloadInfo(7)));
        // Id 8 has no stored settings and reads as off. A null DownloadInfo is expected to give
        // false rather than throw.
        assertFalse(OptimizeUtils.isHeadRequestOptimized(new DownloadInfo(8)));
        assertFalse(OptimizeUtils.isHeadRequestOptimized(null));
    }

    @Test
    public void onlyAnExportedEnabledUnguardedServiceCounts() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.other.app";
        info.services = new ServiceInfo[]{
                service("Open", true, null), service("Hidden", false, null), service("Guarded", true, "a.PERMISSION")};
        // The shadow package manager registers the package, so lookups by package and service name
        // find its three services.
        shadowOf(context.getPackageManager()).installPackage(info);
        assertTrue(ServiceUtils.isServiceExported(context, "com.other.app", "Open"));
        // "Hidden" fails on its exported flag, "Guarded" on its permission; only "Open" passes
        // both.
        assertFalse(ServiceUtils.isServiceExported(context, "com.other.app", "Hidden"));
        assertFalse(ServiceUtils.isServiceExported(context, "com.other.app", "Guarded"));
        // A package that is not installed is expected to give false, not an exception.
        assertFalse(ServiceUtils.isServiceExported(context, "com.unknown.app", "Open"));
    }

    /**
     * Builds a service entry of the fake package. A null permission means no permission guards the
     * service.
     */
    private static ServiceInfo service(String name, boolean exported, String permission) {
        ServiceInfo service = new ServiceInfo();
        service.packageName = "com.other.app";
        service.name = name;
        service.exported = exported;
        service.permission = permission;
        return service;
    }

    /**
     * Logs the name of each callback it overrides into calls. Unlike the proxy, it is an
     * AbsDownloadListener and an IExtraStatusListener, and only it is expected to get onIntercept
     * and onExtraStatus.
     */
    private static class Recorder extends AbsDownloadListener implements IExtraStatusListener {
        final List<String> calls = new ArrayList<>();

        @Override public void onIntercept(DownloadInfo info) { calls.add("onIntercept"); }
        @Override public void onExtraStatus(DownloadInfo info) { calls.add("onExtraStatus"); }
        @Override public void onPrepare(DownloadInfo info) { calls.add("onPrepare"); }
        @Override public void onStart(DownloadInfo info) { calls.add("onStart"); }
        @Override public void onFirstStart(DownloadInfo info) { calls.add("onFirstStart"); }
        @Override public void onProgress(DownloadInfo info) { calls.add("onProgress"); }
        @Override public void onPause(DownloadInfo info) { calls.add("onPause"); }
        @Override public void onRetry(DownloadInfo info, BaseException e) { calls.add("onRetry"); }
        @Override public void onRetryDelay(DownloadInfo info, BaseException e) { calls.add("onRetryDelay"); }
        @Override public void onFirstSuccess(DownloadInfo info) { calls.add("onFirstSuccess"); }
        @Override public void onSuccessed(DownloadInfo info) { calls.add("onSuccessed"); }
        @Override public void onFailed(DownloadInfo info, BaseException e) { calls.add("onFailed"); }
        @Override public void onCanceled(DownloadInfo info) { calls.add("onCanceled"); }
    }
}
