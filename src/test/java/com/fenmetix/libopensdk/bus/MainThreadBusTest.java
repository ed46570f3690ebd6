/*
 * Checks that MainThreadBus calls the register()ed listeners' methods that carry the annotation
 * the bus was built with, choosing them by the event's class and its supertypes, and stops after
 * unregister. A post from a worker thread is queued on the main looper and delivered only when
 * that looper runs. The default constructor dispatches to this package's Subscribe; passing the
 * other SDK's annotation class switches to that one.
 */
package com.fenmetix.libopensdk.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainThreadBusTest {
    static class Base { }
    static class Derived extends Base { }

    public static class Listener {
        final List<String> got = new ArrayList<>();

        @Subscribe
        public void onBase(Base event) {
            got.add("base:" + event.getClass().getSimpleName());
        }

        @Subscribe
        public void onDerived(Derived event) {
            got.add("derived");
        }

        /**
         * Carries the other SDK's annotation, so the default bus skips it and a bus built with
         * that annotation calls only this method.
         */
        @com.fenmetix.libsupersdk.bus.Subscribe
        public void otherSdk(Base event) {
            got.add("other");
        }
    }

    @Test
    public void dispatchesByEventTypeAndSupertypeForItsOwnAnnotationOnly() {
        MainThreadBus bus = new MainThreadBus();
        Listener listener = new Listener();
        bus.register(listener);
        bus.post(new Base());
        assertEquals(List.of("base:Base"), listener.got);
        listener.got.clear();
        bus.post(new Derived());
        // A Derived event reaches both the Base and the Derived handler; their order isn't fixed,
        // so the test checks containsAll and then the size.
        assertTrue(listener.got.containsAll(List.of("base:Derived", "derived")));
        assertEquals(2, listener.got.size());

        bus.unregister(listener);
        bus.post(new Base());
        // Unregistered, the listener gets nothing more and the list keeps its 2 entries.
        assertEquals(2, listener.got.size());
    }

    @Test
    public void postFromAnotherThreadArrivesOnTheMainThread() throws Exception {
        MainThreadBus bus = new MainThreadBus(com.fenmetix.libsupersdk.bus.Subscribe.class);
        Listener listener = new Listener();
        bus.register(listener);
        Thread worker = new Thread(() -> bus.post(new Base()));
        worker.start();
        worker.join();
        // The worker has finished, yet nothing has arrived: the post waits on the paused main
        // looper until it idles.
        assertTrue(listener.got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("other"), listener.got);
    }
}
