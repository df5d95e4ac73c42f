/*
 * Fixed integer view ids for the terms dialog layouts. ChoiceDialog reads btnPositive and
 * btnNegative from here directly, while the dialog classes look views up by name through
 * TermsUtils.getResourceId at run time. For ChoiceDialog to find its buttons, these two values
 * must equal the ids the packaged layouts actually receive.
 */
package jp.co.melvolio;

public final class ResourceIds {
    /**
     * Assigned in the static block, so unlike the inline constants these two are not compile-time
     * constants and are read by ChoiceDialog at run time rather than copied into it.
     */
    public static final int btnNegative;
    public static final int btnPositive;
    public static final int imageView3 = 2131558747;
    public static final int progressTermsHTML = 2131558743;
    public static final int textAge = 2131558723;
    public static final int TextFear = 2131558750;
    public static final int textInputBirthDay = 2131558736;
    public static final int textMessage = 2131558726;
    public static final int textTitle = 2131558730;
    public static final int webTermsShow = 2131558742;
    public static final int btnToSaveAge = 2131558740;
    public static final int btnToTerms = 2131558728;
    public static final int textLaunchTerms = 2131558737;
    public static final int TextDay = 2131558753;
    public static final int FrameLayout1 = 2131558745;
    public static final int GoBirthday2 = 2131558749;
    public static final int textLaunchTermsLabel01 = 2131558739;
    public static final int TextMonth = 2131558751;
    public static final int imageView2 = 2131558604;
    public static final int textCheckAgeMain = 2131558727;
    public static final int imageView1 = 2131558746;
    public static final int LinearLayout1 = 2131558748;
    public static final int textLabel01 = 2131558724;
    public static final int textLabel00 = 2131558722;
    public static final int layoutTop = 2131558741;
    public static final int editDay = 2131558734;
    public static final int editMonth = 2131558732;
    public static final int editYear = 2131558731;
    public static final int textView8 = 2131558756;
    public static final int textView6 = 2131558754;
    public static final int textView7 = 2131558755;
    public static final int textView2 = 2131558733;
    public static final int textView4 = 2131558752;
    public static final int textView3 = 2131558735;
    public static final int btnLaunchTerms = 2131558738;
    public static final int textView1 = 2131558533;

    static {
        // ChoiceDialog.onCreate casts the views with these ids to ImageButton and attaches
        // PositiveClickListener and NegativeClickListener to them.
        btnNegative = 2131558729;
        btnPositive = 2131558725;
    }
}
