/*
 * Otto event bus shared as one static instance, returned by both getters, whose post delivers
 * events on the main thread.
 */
package com.renvifen.lib.utils;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class BusProvider extends Bus {

	private static final BusProvider BUS = new BusProvider(ThreadEnforcer.MAIN);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static BusProvider getUIInstance() {
		return BUS;
	}

	private BusProvider() {
	}

	public BusProvider(ThreadEnforcer main) {
	}

	public static BusProvider getInstance() {
		return BUS;
	}

	@Override
	public void register(Object event) {
		// An IllegalArgumentException from registering is ignored silently; other exceptions are
		// printed.
		try {
			super.register(event);
		} catch (IllegalArgumentException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void unregister(Object event) {
		try {
			super.unregister(event);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void post(final Object event) {
		// From the main thread the event is delivered at once; from any other thread it is queued
		// on the main looper, so subscribers run later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			super.post(event);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					BusProvider.super.post(event);
				}
			});

		}

	}

	public void postDelayed(final Object event, int delayms) {
		// Always goes through the main-thread handler, even on the main thread; the delay is in
		// milliseconds.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				BusProvider.super.post(event);
			}
		}, delayms);
	}
}
