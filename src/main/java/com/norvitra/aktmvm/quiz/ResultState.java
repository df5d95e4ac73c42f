package com.norvitra.aktmvm.quiz;

/**
 * An enumeration representing possible states of the quiz result screen.
 *
 */
enum ResultState {
		/**
		 * Declared order fixes ordinal(). Reordering changes any ordinal-based comparison.
		 */
		INIT,
		SHOW_HEART,
		SHOW_ANSWER_COUNT,
		SHOW_PASS,
		SHOW_BUTTON,
		REST
}
