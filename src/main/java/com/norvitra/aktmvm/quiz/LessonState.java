package com.norvitra.aktmvm.quiz;

/**
 * An enumeration representing possible states of a quiz lesson.
 *
 */
enum LessonState {
	/**
	 * Declared order fixes ordinal(). Reordering changes any ordinal-based comparison.
	 */
	INIT,
	STAGE_START,
	STAGE_IS_BEGINNING,
	QUESTION_IS_SHOWING,
	IN_GAME,
	ANSWER_SELECTED,
	TIME_OVER,
	IS_CLEARING,
	IS_FINISHING
}
