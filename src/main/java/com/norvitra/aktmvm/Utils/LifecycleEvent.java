package com.norvitra.aktmvm.Utils;

/**
 * LifecycleCancelManager でキャンセルタスクを呼び出すタイミングを指定する列挙型です。
 */
public enum LifecycleEvent {

	/**
	 * LifecycleCancelManager#onPause で呼び出します。
	 */
	ON_PAUSE,

	/**
	 * Handlers registered with this go to the stop list.
	 */
	ON_STOP,

	/**
	 * Handlers registered with this go to the destroy list.
	 */
	ON_DESTROY
}
