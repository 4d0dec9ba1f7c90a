// Stand-in for the RxJava Consumer that RxPermissions results are delivered to (RxPermissions is a
// JitPack-only library and RxJava is not used elsewhere in the app).
package permission.request.core;

/** Receives one permission result. */
public interface ResultConsumer<T> {
    void accept(T t);
}
