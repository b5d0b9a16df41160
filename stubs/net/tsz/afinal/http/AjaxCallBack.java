// Stand-in for net.tsz.afinal.http.AjaxCallBack (afinal 0.5), written for this app.
package net.tsz.afinal.http;

/** Callbacks of a FinalHttp request, all called on the main thread; each does nothing unless overridden. */
public abstract class AjaxCallBack<T> {
    public void onStart() {
    }

    /** count is the total length (-1 when unknown), current the bytes received so far. */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    /** errorNo is the HTTP status for a failed response, 0 for an I/O error. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
