/*
 * Runs one small deferred action chosen by an integer kind, so a single Runnable class can be
 * handed to anything that runs Runnables for many unrelated callbacks. These include typeface
 * loads, channel replies, camera registry and surface cleanup, GL input and output surface setup,
 * scope cancellation and scanner results. Each branch casts target and argument to the types its
 * kind expects, does one action and returns. Kind 24 shuts a camera pipeline down through
 * stopPipeline. Instances hold no other state; everything they change lives in the objects passed
 * in.
 */
package app.task;

import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.camera2.CameraCaptureSession;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.a0_2;
import androidx.lifecycle.c0_2;
import androidx.lifecycle.w_2;
import androidx.lifecycle.x_2;
import androidx.lifecycle.y_2;

import async.Job;
import async.Scope;
import async.Scopes;
import async.TaskRunner;

import callback.TransformationListener;
import callback.UpdateTarget;

import cameracore.CameraKey;
import cameracore.CameraRuntime;
import cameracore.InputSurfaceRequest;
import cameracore.ResourceHolder;
import cameracore.ShutdownableExecutor;
import cameracore.StateUpdate;
import cameracore.SurfaceEvent;
import cameracore.SurfaceOutputEvent;
import cameracore.SurfaceRequestHandler;
import cameracore.TransformInfo;
import cameracore.TransformationDispatch;

import cameraimpl.CameraRegistry;
import cameraimpl.CameraRemovalHandler;
import cameraimpl.CameraUnit;
import cameraimpl.ManagedSurface;
import cameraimpl.ObserverHub;
import cameraimpl.StateObserver;
import cameraimpl.StateSource;

import capture.CameraPipeline;
import capture.CaptureCallbackWrapper;
import capture.PipePresenceSource;
import capture.PresenceTracker;

import channel.ReplyHandler;

import collection.MapEntry;
import collection.ObserverMap;

import common.ListenerSlot;

import dual.DualInputReleaser;
import dual.DualRenderer;
import dual.DualSurfaceProcessor;

import executor.ThreadMarkingExecutor;

import font.TypefaceCallback;

import function.ResultConsumer;

import futures.Completer;

import gl.GlChecks;

import handlers.HandlerExecutor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import net.morzik.vpn_app.MainActivity;

import processing.InputSurfaceReleaser;
import processing.OutputTarget;
import processing.PreviewProcessor;
import processing.PreviewRenderer;

import refs.ValueRef;

import repository.CameraRepository;

import scanner.EventSink;
import scanner.ScanListener;
import scanner.ScannerHandle;

import session.DeviceManager;
import session.SessionController;
import session.SessionEvent;

import state.Snapshot;

import support.DispatchConsumer;
import support.Errors;

import tasks.Task;

import update.Update;

import util.Logger;
import util.Threads;

public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run; 0 through 28 have their own cases, and any other value, negative
     * ones included, falls to the default scanner-error branch.
     */
    public final int kind;
    /**
     * Its runtime type must match what the chosen kind casts it to, or run throws
     * ClassCastException.
     */
    public final Object target;
    public final Object argument;

    public DispatchTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Handles kind 24 with a CameraRuntime target and a Completer argument, and sets the completer
     * to null once teardown finishes; if any step throws first, the completer is never set.
     */
    private void stopPipeline() {
        CameraRuntime runtime = (CameraRuntime) this.target;
        Completer completer = (Completer) this.argument;
        CameraPipeline pipeline = runtime.pipeline;
        // getAndSet makes the pipeline teardown run at most once, so a second call skips straight
        // to the executor and thread shutdown.
        if (!pipeline.stopped.getAndSet(true)) {
            PresenceTracker tracker = pipeline.presenceTracker;
            tracker.active = false;
            // The tracker's shared fields are reset under its lock so no reader sees a
            // half-cleared state.
            synchronized (tracker.lock) {
                tracker.current = null;
                tracker.count = 0;
                tracker.pending.clear();
            }
            PipePresenceSource source = pipeline.idFlowSource;
            source.getClass();
            Log.i("PipePresenceSrc", "Stopping camera ID flow collection.");
            // compareAndSet lets only one caller cancel and drop the collection job, even if stop
            // races with itself.
            if (source.collecting.compareAndSet(true, false)) {
                Job job = source.collectJob;
                if (job != null) {
                    job.cancel(null);
                }
                source.collectJob = null;
            }
            // Checking isInitialized avoids creating a DeviceManager only to close it straight
            // away.
            if (pipeline.lazyDevices.isInitialized()) {
                DeviceManager manager = (DeviceManager) pipeline.lazyDevices.getValue();
                synchronized (manager.lock) {
                    // Closing an already-closed manager fails here instead of releasing its holder
                    // twice.
                    if (manager.closed) {
                        throw new IllegalStateException("Check failed.");
                    }
                    manager.holder.release();
                    manager.closed = true;
                }
            }
        }
        if (runtime.handlerThread != null) {
            Executor executor = runtime.executor;
            if (executor instanceof ShutdownableExecutor) {
                ShutdownableExecutor shutdownable = (ShutdownableExecutor) executor;
                // The shutdown check and call share the executor's lock, so a concurrent stopper
                // cannot shut it down twice.
                synchronized (shutdownable.lock) {
                    if (!shutdownable.delegate.isShutdown()) {
                        shutdownable.delegate.shutdown();
                    }
                }
            }
            runtime.handlerThread.quit();
        }
        completer.set(null);
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                ((TypefaceCallback) this.target).onTypefaceLoaded((Typeface) this.argument);
                return;
            case 1: {
                ReplyHandler owner = (ReplyHandler) this.target;
                String message = (String) this.argument;
                // Reading the static field makes sure MainActivity is initialized.
                int requestCode = MainActivity.requestCode;
                owner.success(message);
                return;
            }
            case 2: {
                ReplyHandler owner = (ReplyHandler) this.target;
                Throwable error = (Throwable) this.argument;
                // Reads the same static field as the success case before replying.
                int requestCode = MainActivity.requestCode;
                owner.error(
                        "dnstt_start_failed",
                        error.getMessage() != null ? error.getMessage() : "dnstt start failed",
                        null
                );
                return;
            }
            case 3: {
                CameraRemovalHandler owner = (CameraRemovalHandler) this.target;
                Set<CameraKey> removed = (Set<CameraKey>) this.argument;
                CameraRepository repository = owner.repository;
                // Must run on the main thread; the check fails otherwise, before the repository
                // lock is taken.
                Threads.checkMainThread();
                synchronized (repository.lock) {
                    // Keys are matched by id alone, so a removed key with id "1" drops every
                    // repository key whose id is "1", whatever its other fields.
                    for (CameraKey key : removed) {
                        // Matches are gathered first so the removal does not happen while the key
                        // set is being iterated.
                        List<CameraKey> keysToRemove = new ArrayList<>();
                        for (CameraKey candidate : repository.cameras.keySet()) {
                            if (candidate.id.equals(key.id)) {
                                keysToRemove.add(candidate);
                            }
                        }
                        for (CameraKey victim : keysToRemove) {
                            repository.cameras.remove(victim);
                        }
                    }
                }
                return;
            }
            case 4:
                ((CameraUnit) this.target).getInfo().getStateData().removeObserver((a0_2) this.argument);
                return;
            case 5: {
                StateSource owner = (StateSource) this.target;
                StateObserver observer = (StateObserver) this.argument;
                LiveData liveData = owner.getStateData();
                liveData.getClass();
                LiveData.assertMainThread("observeForever");
                // Wraps the observer for a registration with no lifecycle; the map below decides
                // whether this wrapper is kept.
                y_2 wrapper = new w_2(liveData, observer);
                // Adds the wrapper unless the observer is already registered.
                ObserverMap observers = liveData.b;
                MapEntry existing = observers.get(observer);
                y_2 previous = null;
                if (existing != null) {
                    previous = (y_2) existing.value;
                } else {
                    MapEntry entry = new MapEntry(observer, wrapper);
                    // Appends the new entry at the tail of the linked list, making it both head
                    // and tail when the map was empty.
                    observers.size++;
                    MapEntry tail = observers.tail;
                    if (tail == null) {
                        observers.head = entry;
                        observers.tail = entry;
                    } else {
                        tail.next = entry;
                        entry.previous = tail;
                        observers.tail = entry;
                    }
                }
                // An existing registration of kind x_2 is rejected; a fresh registration gets
                // a(true) on its wrapper; a repeat of a plain registration does nothing more.
                if (!(previous instanceof x_2)) {
                    if (previous == null) wrapper.a(true);
                } else {
                    Errors.illegalArgument("Cannot add the same observer with different lifecycles");
                }
                return;
            }
            case 6: {
                CameraRegistry owner = (CameraRegistry) this.target;
                CameraUnit listener = (CameraUnit) this.argument;
                synchronized (owner.lock) {
                    owner.cameras.remove(listener);
                    // When the last camera leaves, the pending release is completed and both
                    // release fields are cleared under the same lock.
                    if (owner.cameras.isEmpty()) {
                        owner.releaseCompleter.set(null);
                        owner.releaseCompleter = null;
                        owner.releaseFuture = null;
                    }
                }
                return;
            }
            case 7: {
                ManagedSurface owner = (ManagedSurface) this.target;
                String stackTrace = (String) this.argument;
                try {
                    // Waits for the surface's termination result; a normal result lowers the
                    // static use counter and logs the counts.
                    owner.terminationFuture.get();
                    owner.printCounts(
                            ManagedSurface.USED_COUNT.decrementAndGet(),
                            ManagedSurface.TOTAL_COUNT.get(),
                            "Surface terminated"
                        );
                    return;
                } catch (Exception exception) {
                    // Any failure, interrupts included, logs the stack trace captured earlier and
                    // is rethrown with the surface's closed flag and use count read under its
                    // lock.
                    Logger.error("DeferrableSurface", "Unexpected surface termination for " + owner + "\nStack Trace:\n" + stackTrace);
                    synchronized (owner.lock) {
                        String message = String.format(
                                "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                                owner, owner.closed, owner.useCount
                            );
                        throw new IllegalArgumentException(message, exception);
                    }
                }
            }
            case 8: {
                c0_2 owner = (c0_2) this.target;
                CountDownLatch latch = (CountDownLatch) this.argument;
                // The latch is counted down in finally, so a waiting thread is released even if
                // the action throws.
                try {
                    owner.run();
                    return;
                } finally {
                    latch.countDown();
                }
            }
            case 9:
                ((ResultConsumer) this.target).accept((SurfaceEvent) this.argument);
                return;
            case 10: {
                CaptureCallbackWrapper owner = (CaptureCallbackWrapper) this.target;
                CameraCaptureSession session = (CameraCaptureSession) this.argument;
                owner.callback.onCaptureSequenceAborted(session, -1);
                return;
            }
            case 11:
                ((SessionController) this.target).handle((SessionEvent) this.argument);
                return;
            case 12: {
                Surface surface = (Surface) this.target;
                SurfaceTexture texture = (SurfaceTexture) this.argument;
                // The surface is released before the texture it was built on.
                surface.release();
                texture.release();
                return;
            }
            case 13: {
                ThreadMarkingExecutor owner = (ThreadMarkingExecutor) this.target;
                Runnable action = (Runnable) this.argument;
                // The current thread is marked while the action runs, and finally clears the mark
                // even if the action throws.
                owner.inExecutorThread.set(Boolean.TRUE);
                try {
                    action.run();
                    return;
                } finally {
                    owner.inExecutorThread.remove();
                }
            }
            case 14: {
                PreviewProcessor owner = (PreviewProcessor) this.target;
                OutputTarget useCase = (OutputTarget) this.argument;
                // The use case supplies its output surface; the consumer passed with kind 1 is
                // called back on the processor's executor.
                Surface surface = useCase.getSurface(
                        owner.executor,
                        new DispatchConsumer(1, owner, useCase));
                // The surface is handed to the renderer and also stored per use case in the
                // processor's map.
                owner.renderer.registerOutputSurface(surface);
                owner.outputSurfaces.put(useCase, surface);
                return;
            }
            case 15: {
                PreviewProcessor owner = (PreviewProcessor) this.target;
                InputSurfaceRequest request = (InputSurfaceRequest) this.argument;
                // Counts this input request before anything else, so it is counted even if a check
                // below throws.
                owner.inputCount++;
                PreviewRenderer renderer = owner.renderer;
                // Creating the texture needs an initialized renderer and must happen on its GL
                // thread; either check failing stops the setup.
                GlChecks.checkInitState(renderer.initialized, true);
                GlChecks.checkThread(renderer.glThread);
                int textureId = renderer.textureId;
                Size size = request.resolution;
                SurfaceTexture previewSurfaceTexture = new SurfaceTexture(textureId);
                // The buffer takes the request's resolution, so a 1920x1080 request gives a
                // 1920x1080 buffer.
                previewSurfaceTexture.setDefaultBufferSize(size.getWidth(), size.getHeight());
                Surface surface = new Surface(previewSurfaceTexture);
                HandlerExecutor mainExecutor = owner.executor;
                TransformationListener resultListener = new TransformationListener(1, owner, request);
                TransformInfo info;
                // Listener and executor are stored under the request's lock together with reading
                // any transformation info already there, so none set in between is missed.
                synchronized (request.lock) {
                    request.transformationListener = resultListener;
                    request.transformationExecutor = mainExecutor;
                    info = request.transformationInfo;
                }
                // Info that arrived before the listener is delivered to it at once on the main
                // executor.
                if (info != null) {
                    mainExecutor.execute(new TransformationDispatch(resultListener, info, 0));
                }
                // The releaser handed over with the surface owns releasing this texture and
                // surface once the request is done with them.
                request.provideSurface(
                        surface,
                        owner.executor,
                        new InputSurfaceReleaser(owner, request, previewSurfaceTexture, surface));
                // Frame-available callbacks for this texture go to the processor on its handler.
                previewSurfaceTexture.setOnFrameAvailableListener(owner, owner.handler);
                return;
            }
            case 16: {
                OutputTarget useCase = (OutputTarget) this.target;
                AtomicReference callbackRef = (AtomicReference) this.argument;
                ((ResultConsumer) callbackRef.get()).accept(new SurfaceOutputEvent(useCase));
                return;
            }
            case 17: {
                DualSurfaceProcessor owner = (DualSurfaceProcessor) this.target;
                InputSurfaceRequest request = (InputSurfaceRequest) this.argument;
                owner.inputCount++;
                DualRenderer renderer = owner.renderer;
                Size size = request.resolution;
                boolean isFront = request.front;
                GlChecks.checkInitState(renderer.initialized, true);
                GlChecks.checkThread(renderer.glThread);
                // The front flag picks the texture: front uses the primary texture id, anything
                // else the secondary one.
                int textureId = isFront ? renderer.primaryTextureId : renderer.secondaryTextureId;
                SurfaceTexture surfaceTexture = new SurfaceTexture(textureId);
                surfaceTexture.setDefaultBufferSize(size.getWidth(), size.getHeight());
                Surface surface = new Surface(surfaceTexture);
                // The surface is provided before the texture is stored on the processor.
                request.provideSurface(surface, owner.executor, new DualInputReleaser(owner, surfaceTexture, surface));
                if (isFront) {
                    // Only the secondary texture gets a frame-available listener; a front input is
                    // stored without one.
                    owner.primaryTexture = surfaceTexture;
                } else {
                    owner.secondaryTexture = surfaceTexture;
                    surfaceTexture.setOnFrameAvailableListener(owner, owner.handler);
                }
                return;
            }
            case 18: {
                DualSurfaceProcessor owner = (DualSurfaceProcessor) this.target;
                OutputTarget useCase = (OutputTarget) this.argument;
                Surface surface = useCase.getSurface(
                        owner.executor,
                        new DispatchConsumer(2, owner, useCase));
                owner.renderer.registerOutputSurface(surface);
                owner.outputSurfaces.put(useCase, surface);
                return;
            }
            case 19:
                ((TaskRunner) this.target).submit((Task) this.argument);
                return;
            case 20: {
                ValueRef currentScopeRef = (ValueRef) this.target;
                ValueRef newScopeRef = (ValueRef) this.argument;
                // Both scopes held by the two references are cancelled, current one first.
                Scopes.cancel((Scope) currentScopeRef.element);
                Scopes.cancel((Scope) newScopeRef.element);
                return;
            }
            case 21: {
                Snapshot current = (Snapshot) this.target;
                Update update = (Update) this.argument;
                Set itemSet = new HashSet<>();
                if (current != null) itemSet.addAll(current.items);
                ((UpdateTarget) update.target).getClass();
                return;
            }
            case 22: {
                ReplyHandler owner = (ReplyHandler) this.target;
                Object event = this.argument;
                ((ReplyHandler) owner.delegate).success(event);
                return;
            }
            case 23:
                ((ObserverHub) this.argument).deliver((io.flutter.plugin.editing.k_2) this.target);
                return;
            case 24:
                stopPipeline();
                return;
            case 25: {
                ResourceHolder owner = (ResourceHolder) this.target;
                ResourceHolder other = (ResourceHolder) this.argument;
                owner.release();
                // The second holder is optional; a null one is skipped.
                if (other != null) other.release();
                return;
            }
            case 26:
                ((ObserverHub) this.argument).deliver((StateUpdate) this.target);
                return;
            case 27:
                ((SurfaceRequestHandler) this.target).onSurfaceRequested((InputSurfaceRequest) this.argument);
                return;
            case 28: {
                ScannerHandle owner = (ScannerHandle) this.target;
                Object data = this.argument;
                ScanListener listener = owner.listener;
                // A result arriving with no listener attached is dropped.
                if (listener != null) listener.onResult(data);
                return;
            }
            default: {
                ScannerHandle owner = (ScannerHandle) this.target;
                String message = (String) this.argument;
                ScanListener listener = owner.listener;
                if (listener != null) {
                    ListenerSlot slot = listener.session;
                    // The error is sent only if the listener is not cancelled and is still the
                    // slot's active listener, so a replaced or cancelled listener reports nothing.
                    if (!listener.cancelled.get() && slot.activeListener.get() == listener) {
                        EventSink sink = slot.errorSink;
                        // The error is encoded into an envelope with a fixed code and the message,
                        // and sent on the sink's channel name through its messenger.
                        sink.messenger.send(sink.channelName, sink.codec.encodeErrorEnvelope("MOBILE_SCANNER_BARCODE_ERROR", message, null));
                    }
                }
                return;
            }
        }
    }
}
