/*
 * Runs each DispatchTask kind directly against small hand-built targets under Robolectric and
 * checks the effect. Most tests record what callbacks receive into the shared seen list through
 * method references, then compare it with the expected sequence. Output surfaces come from one
 * lambda OutputTarget that stores the close listener it receives, so a test can fire the close
 * itself later. Thread rules are checked by running a task on a fresh worker thread, and surface
 * bookkeeping is checked through the log records Robolectric captures.
 */
package app.task;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.camera2.CameraCaptureSession;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import androidx.lifecycle.*;
import async.*;
import callback.*;
import cameracore.*;
import cameraimpl.*;
import capture.*;
import channel.ReplyHandler;
import collection.*;
import common.ListenerSlot;
import dual.*;
import executor.ThreadMarkingExecutor;
import font.TypefaceCallback;
import function.ResultConsumer;
import futures.Completer;
import io.flutter.plugin.editing.k_2;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.*;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import processing.*;
import refs.ValueRef;
import repository.CameraRepository;
import scanner.*;
import session.*;
import state.Snapshot;
import tasks.Task;
import update.Update;

@RunWith(RobolectricTestRunner.class)
public class DispatchTaskTest {
    /**
     * Collects everything callbacks receive; JUnit makes a new test object for each method, so
     * every test starts with an empty list.
     */
    private final List<Object> seen = new ArrayList<>();
    /**
     * Handler on the main looper; its posts run only when the test idles that looper, hence the
     * explicit idle before the transform is checked.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the listener an output was given, so a test can report that output's close later.
     */
    private final AtomicReference<ResultConsumer<SurfaceOutputEvent>> closeListener = new AtomicReference<>();
    private final Surface outputSurface = new Surface(new SurfaceTexture(9));
    /**
     * Ignores the executor and always returns the same surface, so assertions can compare by
     * identity.
     */
    private final OutputTarget output = (executor, listener) -> {
        closeListener.set(listener);
        return outputSurface;
    };

    /**
     * Builds the task and runs it on the calling thread, so any exception it throws reaches the
     * test.
     */
    private static void run(int kind, Object target, Object argument) {
        new DispatchTask(kind, target, argument).run();
    }

    /**
     * Runs the task on a new thread and waits for it, so checks for the main thread see a caller
     * that is not on it.
     */
    private static void runOffMain(Runnable task) throws InterruptedException {
        Thread worker = new Thread(task);
        worker.start();
        worker.join();
    }

    /**
     * Reply handler that records a success as its value and an error as a list of code, message
     * and details.
     */
    private static ReplyHandler replies(List<Object> into) {
        return new ReplyHandler() {
            @Override
            public void success(Object result) {
                into.add(result);
            }

            @Override
            public void error(String code, String message, Object details) {
                into.add(Arrays.asList(code, message, details));
            }
        };
    }

    /**
     * Listener that records each result it gets into seen.
     */
    private ScanListener scanListener(ListenerSlot slot) {
        return new ScanListener(slot) {
            @Override
            public void onResult(Object data) {
                seen.add(data);
            }
        };
    }

    /**
     * True when any message logged under the DeferrableSurface tag contains the given text.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("DeferrableSurface").stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void typefaceIsDelivered() {
        // Kind 0 hands the typeface straight to the callback.
        run(0, (TypefaceCallback) seen::add, Typeface.MONOSPACE);
        assertEquals(List.of(Typeface.MONOSPACE), seen);
    }

    @Test
    public void startRepliesWithSuccessOrError() {
        ReplyHandler handler = replies(seen);
        // Kind 1 reports the argument as success; kind 2 reports an error that carries the
        // exception's message.
        run(1, handler, "started");
        run(2, handler, new RuntimeException("no route"));
        // With no exception message, the error falls back to a fixed default text while the code
        // stays the same.
        run(2, handler, new RuntimeException());
        assertEquals(Arrays.asList("started", Arrays.asList("dnstt_start_failed", "no route", null),
                Arrays.asList("dnstt_start_failed", "dnstt start failed", null)), seen);
    }

    @Test
    public void eventIsForwardedToTheDelegate() {
        // The owner's own replies go to a null list, so any call on it would throw; only the
        // delegate may receive the event.
        ReplyHandler owner = replies(null);
        owner.delegate = replies(seen);
        run(22, owner, "event");
        assertEquals(List.of("event"), seen);
    }

    @Test
    public void camerasAreRemovedByIdOnTheMainThreadOnly() throws InterruptedException {
        CameraRepository repository = new CameraRepository();
        CameraKey back = new CameraKey("1");
        // Two distinct keys with id 0 both fit because keys compare by identity, which gives three
        // entries.
        for (CameraKey key : List.of(new CameraKey("0"), new CameraKey("0"), back)) {
            repository.cameras.put(key, new CameraUnit());
        }
        // The removal set holds a third id-0 key, yet both stored id-0 keys must go, so removal
        // has to match by id rather than by key identity.
        DispatchTask removal = new DispatchTask(3, new CameraRemovalHandler(repository), Set.of(new CameraKey("0")));
        // Off the main thread the task must throw before it touches the map, which stays at three
        // entries.
        runOffMain(() -> assertThrows(IllegalStateException.class, removal::run));
        assertEquals(3, repository.cameras.size());
        // Robolectric runs test methods on the main looper thread, so this call is allowed.
        removal.run();
        assertEquals(Set.of(back), repository.cameras.keySet());
    }

    @Test
    public void observeForeverThenStopObserving() {
        CameraUnit camera = new CameraUnit();
        // Reaches the observer map inside the state data to inspect its linked entries directly.
        ObserverMap observers = camera.getInfo().getStateData().b;
        StateObserver first = new StateObserver() {};
        StateObserver second = new StateObserver() {};
        run(5, camera.getInfo(), first);
        run(5, camera.getInfo(), second);
        // Observing with first again is a duplicate, so the map keeps two entries with second at
        // the tail.
        run(5, camera.getInfo(), first);
        y_2 wrapper = (y_2) observers.head.value;
        // The head wrapper, made for first, and the tail wrapper must both be active.
        assertTrue(wrapper instanceof w_2 && wrapper.active && ((y_2) observers.tail.value).active);
        assertTrue(observers.tail.key == second && observers.size == 2);

        // Kind 4 stops first: its wrapper goes inactive and the map shrinks to one entry whose
        // links are consistent.
        run(4, camera, first);
        assertFalse(wrapper.active);
        assertTrue(observers.size == 1 && observers.head == observers.tail && observers.head.previous == null);

        CameraUnit bound = new CameraUnit();
        LiveData data = bound.getInfo().getStateData();
        // Seeds the map with an existing entry for first; kind 5 with the same observer must then
        // throw IllegalArgumentException.
        data.b.head = data.b.tail = new MapEntry(first, new x_2(data, first));
        assertThrows(IllegalArgumentException.class, () -> run(5, bound.getInfo(), first));
    }

    @Test
    public void hubReceivesEventsAndUpdates() {
        ObserverHub hub = new ObserverHub() {
            @Override
            public void deliver(k_2 event) {
                seen.add(event);
            }

            @Override
            public void deliver(StateUpdate update) {
                seen.add(update);
            }
        };
        k_2 event = new k_2();
        StateUpdate update = new StateUpdate();
        // Kinds 23 and 26 take the event or update as target and the hub as argument, and each
        // calls the matching overload.
        run(23, event, hub);
        run(26, update, hub);
        assertEquals(List.of(event, update), seen);
    }

    @Test
    public void lastCameraCompletesTheRelease() {
        CameraRegistry registry = new CameraRegistry();
        CameraUnit first = new CameraUnit();
        registry.cameras.addAll(List.of(first, new CameraUnit()));
        Completer completer = new Completer();
        registry.releaseCompleter = completer;
        registry.releaseFuture = completer.future;
        // Removing one of two cameras must leave the release pending.
        run(6, registry, first);
        assertFalse(completer.future.isDone());
        // Removing the last camera completes the future and clears both release fields.
        run(6, registry, registry.cameras.iterator().next());
        assertTrue(completer.future.isDone() && registry.releaseCompleter == null && registry.releaseFuture == null);
    }

    @Test
    public void surfaceTerminationCountsDownOrFails() {
        ManagedSurface surface = new ManagedSurface();
        surface.terminationFuture.complete(null);
        // Read after construction, because the new surface has already added one to the shared
        // counter and earlier tests may have changed it.
        int used = ManagedSurface.USED_COUNT.get();
        // A normally completed termination counts the surface down and logs the new counts, for
        // example used 4 becomes 3.
        run(7, surface, "trace");
        assertEquals(used - 1, ManagedSurface.USED_COUNT.get());
        assertTrue(logged("Surface terminated [used_surfaces=" + (used - 1)
                + ", total_surfaces=" + ManagedSurface.TOTAL_COUNT.get() + "]"));

        surface = new ManagedSurface();
        // A failed termination must throw with the closed flag and use count in its message and
        // log the stack trace passed as argument.
        surface.terminationFuture.completeExceptionally(new RuntimeException());
        surface.closed = true;
        surface.useCount = 2;
        ManagedSurface failed = surface;
        Exception thrown = assertThrows(IllegalArgumentException.class, () -> run(7, failed, "at Camera.open"));
        assertTrue(thrown.getMessage().contains("[closed: true, use_count: 2]"));
        assertTrue(logged("Stack Trace:\nat Camera.open"));
    }

    @Test
    public void surfaceEventIsConsumed() {
        SurfaceEvent event = new SurfaceEvent();
        // Kind 9 passes the event to the consumer.
        run(9, (ResultConsumer<SurfaceEvent>) seen::add, event);
        assertEquals(List.of(event), seen);
    }

    @Test
    public void surfaceIsReleased() {
        Surface surface = new Surface(new SurfaceTexture(1));
        // Kind 12 releases the surface, so it is no longer valid.
        run(12, surface, new SurfaceTexture(1));
        assertFalse(surface.isValid());
    }

    @Test
    public void previewProcessorTakesOutputsAndInputs() throws InterruptedException {
        PreviewRenderer renderer = new PreviewRenderer();
        PreviewProcessor processor = new PreviewProcessor(renderer, mainHandler);
        InputSurfaceRequest request = new InputSurfaceRequest(new Size(640, 480), false);
        // Kind 15 must refuse an input while the renderer is not initialized.
        assertThrows(IllegalStateException.class, () -> run(15, processor, request));
        // After init on a worker thread, the call from the main thread must still throw.
        runOffMain(renderer::init);
        assertThrows(IllegalStateException.class, () -> run(15, processor, request));

        // Initializes on this thread and resets the count, so the later checks start from zero.
        renderer.init();
        processor.inputCount = 0;
        // Kind 14 registers the output with both the renderer and the processor.
        run(14, processor, output);
        assertTrue(renderer.outputSurfaces.contains(outputSurface));
        assertSame(outputSurface, processor.outputSurfaces.get(output));
        // Kind 16 runs with the stored close listener and must leave both output collections
        // empty.
        run(16, output, closeListener);
        assertTrue(renderer.outputSurfaces.isEmpty() && processor.outputSurfaces.isEmpty());

        TransformInfo pending = new TransformInfo();
        // A transform present before the input is taken must reach the renderer once the main
        // looper runs the posted dispatch.
        request.transformationInfo = pending;
        run(15, processor, request);
        // Taking the input provides a valid surface and raises the count to one.
        assertTrue(request.surface.isValid() && processor.inputCount == 1);
        // Runs the work posted to the main handler, including the transform delivery.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(pending, renderer.transform);
        // Reporting the surface event through the stored listener must release the surface, lower
        // the count and clear the transform listener.
        request.resultListener.accept(new SurfaceEvent());
        assertTrue(!request.surface.isValid() && processor.inputCount == 0 && request.transformationListener == null);
    }

    @Test
    public void dualProcessorKeepsFrontAsPrimary() {
        DualRenderer renderer = new DualRenderer();
        renderer.init();
        DualSurfaceProcessor processor = new DualSurfaceProcessor(renderer, mainHandler);
        InputSurfaceRequest front = new InputSurfaceRequest(new Size(640, 480), true);
        InputSurfaceRequest back = new InputSurfaceRequest(new Size(640, 480), false);
        // The front request becomes primary; secondary stays empty until a back request arrives.
        run(17, processor, front);
        assertSame(processor.primaryTexture, shadowOf(front.surface).getSurfaceTexture());
        assertNull(processor.secondaryTexture);
        run(17, processor, back);
        assertSame(processor.secondaryTexture, shadowOf(back.surface).getSurfaceTexture());
        // Releasing one of two inputs frees its surface and leaves the count at one.
        front.resultListener.accept(new SurfaceEvent());
        assertTrue(!front.surface.isValid() && processor.inputCount == 1);

        // Kind 18 adds the output; firing its close listener must then remove it from both
        // collections.
        run(18, processor, output);
        assertTrue(renderer.outputSurfaces.contains(outputSurface));
        closeListener.get().accept(new SurfaceOutputEvent(output));
        assertTrue(renderer.outputSurfaces.isEmpty() && processor.outputSurfaces.isEmpty());
    }

    @Test
    public void surfaceRequestIsHandedOn() {
        InputSurfaceRequest request = new InputSurfaceRequest(new Size(1920, 1080), true);
        // Kind 27 hands the request to the handler.
        run(27, (SurfaceRequestHandler) seen::add, request);
        assertEquals(List.of(request), seen);
    }

    @Test
    public void captureSequenceIsAborted() {
        CameraCaptureSession.CaptureCallback callback = new CameraCaptureSession.CaptureCallback() {
            @Override
            public void onCaptureSequenceAborted(CameraCaptureSession session, int sequenceId) {
                seen.add(sequenceId);
            }
        };
        // Kind 10 must report an aborted sequence with -1 as the sequence id.
        run(10, new CaptureCallbackWrapper(callback), null);
        assertEquals(List.of(-1), seen);
    }

    @Test
    public void sessionEventIsHandled() {
        SessionEvent event = new SessionEvent();
        // Kind 11 passes the event on to the controller.
        run(11, (SessionController) seen::add, event);
        assertEquals(List.of(event), seen);
    }

    @Test
    public void pipelineStopTearsDownOnceAndAlwaysCompletes() throws InterruptedException {
        // The holder's release records a marker, so the test can count teardowns.
        CameraPipeline pipeline = new CameraPipeline(() -> new DeviceManager(new ResourceHolder(() -> seen.add("released"))));
        // Forces the lazy device manager, so the stop must close it.
        DeviceManager devices = pipeline.lazyDevices.getValue();
        PresenceTracker tracker = pipeline.presenceTracker;
        // Primes tracker state that the stop must reset.
        tracker.active = true;
        tracker.count = 1;
        tracker.pending.add("0");
        Job collectJob = new Job();
        pipeline.idFlowSource.collecting.set(true);
        pipeline.idFlowSource.collectJob = collectJob;
        HandlerThread thread = new HandlerThread("camera");
        thread.start();
        ShutdownableExecutor executor = new ShutdownableExecutor(Executors.newSingleThreadExecutor());
        CameraRuntime runtime = new CameraRuntime(pipeline, thread, executor);
        Completer first = new Completer();
        Completer second = new Completer();
        run(24, runtime, first);
        // A second stop must skip the teardown, since release is recorded only once, yet it still
        // completes its own completer.
        run(24, runtime, second);
        assertTrue(!tracker.active && tracker.count == 0 && tracker.pending.isEmpty());
        assertTrue(collectJob.cancelled && pipeline.idFlowSource.collectJob == null);
        assertTrue(devices.closed && executor.delegate.isShutdown());
        assertEquals(List.of("released"), seen);
        // The owned handler thread must quit; the join waits at most five seconds.
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertTrue(first.future.isDone() && second.future.isDone());

        // Second case: devices are never created and the runtime owns no thread.
        CameraPipeline unused = new CameraPipeline(() -> new DeviceManager(null));
        ShutdownableExecutor borrowed = new ShutdownableExecutor(Executors.newSingleThreadExecutor());
        // The stop must not create the devices and must leave this executor running.
        run(24, new CameraRuntime(unused, null, borrowed), new Completer());
        assertFalse(unused.lazyDevices.isInitialized() || borrowed.delegate.isShutdown());
        // Shuts the executor down here so its worker thread does not outlive the test.
        borrowed.delegate.shutdown();
    }

    @Test
    public void holdersAreReleased() {
        ResourceHolder first = new ResourceHolder(() -> seen.add("first"));
        // Kind 25 releases the first holder, then the argument holder when one is given; with null
        // only the first is released, and the order is checked.
        run(25, first, new ResourceHolder(() -> seen.add("second")));
        run(25, first, null);
        assertEquals(List.of("first", "second", "first"), seen);
    }

    @Test
    public void latchIsCountedDownEvenWhenTheWorkThrows() {
        CountDownLatch latch = new CountDownLatch(2);
        // Work that succeeds counts the latch down once, from 2 to 1.
        run(8, (c0_2) () -> seen.add("work"), latch);
        assertTrue(seen.contains("work") && latch.getCount() == 1);
        // Work that throws must still count down, to 0, and its exception must reach the caller.
        assertThrows(ArithmeticException.class, () -> run(8, (c0_2) () -> seen.add(1 / 0), latch));
        assertEquals(0, latch.getCount());
    }

    @Test
    public void threadIsMarkedOnlyDuringTheAction() {
        ThreadMarkingExecutor executor = new ThreadMarkingExecutor();
        // The flag reads true while the action runs and is removed afterwards, leaving null rather
        // than false.
        run(13, executor, (Runnable) () -> seen.add(executor.inExecutorThread.get()));
        assertEquals(List.of(true), seen);
        assertNull(executor.inExecutorThread.get());
        // A throwing action must clear the flag as well.
        assertThrows(ArithmeticException.class, () -> run(13, executor, (Runnable) () -> seen.add(1 / 0)));
        assertNull(executor.inExecutorThread.get());
    }

    @Test
    public void taskIsSubmitted() {
        Task task = new Task();
        // Kind 19 submits the task to the runner.
        run(19, (TaskRunner) seen::add, task);
        assertEquals(List.of(task), seen);
    }

    @Test
    public void bothScopesAreCancelled() {
        Job current = new Job();
        Job next = new Job();
        ValueRef currentRef = new ValueRef();
        ValueRef nextRef = new ValueRef();
        currentRef.element = new Scope(current);
        nextRef.element = new Scope(next);
        // Kind 20 cancels the scope held in each reference.
        run(20, currentRef, nextRef);
        assertTrue(current.cancelled && next.cancelled);
        // A scope without a job makes the second cancel throw.
        nextRef.element = new Scope(null);
        assertThrows(IllegalStateException.class, () -> run(20, currentRef, nextRef));
    }

    @Test
    public void updateIsCheckedAgainstASnapshot() {
        Update update = new Update(new UpdateTarget() {});
        // Kind 21 accepts a snapshot or null; only an update with a null target fails.
        run(21, new Snapshot(List.of("a")), update);
        run(21, null, update);
        assertThrows(NullPointerException.class, () -> run(21, null, new Update(null)));
    }

    @Test
    public void noOpTasksChangeNothing() {
        CameraRepository repository = new CameraRepository();
        CameraKey key = new CameraKey("0");
        repository.cameras.put(key, new CameraUnit());
        CameraRemovalHandler handler = new CameraRemovalHandler(repository);
        // Every constructor variant must run without touching the repository.
        new NoOpTask().run();
        new NoOpTask(3, handler).run();
        new NoOpTask(handler, Set.of(key)).run();
        new NoOpTask(new TaskOwner() {}, 1).run();
        assertEquals(Set.of(key), repository.cameras.keySet());
    }

    @Test
    public void scanResultReachesTheListenerOrIsDropped() {
        ScannerHandle handle = new ScannerHandle();
        // With no listener attached, the result is dropped without error.
        run(28, handle, "dropped");
        handle.listener = scanListener(null);
        run(28, handle, "code");
        assertEquals(List.of("code"), seen);
    }

    @Test
    public void scanErrorIsSentOnlyFromTheActiveUncancelledListener() throws Exception {
        // The messenger stub records the channel name and the decoded payload as one string.
        ListenerSlot slot = new ListenerSlot(new EventSink((channel, message) ->
                seen.add(channel + StandardCharsets.UTF_8.decode(message)), "scanner/"));
        ScannerHandle handle = new ScannerHandle();
        // With no listener attached, nothing is sent.
        run(29, handle, "no listener");
        handle.listener = scanListener(slot);
        slot.activeListener.set(handle.listener);
        // The handle's listener is the active one and not cancelled, the only case that sends.
        run(29, handle, "camera lost");
        slot.activeListener.set(scanListener(slot));
        // Another listener is active, so this one stays silent.
        run(-1, handle, "replaced");
        slot.activeListener.set(handle.listener);
        // A cancelled listener sends nothing, even while it is active.
        handle.listener.cancelled.set(true);
        run(30, handle, "cancelled");
        assertEquals(1, seen.size());
        // Strips the channel prefix so the payload parses as a JSON array of code, message and
        // null details.
        JSONArray envelope = new JSONArray(((String) seen.get(0)).substring("scanner/".length()));
        assertEquals(List.of("MOBILE_SCANNER_BARCODE_ERROR", "camera lost"), List.of(envelope.get(0), envelope.get(1)));
        assertTrue(((String) seen.get(0)).startsWith("scanner/[") && envelope.isNull(2) && envelope.length() == 3);
    }
}
