/*
 * Keys for help screens, which setHelpScreen binds to the help button's click listener.
 */
package com.norvitra.aktmvm.base;

public enum ScreenType {
    menu,
    danceLessonTop,
    danceLessonSelect,
    danceLessonTraining,
    danceLessonMVList,
    danceLessonMVListDelete,
    danceLessonMVPlayer,
    danceLessonRecord,
    cardTop,
    cardList,
    modelLessonFrameSelect,
    modelLessonAlbumDelete,
    perfectPitchTop,
    perfectPitchGame,
    perfectPitchTraining,
    store,
    quizTop,
    quizLesson,
    quizResult,
    danceLessonTutorial,
    modelLessonTutorial,
    perfectPitchTutorial,
    quizTutorial,
}
