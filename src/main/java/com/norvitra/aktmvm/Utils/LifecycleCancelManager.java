/*
 * Keeps separate lists of CancelHandlers for pause, stop and destroy. Each list is created on its
 * first addCallback. runAndClear cancels every non-null handler in one list in the order added and
 * then empties it, so a handler runs at most once per registration. A handler added twice to one
 * list is cancelled twice, and its second cancel throws because the first cleared its runnable.
 */
package com.norvitra.aktmvm.Utils;

import java.util.ArrayList;

/**
 * CancelHandlerをライフサイクルに伴って自動で呼び出せるクラス
 */
public class LifecycleCancelManager {
	private ArrayList<CancelHandler> pauseCallbacks;
	private ArrayList<CancelHandler> stopCallbacks;
	private ArrayList<CancelHandler> destroyCallbacks;
	
	private void runAndClear(LifecycleEvent cancellingState) {
		// A list never registered stays null, so running that event does nothing.
		ArrayList<CancelHandler> list = null;
		switch (cancellingState) {
		case ON_PAUSE:
			list = pauseCallbacks;
			break;
		case ON_STOP:
			list = stopCallbacks;
			break;
		case ON_DESTROY:
			list = destroyCallbacks;
			break;
		}
		if (list != null) {
			// Size is read once before the loop; a cancel that throws stops the loop before clear,
			// leaving the list as it was.
			for (int i = 0, size = list.size(); i < size; i++) {
				if (list.get(i) != null) {
					list.get(i).cancel();
				}
			}
			// Clearing means each registration fires once; a handler must be added again to be
			// cancelled on a later pause.
			list.clear();
		}
	}
	
	/**
	 * ON_PAUSE に登録されたハンドラをキャンセルし、登録を消去します。
	 */
	public void onPause() {
		runAndClear(LifecycleEvent.ON_PAUSE);
	}

	/**
	 * コールバックハンドラを登録します。
	 * 
	 * @param cancelEvent
	 *            コールバックを動作させるタイミングです。
	 */
	public void addCallback(LifecycleEvent cancelEvent, CancelHandler callback) {
		ArrayList<CancelHandler> list;
		switch (cancelEvent) {
		case ON_PAUSE:
			if (pauseCallbacks == null) {
				pauseCallbacks = new ArrayList<CancelHandler>();
			}
			list = pauseCallbacks;
			break;
		case ON_STOP:
			if (stopCallbacks == null) {
				stopCallbacks = new ArrayList<CancelHandler>();
			}
			list = stopCallbacks;
			break;
		case ON_DESTROY:
			if (destroyCallbacks == null) {
				destroyCallbacks = new ArrayList<CancelHandler>();
			}
			list = destroyCallbacks;
			break;
		default:
			throw new IllegalArgumentException("CancellingState " + cancelEvent
					+ " is not available.");
		}
		// A null callback is accepted here and skipped when the list is run.
		list.add(callback);
	}

	/**
	 * LifecycleCancelManager の登録済みコールバックハンドラを削除します。
	 * 
	 * @param cancelEvent
	 *            コールバックを動作させるタイミングです。
	 */
	public void removeCallback(LifecycleEvent cancelEvent, CancelHandler callback) {
		ArrayList<CancelHandler> list;
		switch (cancelEvent) {
		case ON_PAUSE:
			list = pauseCallbacks;
			break;
		case ON_STOP:
			list = stopCallbacks;
			break;
		case ON_DESTROY:
			list = destroyCallbacks;
			break;
		default:
			throw new IllegalArgumentException("CancellingState " + cancelEvent
					+ " is not available.");
		}
		if (list != null && callback != null) {
			// ArrayList.remove removes only the first entry equal to callback, so a handler added
			// twice needs two removals.
			list.remove(callback);
		}
	}
}
