/*
 * Robolectric shadow for the library's inner ResponderHandler class. It keeps the response handler
 * passed to its constructor in a strong field, then runs the real constructor with the same
 * argument so the real object is built as usual.
 */
package com.briletro.news;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * android-async-http 1.4.4's handler holds the response handler through a WeakReference only, so a
 * GC between an answer and the paused main looper's next idle dropped the callback, and a test waited
 * in vain for it. Under the tests the handler also holds it strongly, as the library's later versions do.
 */
@Implements(className = "com.loopj.android.http.AsyncHttpResponseHandler$ResponderHandler", isInAndroidSdk = false)
public class ShadowResponderHandler {

    @RealObject
    private Object handler;

    /**
     * Holding the responder here keeps it reachable for as long as the handler itself is.
     */
    private AsyncHttpResponseHandler responder;

    @Implementation
    protected void __constructor__(AsyncHttpResponseHandler responder) throws Exception {
        this.responder = responder;
        // Without this call the shadowed constructor would stand in for the real one, and the real
        // object's own fields would never be set.
        Shadow.invokeConstructor((Class<Object>) handler.getClass(), handler,
                ClassParameter.from(AsyncHttpResponseHandler.class, responder));
    }
}
