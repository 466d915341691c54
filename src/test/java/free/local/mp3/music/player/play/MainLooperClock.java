package free.local.mp3.music.player.play;

import android.os.Looper;
import android.os.SystemClock;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.TimeUnit;

/**
 * Runs Rx timers (interval, delay) on the main looper and on Robolectric's clock, so a test moves
 * time with ShadowLooper.idleFor. RxJava reads its own clock for periodic work; here that clock is
 * SystemClock too, so ticks stay one period apart.
 */
public final class MainLooperClock extends Scheduler {
    private final Scheduler main = AndroidSchedulers.from(Looper.getMainLooper());

    private MainLooperClock() {
    }

    /** Timers of the computation scheduler (and io, if asked) follow the main looper's clock. */
    public static void install(boolean io) {
        MainLooperClock clock = new MainLooperClock();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        if (io) RxJavaPlugins.setIoSchedulerHandler(s -> clock);
    }

    @Override
    public long now(TimeUnit unit) {
        return unit.convert(SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
    }

    @Override
    public Worker createWorker() {
        Worker worker = main.createWorker();
        return new Worker() {
            @Override
            public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                return worker.schedule(run, delay, unit);
            }

            @Override
            public long now(TimeUnit unit) {
                return MainLooperClock.this.now(unit);
            }

            @Override
            public void dispose() {
                worker.dispose();
            }

            @Override
            public boolean isDisposed() {
                return worker.isDisposed();
            }
        };
    }
}
