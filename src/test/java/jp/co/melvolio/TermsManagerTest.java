/*
 * Drives TermsManager's age gate and terms check on a bare Activity and counts the callbacks it
 * fires. The ChoiceListener adds to positive and negative, and the terms callback adds to
 * accepted. Each step clicks a button by id, idles the main looper, and takes the newest dialog as
 * the next step, so the chain of entry, confirmation, notice or message is read one dialog at a
 * time. Birthdays are stored both as text and as a number in the same form as 19900101. Tests make
 * a minor by taking 50000 or 100000 off TermsUtils.today().
 */
package jp.co.melvolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.norvitra.aktmvm.R;

import java.util.Calendar;

import jp.co.melsatia.ChoiceListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J7 (age check before a purchase) and J8 (terms at first launch) through the kit's dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class TermsManagerTest {
    /**
     * JUnit creates a new instance for each test, so the counters below always start at zero.
     */
    private Activity activity;
    private int positive;
    private int negative;
    private int accepted;

    private final ChoiceListener choice = new ChoiceListener() {
        @Override
        public void onNegative() {
            negative++;
        }

        @Override
        public void onPositive() {
            positive++;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Idles first, so that a dialog posted by the last step is already shown. Returns null when no
     * dialog has been shown in this test.
     */
    private static Dialog latest() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills the three fields as typed text and presses positive. Returns the next dialog: the
     * confirmation for a valid date, or the message for an invalid one.
     */
    private static Dialog enterBirthday(Dialog entry, int year, String month, String day) {
        ((EditText) entry.findViewById(R.id.editYear)).setText(String.valueOf(year));
        ((EditText) entry.findViewById(R.id.editMonth)).setText(month);
        ((EditText) entry.findViewById(R.id.editDay)).setText(day);
        click(entry, R.id.btnPositive);
        return latest();
    }

    /**
     * Birth years are counted back from the current year, so a ten-year-old stays a minor whenever
     * the test runs.
     */
    private static int thisYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    @Test
    public void minorEntersBirthdayConfirmsItAndAcceptsTheNotice() {
        TermsManager.startAgeGate(activity, choice);
        Dialog entry = latest();
        assertNotNull(entry.findViewById(R.id.editYear));

        Dialog confirm = enterBirthday(entry, thisYear() - 10, "3", "7");
        // Month 3 and day 7 come back zero-padded in the confirmation, as year/03/07.
        assertEquals((thisYear() - 10) + "/03/07",
                ((TextView) confirm.findViewById(R.id.textInputBirthDay)).getText().toString());
        // Nothing is stored until the confirmation's positive button is pressed.
        assertNull(TosPreferences.getBirthday(activity));

        click(confirm, R.id.btnPositive);
        assertEquals((thisYear() - 10) + "/03/07", TosPreferences.getBirthday(activity));
        Dialog notice = latest();
        assertNotNull(notice.findViewById(R.id.btnToTerms));
        // The listener is called only when the notice is accepted, not when the birthday is saved.
        assertEquals(0, positive);

        click(notice, R.id.btnPositive);
        assertEquals(1, positive);
        assertEquals(0, negative);
        assertFalse(notice.isShowing());
    }

    @Test
    public void adultWithStoredBirthdayGoesOnAtOnceAndMinorMayDecline() {
        TosPreferences.saveBirthday(activity, "1990/01/01", 19900101L);
        TermsManager.startAgeGate(activity, choice);
        // With an adult birthday already stored, positive is answered before any idle and no
        // dialog is shown.
        assertEquals(1, positive);
        assertNull(latest());

        // Five years back in the year digits makes a minor, so the notice shows, and its negative
        // button answers negative.
        TosPreferences.saveBirthday(activity, "x", TermsUtils.today() - 50000L);
        TermsManager.startAgeGate(activity, choice);
        click(latest(), R.id.btnNegative);
        assertEquals(1, positive);
        assertEquals(1, negative);
    }

    @Test
    public void invalidDateShowsTheMessageThenAsksAgain() {
        TermsManager.startAgeGate(activity, choice);
        // Month 13 is rejected, so a message dialog follows instead of the confirmation.
        Dialog message = enterBirthday(latest(), thisYear() - 30, "13", "1");
        assertNotNull(message.findViewById(R.id.textMessage));
        assertNull(message.findViewById(R.id.editYear));

        // Confirming the message opens a new entry dialog. No birthday is stored and no callback
        // has fired yet.
        click(message, R.id.btnPositive);
        assertNotNull(latest().findViewById(R.id.editYear));
        assertNull(TosPreferences.getBirthday(activity));
        assertEquals(0, positive + negative);
    }

    @Test
    public void readTheTermsButtonsOpenTheWebTerms() {
        TermsManager.startTermsCheck(activity, "http://terms.example/terms.html", () -> accepted++);
        Dialog terms = latest();
        // The read-terms button opens a separate web dialog and leaves the terms dialog showing
        // beneath it.
        click(terms, R.id.btnLaunchTerms);
        Dialog web = latest();
        assertTrue(web != terms);
        assertNotNull(web.findViewById(R.id.webTermsShow));
        assertTrue(terms.isShowing());

        TosPreferences.saveBirthday(activity, "x", TermsUtils.today() - 50000L);
        TermsManager.startAgeGate(activity, choice);
        Dialog notice = latest();
        // The notice's terms button opens the same kind of web dialog, and the notice stays open.
        click(notice, R.id.btnToTerms);
        assertNotNull(latest().findViewById(R.id.webTermsShow));
        assertTrue(notice.isShowing());
    }

    @Test
    public void agreedTermsAreNotAskedAgainUnlessUpdated() {
        TosPreferences.setConsentFlag(activity, true);
        // With consent already stored, the callback runs at once and no dialog is shown.
        TermsManager.startTermsCheck(activity, "http://terms.example/terms.html", () -> accepted++);
        assertEquals(1, accepted);
        assertNull(latest());

        // The update flag makes the check ask again despite the stored consent. Agreeing calls
        // back and clears the flag.
        TosPreferences.setTosUpdateFlag(activity, true);
        TermsManager.startTermsCheck(activity, "http://terms.example/terms.html", () -> accepted++);
        Dialog terms = latest();
        click(terms, R.id.btnPositive);
        assertEquals(2, accepted);
        assertFalse(TosPreferences.isTosUpdated(activity));
    }
}
